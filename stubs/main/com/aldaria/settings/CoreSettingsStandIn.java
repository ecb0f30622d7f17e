/*
 * Stand-in for a settings screen of the emulator cores, which are not part of this build and
 * are the only readers of such settings: it opens with the settings title and names its core.
 */
package com.aldaria.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tian.yybs.R;

public class CoreSettingsStandIn extends Activity {
	private final String core;

	protected CoreSettingsStandIn(String core) {
		this.core = core;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		TextView text = new TextView(this);
		text.setText(getString(R.string.core_settings_stand_in, core));
		setContentView(text);
	}
}
