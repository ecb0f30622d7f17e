package com.aldaria.gba;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.tian.yybs.R;

/**
 * GBA settings: which GBA emulator opens a game.
 */
public class GbaSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		addPreferencesFromResource(R.xml.gba_settings);
	}
}
