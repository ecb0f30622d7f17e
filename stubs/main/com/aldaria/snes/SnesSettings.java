/* Stand-in for the SNES settings screen of the cores (see CoreSettingsStandIn). */
package com.aldaria.snes;

import com.aldaria.settings.CoreSettingsStandIn;

public class SnesSettings extends CoreSettingsStandIn {
	public SnesSettings() {
		super("SNES");
	}
}
