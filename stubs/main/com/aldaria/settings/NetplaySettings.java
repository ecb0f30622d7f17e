/* Stand-in for the netplay settings screen of the cores (see CoreSettingsStandIn). */
package com.aldaria.settings;

public class NetplaySettings extends CoreSettingsStandIn {
	public NetplaySettings() {
		super("netplay");
	}
}
