/*
 * Wraps one PadImage that fills the whole view; only the first pointer is read, and the key mask
 * of its pixel becomes the key states. The listener hears only changes. getSkin and setSkin act on
 * the one image, while the d-pad and button skin accessors do nothing.
 */
package com.aldaria.input;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.aldaria.PadSkin;

/**
 * One pad image; the finger's pixel colour gives the key states.
 */
public class SingleInputVirtualKeypad implements InputVirtualKeypad {
	private final GameKeyListener listener;
	private final PadImage pad;
	private int keyStates;

	public SingleInputVirtualKeypad(View view, GameKeyListener listener, int drawableId) {
		this.listener = listener;
		pad = new PadImage(view.getResources(), drawableId);
	}

	public int getKeyStates() {
		return keyStates;
	}

	public void reset() {
		setKeyStates(0);
	}

	public void destroy() {
		pad.recycle();
	}

	public void resize(int width, int height, Rect surfaceRegion) {
		pad.fit(0, 0, width, height);
	}

	public boolean onTouch(MotionEvent event, boolean skipDraw) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Up or cancel clears all keys. Any other action, including a move off the image, takes
		// the mask under the first pointer, which is 0 outside the image.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			setKeyStates(0);
		else
			setKeyStates(pad.getKeyMask(event.getX(), event.getY()));
		return true;
	}

	private void setKeyStates(int states) {
		if (states != keyStates) {
			keyStates = states;
			listener.onGameKeyChanged(states);
		}
	}

	public void draw(Canvas canvas) {
		pad.draw(canvas);
	}

	public PadSkin getSkin() {
		return pad.skin;
	}

	public void setSkin(PadSkin skin) {
		pad.skin = skin;
	}

	public PadSkin getDpadSkin() {
		return null;
	}

	public void setDpadSkin(PadSkin skin) {
	}

	public PadSkin getButtonSkin() {
		return null;
	}

	public void setButtonSkin(PadSkin skin) {
	}
}
