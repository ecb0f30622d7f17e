/*
 * Base for list screens that pick a file: subclasses supply the start path, the accepted name
 * endings and what to do with a chosen file. browseTo fills entries and the adapter rows in the
 * same order, so a clicked position maps straight back to its File. A folder row browses further,
 * and a file row goes to onFileSelected as a file URI. isAuthenticatedAll stands apart and passes
 * the device ID to the licence check in DownloadActivity.
 */
package com.aldaria.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.aldaria.FileManager.IconifiedText;
import com.aldaria.FileManager.IconifiedTextListAdapter;
import com.aldaria.rom.DownloadActivity;
import com.tian.yybs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists a folder: a way up, its sub-folders and the files whose names end in one of
 * getFileFilter(). A folder row browses into it, a file row is handed to onFileSelected.
 */
public abstract class FilePicker extends ListActivity {
	/**
	 * Read only in onCreate, so setGamePath must be called before onCreate to take effect.
	 */
	private String gamePath;
	private File currentDirectory;
	/**
	 * Index-aligned with the adapter rows: the parent comes first if there is one, then folders,
	 * then accepted files.
	 */
	private final List<File> entries = new ArrayList<File>();

	protected abstract String getInitialPath();

	protected abstract String[] getFileFilter();

	protected abstract void onFileSelected(Uri uri);

	public abstract String getLocalMacAddress();

	public void setGamePath(String path) {
		gamePath = path;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File start = null;
		if (gamePath != null) {
			start = new File(gamePath);
		} else if (getInitialPath() != null) {
			// The initial path names a file, so its parent folder opens; for example,
			// /sdcard/rom/Gba/a.gba opens /sdcard/rom/Gba.
			start = new File(getInitialPath()).getParentFile();
		}
		if (start == null)
			start = new File(MainActivity.GAME_PATH);
		browseTo(start);
	}

	public void browseToCurrentDirectory() {
		browseTo(currentDirectory);
	}

	public void browseTo(File dir) {
		currentDirectory = dir;
		entries.clear();
		List<IconifiedText> rows = new ArrayList<IconifiedText>();
		Drawable folderIcon = getResources().getDrawable(R.drawable.folder);
		if (dir.getParentFile() != null) {
			entries.add(dir.getParentFile());
			rows.add(new IconifiedText("..", folderIcon));
		}
		File[] files = dir.listFiles();
		// listFiles returns null for a missing or unreadable folder; the list then shows only the
		// way up.
		if (files == null)
			files = new File[0];
		// Sorting once and then scanning twice puts all folders, in alphabetical order, before all
		// files.
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				entries.add(f);
				rows.add(new IconifiedText(f.getName() + "/", folderIcon));
			}
		}
		for (File f : files) {
			if (f.isFile() && accepts(f.getName())) {
				entries.add(f);
				rows.add(new IconifiedText(f.getName(), null));
			}
		}
		IconifiedTextListAdapter adapter = new IconifiedTextListAdapter(this);
		adapter.setListItems(rows);
		setListAdapter(adapter);
	}

	private boolean accepts(String name) {
		for (String ending : getFileFilter()) {
			// Case is ignored on both sides, so a filter of .gba accepts GAME.GBA.
			if (name.toLowerCase().endsWith(ending.toLowerCase()))
				return true;
		}
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File f = entries.get(position);
		if (f.isDirectory())
			browseTo(f);
		else
			onFileSelected(Uri.fromFile(f));
	}

	/** Asks the licence server for a licence bound to this device's ID. */
	public boolean isAuthenticatedAll(Activity activity) {
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String IMEI = tm.getDeviceId();
			// With no IMEI, the subclass's Wi-Fi MAC is used with its colons removed.
			if (IMEI == null || IMEI.trim().equalsIgnoreCase("")) {
				IMEI = getLocalMacAddress().replace(":", "");
			}
			return DownloadActivity.isAuthenticatedFromServer(IMEI);
		} catch (Exception ex) {
			return false;
		}
	}
}
