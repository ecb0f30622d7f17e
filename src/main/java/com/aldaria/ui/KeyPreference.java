package com.aldaria.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.tian.yybs.R;

import java.lang.reflect.Field;

/**
 * A preference for one key: a click asks for a key press and stores its key code.
 */
public class KeyPreference extends Preference implements DialogInterface.OnKeyListener {
	private int keyCode;

	public KeyPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the key shown, without storing it. */
	public void setKey(int keyCode) {
		this.keyCode = keyCode;
		setSummary(getKeyName(keyCode));
	}

	/**
	 * The name of the KEYCODE_ constant without its prefix, e.g. "F3"; KeyEvent.keyCodeToString
	 * came only with API 12 and needs the platform's native key table.
	 */
	private static String getKeyName(int keyCode) {
		for (Field field : KeyEvent.class.getFields()) {
			try {
				if (field.getName().startsWith("KEYCODE_") && field.getType() == int.class
						&& field.getInt(null) == keyCode)
					return field.getName().substring("KEYCODE_".length());
			} catch (IllegalAccessException e) {
			}
		}
		return Integer.toString(keyCode);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue)
			setKey(getPersistedInt(keyCode));
	}

	@Override
	protected void onClick() {
		new AlertDialog.Builder(getContext())
			.setTitle(getTitle())
			.setMessage(R.string.pref_press_key)
			.setOnKeyListener(this)
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}

	public boolean onKey(DialogInterface dialog, int code, KeyEvent event) {
		if (code == KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN)
			return false;
		if (callChangeListener(code)) {
			persistInt(code);
			setKey(code);
		}
		dialog.dismiss();
		return true;
	}
}
