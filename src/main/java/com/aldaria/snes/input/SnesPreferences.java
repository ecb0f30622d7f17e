package com.aldaria.snes.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

/**
 * Input settings as they are in effect: the stored value, else the device's default.
 */
public class SnesPreferences {
	public static final int DEFAULT_QUICK_LOAD_KEY = KeyEvent.KEYCODE_F3;
	public static final int DEFAULT_QUICK_SAVE_KEY = KeyEvent.KEYCODE_F2;

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Stored "enableVKeypad", else on when the device has no hardware keyboard. */
	public static boolean getVKeypadEnabled(Context context) {
		boolean noKeyboard = context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS;
		return prefs(context).getBoolean("enableVKeypad", noKeyboard);
	}

	public static int getQuickLoadKey(Context context) {
		return prefs(context).getInt("quickLoad", DEFAULT_QUICK_LOAD_KEY);
	}

	public static int getQuickSaveKey(Context context) {
		return prefs(context).getInt("quickSave", DEFAULT_QUICK_SAVE_KEY);
	}
}
