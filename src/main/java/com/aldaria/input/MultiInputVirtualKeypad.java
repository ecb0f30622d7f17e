/*
 * Places two PadImage objects side by side: a fixed d-pad image and a buttons image chosen by the
 * caller. Each touch event ORs together the key masks under every pointer still down, and
 * setKeyStates notifies the listener only when that combined mask changes. The two halves take
 * their skins separately through setDpadSkin and setButtonSkin; the single-skin accessors do
 * nothing here.
 */
package com.aldaria.input;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.aldaria.PadSkin;
import com.tian.yybs.R;

/**
 * A d-pad image and a buttons image; the key states are the masks under all pointers together.
 */
public class MultiInputVirtualKeypad implements InputVirtualKeypad {
	private final GameKeyListener listener;
	private final PadImage dpad;
	private final PadImage buttons;
	private int keyStates;

	public MultiInputVirtualKeypad(View view, GameKeyListener listener, int drawableId) {
		this.listener = listener;
		dpad = new PadImage(view.getResources(), R.drawable.snes_dpad);
		buttons = new PadImage(view.getResources(), drawableId);
	}

	public int getKeyStates() {
		return keyStates;
	}

	public void reset() {
		setKeyStates(0);
	}

	public void destroy() {
		dpad.recycle();
		buttons.recycle();
	}

	/** The d-pad in the left half of the view, the buttons in the right half. */
	public void resize(int width, int height, Rect surfaceRegion) {
		dpad.fit(0, 0, width / 2, height);
		buttons.fit(width / 2, 0, width, height);
	}

	public boolean onTouch(MotionEvent event, boolean skipDraw) {
		// Masking drops the pointer-index bits, so ACTION_POINTER_UP compares as a plain action.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int states = 0;
		// Up or cancel leaves states at 0 and releases every key; otherwise a thumb on the d-pad
		// and another on a button put both bits into one mask.
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			for (int i = 0; i < event.getPointerCount(); i++) {
				// the pointer going up no longer counts
				if (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex())
					continue;
				states |= dpad.getKeyMask(event.getX(i), event.getY(i))
						| buttons.getKeyMask(event.getX(i), event.getY(i));
			}
		}
		setKeyStates(states);
		return true;
	}

	private void setKeyStates(int states) {
		// Skipping an unchanged mask keeps moves within one key area from firing the listener.
		if (states != keyStates) {
			keyStates = states;
			listener.onGameKeyChanged(states);
		}
	}

	public void draw(Canvas canvas) {
		dpad.draw(canvas);
		buttons.draw(canvas);
	}

	public PadSkin getSkin() {
		return null;
	}

	public void setSkin(PadSkin skin) {
	}

	public PadSkin getDpadSkin() {
		return dpad.skin;
	}

	public void setDpadSkin(PadSkin skin) {
		dpad.skin = skin;
	}

	public PadSkin getButtonSkin() {
		return buttons.skin;
	}

	public void setButtonSkin(PadSkin skin) {
		buttons.skin = skin;
	}
}
