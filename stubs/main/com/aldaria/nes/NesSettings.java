/* Stand-in for the NES settings screen of the cores (see CoreSettingsStandIn). */
package com.aldaria.nes;

import com.aldaria.settings.CoreSettingsStandIn;

public class NesSettings extends CoreSettingsStandIn {
	public NesSettings() {
		super("NES");
	}
}
