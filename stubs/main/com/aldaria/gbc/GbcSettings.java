/* Stand-in for the GBC settings screen of the cores (see CoreSettingsStandIn). */
package com.aldaria.gbc;

import com.aldaria.settings.CoreSettingsStandIn;

public class GbcSettings extends CoreSettingsStandIn {
	public GbcSettings() {
		super("GBC");
	}
}
