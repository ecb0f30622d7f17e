/*
 * Holds the download folder for the whole process: a folder set with setDownloadFolder wins,
 * otherwise the game folder is used.
 */
package com.aldaria.download.common.util;

import com.aldaria.ui.MainActivity;

import java.io.File;

/**
 * Where downloads are saved.
 */
public class Pref {
	private static Pref instance;
	private String downloadFolder;

	public static synchronized Pref getInstance() {
		if (instance == null)
			instance = new Pref();
		return instance;
	}

	/** The game folder, MainActivity.GAME_PATH without its last separator. */
	public String getDefaultDownloadFolder() {
		return new File(MainActivity.GAME_PATH).getPath();
	}

	public void setDownloadFolder(String folder) {
		downloadFolder = folder;
	}

	public String getDownloadFolder() {
		// Null means no folder has been set; the default is recomputed on each call.
		return downloadFolder != null ? downloadFolder : getDefaultDownloadFolder();
	}
}
