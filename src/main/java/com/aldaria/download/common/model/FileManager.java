package com.aldaria.download.common.model;

import java.util.ArrayList;
import java.util.List;

// SKELETON: to be written
public class FileManager {
	private static FileManager instance;
	public static synchronized FileManager getInstance() {
		if (instance == null) instance = new FileManager();
		return instance;
	}
	public void addDownload(DownloadHandler handler, String url, String type) {}
	public List<FileObject> getDownloadsFile() { return new ArrayList<FileObject>(); }
	public void pauseDownload(String id) {}
	public void resumeDownload(String id) {}
	public String getFileName(String url) { return url.substring(url.lastIndexOf('/') + 1); }
}
