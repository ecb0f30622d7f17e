package com.aldaria.input;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.aldaria.PadSkin;

// SKELETON: to be written
public class MultiInputVirtualKeypad implements InputVirtualKeypad {
	private PadSkin skin, dpadSkin, buttonSkin;

	public MultiInputVirtualKeypad(View view, GameKeyListener listener, int drawableId) {
	}

	public int getKeyStates() { return 0; }
	public void reset() {}
	public void destroy() {}
	public void resize(int width, int height, Rect surfaceRegion) {}
	public boolean onTouch(MotionEvent event, boolean skipDraw) { return false; }
	public void draw(Canvas canvas) {}
	public PadSkin getSkin() { return skin; }
	public void setSkin(PadSkin skin) { this.skin = skin; }
	public PadSkin getDpadSkin() { return dpadSkin; }
	public void setDpadSkin(PadSkin skin) { this.dpadSkin = skin; }
	public PadSkin getButtonSkin() { return buttonSkin; }
	public void setButtonSkin(PadSkin skin) { this.buttonSkin = skin; }
}
