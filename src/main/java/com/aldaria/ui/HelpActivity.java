/*
 * Shows the help string resource under the help title, inside a ScrollView so that long text can
 * scroll.
 */
package com.aldaria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tian.yybs.R;

/**
 * Shows the help text.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.help);
		TextView text = new TextView(this);
		text.setText(R.string.help_text);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
