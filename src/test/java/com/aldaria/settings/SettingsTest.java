/*
 * Walks the settings screens by following the intents the app itself starts. Each helper takes the
 * intent the previous activity queued and builds that class with Robolectric, so screens chain
 * from the main menu down to single preferences. The tests then check titles, summaries, stored
 * values, started intents and the emulator picked for a game path.
 */
package com.aldaria.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.preference.*;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import com.aldaria.ui.MainActivity;
import com.tian.yybs.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Builds whichever class the intent names, looked up by reflection. asSubclass throws
	 * ClassCastException if that class is not an Activity, and an empty start queue gives a null
	 * intent and a NullPointerException.
	 */
	static Activity start(Intent i) throws Exception {
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	static MainActivity main(String game) {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("currentGame", game)).setup().get();
	}

	/** The Settings list, opened by MainActivity's menu item 4. */
	static Settings settings() throws Exception {
		MainActivity main = main(null);
		main.onCreateOptionsMenu(new RoboMenu(main));
		shadowOf(main).clickMenuItem(4);
		return (Settings) start(shadowOf(main).getNextStartedActivity());
	}

	static Activity row(Settings settings, int i) throws Exception {
		shadowOf(settings.getListView()).performItemClick(i);
		return start(shadowOf(settings).getNextStartedActivity());
	}

	/** Clicks the preference at position i of the screen. */
	static PreferenceActivity click(Activity prefs, int i) {
		((PreferenceActivity) prefs).getListView().performItemClick(null, i, i);
		return (PreferenceActivity) prefs;
	}

	static String opened(String game) {
		return shadowOf(main(game)).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsListOpensEachScreen() throws Exception {
		Settings settings = settings();
		ListView list = settings.getListView();
		assertEquals(11, list.getAdapter().getCount());
		String screens = "";
		for (int i = 0; i < 11; i++) {
			// Index 0 of getCompoundDrawables is the left drawable, so every row must show an icon
			// on its left.
			assertNotNull(((TextView) list.getAdapter().getView(i, null, list)).getCompoundDrawables()[0]);
			Activity screen = row(settings, i);
			// Every screen carries the same title, so only the class name tells the screens apart
			// in the joined string.
			assertEquals("Settings", screen.getTitle());
			screens += " " + screen.getClass().getSimpleName();
		}
		assertEquals(" DPadAndKeyboardSettings SoundAndDisplaySettings NetplaySettings AdvancedSettings"
				+ " SnesSettings NesSettings GensSettings GbaSettings GbcSettings GgSettings AboutSettings", screens);
	}

	@Test
	public void dpadSettingsShowValuesInEffect() throws Exception {
		PreferenceActivity dpad = (PreferenceActivity) row(settings(), 0);
		CheckBoxPreference vkeypad = (CheckBoxPreference) dpad.findPreference("enableVKeypad");
		assertTrue(vkeypad.isChecked());
		assertEquals(dpad.getString(R.string.superpad_unsupported), vkeypad.getSummary());
		assertEquals("F3", dpad.findPreference("quickLoad").getSummary());
		assertEquals("F2", dpad.findPreference("quickSave").getSummary());
		Preference skin = click(dpad, 1).findPreference("vkeypadskin");
		assertEquals("Single pad", skin.getSummary());
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		((AlertDialog) d).getListView().performItemClick(null, 1, 1);
		d.dismiss(); // ListPreference posts its dismiss to a view traversal Robolectric does not run
		// Idling the main looper runs whatever the choice and the dismissal posted, before the new
		// summary and toast are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("D-pad and buttons", skin.getSummary());
		assertEquals(dpad.getString(R.string.restart_game_prompt), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keyPreferenceStoresPressedKey() throws Exception {
		PreferenceActivity dpad = (PreferenceActivity) row(settings(), 0);
		Preference quickSave = click(dpad, 3).findPreference("quickSave");
		// A key-down sent to the open dialog is the press the preference records. Its key code is
		// then stored as an int under the preference's key.
		ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q));
		assertEquals(KeyEvent.KEYCODE_Q, quickSave.getSharedPreferences().getInt("quickSave", 0));
		assertEquals("Q", quickSave.getSummary());
		// a stored key is shown instead of the default
		assertEquals("Q", ((PreferenceActivity) row(settings(), 0)).findPreference("quickSave").getSummary());
	}

	@Test
	public void aboutRowsCarryViewIntents() throws Exception {
		Activity about = row(settings(), 10);
		String hosts = "";
		for (int k = 0; k < 3; k++) {
			click(about, k);
			Intent i = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			// Only each intent's host is compared, so paths and queries can change without
			// breaking this test.
			hosts += " " + i.getData().getHost();
		}
		assertEquals(" market.android.com www.romfind.com www.shop.example", hosts);
	}

	@Test
	public void gbaCoreCheckboxPicksGbaEmulator() throws Exception {
		String game = "/sdcard/rom/Gba/set_x.gba";
		// With nothing stored, a GBA path opens GBAEmulator2. Ticking the first checkbox on the
		// GBA screen (row 7) switches the same path to GBAEmulator.
		assertEquals("com.aldaria.GBAEmulator2", opened(game));
		click(row(settings(), 7), 0);
		assertEquals("com.aldaria.GBAEmulator", opened(game));
	}
}
