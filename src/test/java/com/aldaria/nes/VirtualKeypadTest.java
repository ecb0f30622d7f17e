/*
 * Drives the emulator screen under Robolectric and checks the key mask it prints. nes builds the
 * activity and caches its content view, touch sends one multi-pointer MotionEvent to the pad, and
 * keys reads the reported mask back from the text view. nes must run before touch or keys, and
 * preferences must be committed before nes so that setup sees them.
 */
package com.aldaria.nes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.aldaria.NESEmulator;
import com.aldaria.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VirtualKeypadTest {
	/**
	 * Root content view of the last activity built by nes. Child 0 is read as the text that
	 * reports keys and child 1 as the pad, so touch and keys fail until nes has set it.
	 */
	ViewGroup content;

	SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	ActivityController<NESEmulator> nes(Intent i) {
		ActivityController<NESEmulator> c = Robolectric.buildActivity(NESEmulator.class, i).setup();
		content = c.get().findViewById(android.R.id.content);
		return c;
	}

	/** Touches the pad view at the given x fractions of its width, just above its bottom. */
	String touch(int action, double... xs) {
		View pad = content.getChildAt(1);
		PointerCoords[] at = new PointerCoords[xs.length];
		int[] ids = new int[xs.length];
		for (int i = 0; i < xs.length; i++) {
			ids[i] = i;
			at[i] = new PointerCoords();
			// Pointer i gets id i, so a pointer index in an ACTION_POINTER_* action also names
			// that pointer. For example, xs of 0.25 and 0.75 on a 400-pixel-wide pad give x values
			// of 100 and 300.
			at[i].x = (float) (xs[i] * pad.getWidth());
			at[i].y = pad.getHeight() - 2;
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, ids, at, 0, 1, 1, 0, 0, 0, 0));
		return keys();
	}

	String keys() {
		String s = ((TextView) content.getChildAt(0)).getText().toString();
		// Only the text after the last newline is compared. With no newline, lastIndexOf gives -1
		// and the whole text is returned.
		return s.substring(s.lastIndexOf('\n') + 1);
	}

	@Test
	public void gbxpadTouchGivesColourMask() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("currentGame", "/sdcard/rom/Nes/set_a.nes")).setup().get();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(NESEmulator.class.getName(), i.getComponent().getClassName());
		nes(i);
		assertEquals("keys: 64", touch(MotionEvent.ACTION_DOWN, 0.5));
		assertEquals("keys: 0", touch(MotionEvent.ACTION_UP, 0.5));
	}

	@Test
	public void superpadAddsPointerMasksAndResetClears() {
		prefs().putString("vkeypadskin", "superpad").commit();
		ActivityController<NESEmulator> c = nes(new Intent());
		assertEquals("keys: 64", touch(MotionEvent.ACTION_DOWN, 0.25));
		// Index 1 shifted into the action marks the second pointer as the new one. The expected
		// 576 is the first pointer's 64 plus 512 from the right-hand touch.
		assertEquals("keys: 576", touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0.25, 0.75));
		// With no index bits, the first pointer is the one lifted, so only the second pointer's
		// 512 remains.
		assertEquals("keys: 512", touch(MotionEvent.ACTION_POINTER_UP, 0.25, 0.75));
		c.pause();
		assertEquals("keys: 0", keys());
	}

	@Test
	public void keypadOffDrawsNoPad() {
		prefs().putBoolean("enableVKeypad", false).commit();
		nes(new Intent());
		// With the keypad off, only the text child is present, so there is no child 1 to touch.
		assertEquals(1, content.getChildCount());
	}
}
