/* Stand-in for the advanced settings screen of the cores (see CoreSettingsStandIn). */
package com.aldaria.settings;

public class AdvancedSettings extends CoreSettingsStandIn {
	public AdvancedSettings() {
		super("advanced");
	}
}
