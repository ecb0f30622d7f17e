/*
 * Builds a dialog titled with the about string whose only content is a padded TextView reading the
 * app label followed by the installed version name.
 */
package com.aldaria.distribution;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.tian.yybs.R;

/**
 * The About dialog: the app's name and version.
 */
public class AboutDialog extends Dialog {

	public AboutDialog(Context context) {
		super(context);
		setTitle(R.string.about);
		// Stays empty if the package lookup fails, so the text then ends with the label and a
		// space.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		TextView text = new TextView(context);
		text.setPadding(16, 16, 16, 16);
		text.setText(context.getString(R.string.app_label) + " " + version);
		setContentView(text);
	}

	public static void showDialogOrStartActivity(Activity activity, int id) {
		activity.showDialog(id);
	}
}
