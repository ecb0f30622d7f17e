/* Stand-in for the GameGear settings screen of the cores (see CoreSettingsStandIn). */
package com.aldaria.gg;

import com.aldaria.settings.CoreSettingsStandIn;

public class GgSettings extends CoreSettingsStandIn {
	public GgSettings() {
		super("GameGear");
	}
}
