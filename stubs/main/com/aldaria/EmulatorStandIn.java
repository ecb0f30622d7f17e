/*
 * Stand-in for the emulator cores, which are not part of this build: the screen says which
 * emulator was asked for, with the game file and the BIOS extras it was given.
 */
package com.aldaria;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EmulatorStandIn extends Activity {
	protected TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getClass().getSimpleName());
		status = new TextView(this);
		status.setText(getClass().getSimpleName() + " (stand-in)\ngame: " + getIntent().getData()
				+ "\nBiosPath: " + getIntent().getStringExtra("BiosPath")
				+ "\nisLoadBiosNow: " + getIntent().getBooleanExtra("isLoadBiosNow", false));
		setContentView(status);
	}
}
