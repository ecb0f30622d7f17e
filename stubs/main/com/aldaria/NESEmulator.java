/*
 * Stand-in for the NESEmulator core activity (see EmulatorStandIn). It hosts the on-screen
 * keypad as the core does: when the keypad is enabled it is created with the chosen skin, sized
 * to its view, given the view's touches and drawn; its key states are shown on screen.
 */
package com.aldaria;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.aldaria.input.GameKeyListener;
import com.aldaria.nes.input.VirtualKeypad;
import com.aldaria.snes.input.SnesPreferences;

public class NESEmulator extends EmulatorStandIn implements GameKeyListener {
	private VirtualKeypad keypad;
	private CharSequence info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info = status.getText();
		if (SnesPreferences.getVKeypadEnabled(this)) {
			View view = new KeypadView(this);
			String skin = PreferenceManager.getDefaultSharedPreferences(this)
					.getString("vkeypadskin", "gbxpad");
			keypad = new VirtualKeypad(view, skin, this);
			addContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			onGameKeyChanged(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (keypad != null)
			keypad.reset();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (keypad != null)
			keypad.destroy();
	}

	public void onGameKeyChanged(int keyStates) {
		status.setText(info + "\nkeys: " + keypad.getKeyStates());
	}

	private class KeypadView extends View {
		KeypadView(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			keypad.resize(w, h, new Rect(0, 0, w, h));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return keypad.onTouch(event, false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			keypad.draw(canvas);
		}
	}
}
