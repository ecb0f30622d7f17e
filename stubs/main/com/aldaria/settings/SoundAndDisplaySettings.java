/* Stand-in for the sound and display settings screen of the cores (see CoreSettingsStandIn). */
package com.aldaria.settings;

public class SoundAndDisplaySettings extends CoreSettingsStandIn {
	public SoundAndDisplaySettings() {
		super("sound and display");
	}
}
