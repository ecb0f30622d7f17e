/*
 * Lets callers drive an on-screen keypad without knowing its layout: resize places its images,
 * onTouch turns touches into key states, draw paints them and destroy releases them.
 */
package com.aldaria.input;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.aldaria.PadSkin;

/**
 * An on-screen keypad: touches on its images become key states.
 */
public interface InputVirtualKeypad {
	int getKeyStates();

	void reset();

	void destroy();

	void resize(int width, int height, Rect surfaceRegion);

	boolean onTouch(MotionEvent event, boolean skipDraw);

	void draw(Canvas canvas);

	PadSkin getSkin();

	void setSkin(PadSkin skin);

	PadSkin getDpadSkin();

	void setDpadSkin(PadSkin skin);

	PadSkin getButtonSkin();

	void setButtonSkin(PadSkin skin);
}
