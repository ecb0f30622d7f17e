/* Stand-in for the Genesis settings screen of the cores (see CoreSettingsStandIn). */
package com.aldaria.gens;

import com.aldaria.settings.CoreSettingsStandIn;

public class GensSettings extends CoreSettingsStandIn {
	public GensSettings() {
		super("Genesis");
	}
}
