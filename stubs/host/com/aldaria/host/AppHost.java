/* Stand-in for the device's launcher: starts MainActivity under Robolectric; see the class comment. */
package com.aldaria.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldaria.ui.MainActivity;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * STAND-IN for the device's launcher: starts MainActivity as the launcher intent does, with
 * ServerStandIn as the HTTP proxy, and prints what the screen then shows. System properties:
 * aldariaVersion (offered for "AldaRia", default 1.5), serveDir (served under /download/, default .),
 * currentDir, currentGame (passed on in MainActivity's extras).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() throws Exception {
		ServerStandIn server = ServerStandIn.start(0, new File(System.getProperty("serveDir", ".")),
				Collections.singletonMap("AldaRia", System.getProperty("aldariaVersion", "1.5")));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("com.tian.yybs", MainActivity.class.getName());
			for (String key : new String[] { "currentDir", "currentGame" })
				if (System.getProperty(key) != null)
					intent.putExtra(key, System.getProperty(key));
			Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
			// the update check asks the stand-in 1 s after the start, then posts its result (none while
			// the install dialog shows)
			Thread.sleep(1000);
			for (int i = 0; i < 20 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
				Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();

			System.out.println("Title: " + activity.getTitle());
			ListView list = activity.findViewById(android.R.id.list);
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++)
				System.out.println("Row " + i + ": " + texts(adapter.getView(i, null, list)));
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("Dialog title: " + shadowOf(dialog).getTitle());
				System.out.println("Dialog message: " + (dialog instanceof AlertDialog
						? shadowOf((AlertDialog) dialog).getMessage() : texts(dialog.findViewById(android.R.id.content))));
			}
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null)
				System.out.println("Started: " + started.getComponent() + " " + started.getAction() + " "
						+ started.getData() + " " + started.getExtras());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop();
		}
	}

	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder s = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String t = texts(((ViewGroup) view).getChildAt(i));
			if (t.length() > 0)
				s.append(s.length() > 0 ? " | " : "").append(t);
		}
		return s.toString();
	}
}
