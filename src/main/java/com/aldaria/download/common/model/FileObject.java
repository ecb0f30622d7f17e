package com.aldaria.download.common.model;

// SKELETON: to be written
public class FileObject {
	public int getState() { return 0; }
	public String getID() { return "0"; }
	public String getTargetFolder() { return null; }
	public String getName() { return null; }
	public long getSize() { return 0; }
	public static String formatSize(long size) { return ""; }
	public int getProgress() { return -1; }
	public String formatElapsed() { return ""; }
	public String formatETA() { return ""; }
	public String formatDownloadRate() { return ""; }
}
