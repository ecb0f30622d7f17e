package com.aldaria.ui;

/**
 * Names the save-state slot files of a GBA game.
 */
public class GBAStateSlotsActivity {

	/** The state file of a slot sits beside the game: "game.gba" slot 3 is "game.ss3". */
	public static String getSlotFileName(String gamePath, int slot) {
		String name = gamePath;
		int dot = name.lastIndexOf('.');
		if (dot > name.lastIndexOf('/'))
			name = name.substring(0, dot);
		return name + ".ss" + slot;
	}
}
