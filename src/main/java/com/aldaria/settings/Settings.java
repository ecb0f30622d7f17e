/*
 * Shows the top-level settings menu as an icon list and opens the matching settings screen when a
 * row is tapped. onCreate builds eleven entries in a fixed order, and onListItemClick maps each
 * row position to an activity by that same order, so the two must change together. The click and
 * key listeners add no behavior: clicks fall to a default branch and keys are not consumed.
 */
package com.aldaria.settings;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.aldaria.FileManager.IconifiedText;
import com.aldaria.FileManager.IconifiedTextListAdapter;
import com.aldaria.gba.GbaSettings;
import com.aldaria.gbc.GbcSettings;
import com.aldaria.gens.GensSettings;
import com.aldaria.gg.GgSettings;
import com.aldaria.nes.NesSettings;
import com.aldaria.snes.SnesSettings;
import com.tian.yybs.R;

import java.util.ArrayList;
import java.util.List;

public class Settings extends ListActivity implements View.OnClickListener,View.OnKeyListener {
	/**
	 * The order of entries is the contract with onListItemClick: index 0 is the virtual keypad
	 * entry, 4 is Snes and 10 is About.
	 */
	private List<IconifiedText> settingsEntries;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.settings_title);

		settingsEntries = new ArrayList<IconifiedText>();

		// Labels are literal strings rather than string resources, so they do not follow the
		// device locale.
		settingsEntries.add(new IconifiedText("虚拟手柄设置",
				getResources().getDrawable(R.drawable.dpad)));

		settingsEntries.add(new IconifiedText("声音视频设置",
				getResources().getDrawable(R.drawable.sound)));

		settingsEntries.add(new IconifiedText("网络游戏设置",
				getResources().getDrawable(R.drawable.netplay)));

		settingsEntries.add(new IconifiedText("高级设置",
				getResources().getDrawable(R.drawable.advanced)));

		settingsEntries.add(new IconifiedText("Snes 游戏设置",
				getResources().getDrawable(R.drawable.snes)));

		settingsEntries.add(new IconifiedText("Nes 游戏设置",
				getResources().getDrawable(R.drawable.nes)));

		settingsEntries.add(new IconifiedText("Genesis 游戏设置",
				getResources().getDrawable(R.drawable.gens)));

		settingsEntries.add(new IconifiedText("GBA 游戏设置",
				getResources().getDrawable(R.drawable.gba)));

		settingsEntries.add(new IconifiedText("GBC 游戏设置",
				getResources().getDrawable(R.drawable.gbc)));

		settingsEntries.add(new IconifiedText("GameGear 游戏设置",
				getResources().getDrawable(R.drawable.gg)));

        settingsEntries.add(new IconifiedText("关于",
                getResources().getDrawable(R.drawable.web)));

		// Built with the finished list, so the entries are fixed after onCreate.
		IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
		itla.setListItems(settingsEntries);
		setListAdapter(itla);
	}

	public void onClick(View v) {
		// No view ID has a case, so every click reaches default and does nothing.
		switch (v.getId()) {

		default:
			break;
		}
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key event unconsumed, so normal handling still gets it.
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Each position opens the screen added at that index in onCreate; for example, position 7
		// opens GbaSettings, and any position past 10 opens nothing.
		if (position == 0) {
			startActivity(new Intent(this, DPadAndKeyboardSettings.class));
		} else if (position == 1) {
			startActivity(new Intent(this, SoundAndDisplaySettings.class));
		} else if (position == 2) {
			startActivity(new Intent(this, NetplaySettings.class));
		} else if (position == 3) {
			startActivity(new Intent(this, AdvancedSettings.class));
		} else if(position == 4) {
            startActivity(new Intent(this, SnesSettings.class));
        }  else if(position == 5) {
            startActivity(new Intent(this, NesSettings.class));
        } else if(position == 6) {
            startActivity(new Intent(this, GensSettings.class));
        } else if(position == 7) {
            startActivity(new Intent(this, GbaSettings.class));
        } else if(position == 8) {
            startActivity(new Intent(this, GbcSettings.class));
        } else if(position == 9) {
            startActivity(new Intent(this, GgSettings.class));
        } else if(position == 10) {
            startActivity(new Intent(this, AboutSettings.class));
        }
	}
}
