/*
 * Shows the ROM name from the launching intent's rom_name extra, then starts DownloadActivity at
 * once, passing on the url and game_type extras as its ROM URI and type.
 */
package com.aldaria.rom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a ROM's name and starts its download.
 */
public class RomDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		TextView name = new TextView(this);
		name.setText(in.getStringExtra("rom_name"));
		setContentView(name);

		// Runs on every onCreate, so the download screen opens without any user action.
		Intent download = new Intent(this, DownloadActivity.class);
		download.putExtra(DownloadActivity.EXTRA_ROM_URI, in.getStringExtra("url"));
		download.putExtra(DownloadActivity.EXTRA_ROM_TYPE, in.getStringExtra("game_type"));
		startActivity(download);
	}
}
