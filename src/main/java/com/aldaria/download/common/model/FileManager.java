package com.aldaria.download.common.model;

import com.aldaria.download.common.util.Pref;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the download tasks of this process; each task runs in its own thread.
 */
public class FileManager {
	private static FileManager instance;

	private final List<FileObject> downloads = new ArrayList<FileObject>();
	private long nextId = 1;

	public static synchronized FileManager getInstance() {
		if (instance == null)
			instance = new FileManager();
		return instance;
	}

	/**
	 * Adds a task saving url into Pref's download folder and starts it. The caller has already
	 * pointed that folder at the folder of type.
	 */
	public void addDownload(DownloadHandler handler, String url, String type) {
		FileObject task = new FileObject(nextId++, url, getFileName(url), Pref.getInstance().getDownloadFolder(), handler);
		downloads.add(task);
		task.start(false);
	}

	/** The tasks, oldest first; the list itself, changed only on the main thread. */
	public List<FileObject> getDownloadsFile() {
		return downloads;
	}

	public void pauseDownload(String id) {
		for (FileObject task : downloads) {
			if (task.getID().equals(id))
				task.pause();
		}
	}

	/** Continues a paused task from the bytes already on disk. */
	public void resumeDownload(String id) {
		for (FileObject task : downloads) {
			if (task.getID().equals(id))
				task.start(true);
		}
	}

	public String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
