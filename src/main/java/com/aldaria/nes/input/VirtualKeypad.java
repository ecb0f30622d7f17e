/*
 * Wraps one of two touch keypad implementations, chosen by name, and forwards every input, layout
 * and drawing call to it. The constructor builds the delegate and its colour-keyed skins. "gbxpad"
 * gets a single-input keypad with one skin, and "superpad" gets a multi-input keypad with separate
 * d-pad and button skins. The skin getters return the copies held here, and each setter updates
 * both the held copy and the delegate so they stay in step. Any other name leaves the delegate
 * unset, so callers must pass one of the two names before using any other method.
 */
package com.aldaria.nes.input;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.aldaria.PadSkin;
import com.aldaria.input.GameKeyListener;
import com.aldaria.input.InputVirtualKeypad;
import com.aldaria.input.MultiInputVirtualKeypad;
import com.aldaria.input.SingleInputVirtualKeypad;
import com.tian.yybs.R;

public class VirtualKeypad implements InputVirtualKeypad {
	/**
	 * Set once in the constructor; every interface method below forwards to it.
	 */
	InputVirtualKeypad baseVirtualKeypad = null;
	/**
	 * Only the gbxpad branch fills skin, and only the superpad branch fills dpadSkin and
	 * buttonSkin, so the others stay null unless a setter is called.
	 */
	PadSkin skin = null;
	PadSkin dpadSkin = null;
	PadSkin buttonSkin = null;
	
	public VirtualKeypad(View contentView, String vkeypad, GameKeyListener listener) {

		if("gbxpad".equals(vkeypad)){
			baseVirtualKeypad = new SingleInputVirtualKeypad(contentView, listener, R.drawable.skinpad);
			
			skin = new PadSkin();
			skin.SetAuthor("Skin Maker");
			skin.SetName("Classic NES");
			skin.SetType("All");
	
			// skin colour -> key mask
			skin.AddColor(-6513508, 16);
			skin.AddColor(-15597313, 32);
			skin.AddColor(-65536, 64);
			skin.AddColor(-261889, 128);
			// Some masks, such as 65 (64|1) and 130 (128|2), are the OR of two single-bit masks
			// also listed, so touching one colour region sets two bits at once.
			skin.AddColor(-16711900, 65);
			skin.AddColor(-16712449, 129);
			skin.AddColor(-2560, 66);
			skin.AddColor(-15896576, 130);
			skin.AddColor(-16775056, 65);
			skin.AddColor(-9437184, 129);
			skin.AddColor(-16514044, 2);
			skin.AddColor(-20913, 1);
			skin.AddColor(-16683152, 512);
			skin.AddColor(-11520231, 256);
			skin.AddColor(-9699216, 8);
			skin.AddColor(-9474048, 4);
			
			baseVirtualKeypad.setSkin(skin);
		}else if("superpad".equals(vkeypad)){
			baseVirtualKeypad = new MultiInputVirtualKeypad(contentView, listener, R.drawable.snes_button);
			
			dpadSkin = new PadSkin();
			dpadSkin.SetAuthor("Skin Maker");
			dpadSkin.SetName("Classic NES");
			dpadSkin.SetType("All");
			
			// skin colour -> key mask
			dpadSkin.AddColor(-6513508, 16);
			dpadSkin.AddColor(-15728385, 32);
			dpadSkin.AddColor(-65536, 64);
			dpadSkin.AddColor(-65281, 128);
			dpadSkin.AddColor(-16711903, 65);
			dpadSkin.AddColor(-16711681, 129);
			dpadSkin.AddColor(-2304, 66);
			dpadSkin.AddColor(-15699200, 130);
			
			baseVirtualKeypad.setDpadSkin(dpadSkin);
			
			buttonSkin = new PadSkin();
			buttonSkin.SetAuthor("Skin Maker");
			buttonSkin.SetName("Classic NES");
			buttonSkin.SetType("All");
			// The button colours differ from the d-pad table above, but some masks repeat (65 and
			// 129 appear in both); the multi-input keypad receives the two tables separately
			// through setDpadSkin and setButtonSkin.
			buttonSkin.AddColor(-4352, 2);
			buttonSkin.AddColor(-65536, 1);
			buttonSkin.AddColor(-16711936, 512);
			buttonSkin.AddColor(-16776961, 256);
			buttonSkin.AddColor(-13568, 65);
			buttonSkin.AddColor(-65281, 129);
			buttonSkin.AddColor(-8126332, 8);
			buttonSkin.AddColor(-16745093, 4);

			baseVirtualKeypad.setButtonSkin(buttonSkin);
		}
	}
	
	public int getKeyStates() {
		// The result comes straight from the delegate; this class adds no key state of its own.
		return baseVirtualKeypad.getKeyStates();
	}
	
	public void reset() {
		baseVirtualKeypad.reset();
	}
	
	public final void destroy() {
		baseVirtualKeypad.destroy();
	}

	public void resize(int width, int height, Rect surfaceRegion) {
		baseVirtualKeypad.resize(width, height, surfaceRegion);
	}

	public boolean onTouch(MotionEvent event, boolean skipDraw) {
		return baseVirtualKeypad.onTouch(event, skipDraw);
	}
	
	public void draw(Canvas canvas) {
		baseVirtualKeypad.draw(canvas);
	}

	@Override
	public PadSkin getSkin() {
		return skin;
	}

	@Override
	public void setSkin(PadSkin skin) {
		// Both the held copy and the delegate are updated, so getSkin returns the skin last passed
		// to the delegate.
		this.skin = skin;
		baseVirtualKeypad.setSkin(skin);
	}

	@Override
	public PadSkin getDpadSkin() {
		return dpadSkin;
	}

	@Override
	public void setDpadSkin(PadSkin skin) {
		this.dpadSkin = skin;
		baseVirtualKeypad.setDpadSkin(skin);
	}

	@Override
	public PadSkin getButtonSkin() {
		return buttonSkin;
	}

	@Override
	public void setButtonSkin(PadSkin skin) {
		this.buttonSkin = skin;
		baseVirtualKeypad.setButtonSkin(skin);
	}
}
