package com.aldaria.download.common.model;

import com.aldaria.rom.downlaod.ds.view.adapter.TaskStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * One download task: fetches its URL over HTTP in its own thread into its target folder and tells
 * its handler when a run starts, progresses and ends. States are TaskStatus codes.
 */
public class FileObject implements Runnable {
	private final long id;
	private final String url;
	private final String name;
	private final String targetFolder;
	private final DownloadHandler handler;

	private volatile int state = TaskStatus.STATE_NOTSTARTED;
	// total size in bytes, -1 while unknown
	private volatile long size = -1;
	private volatile long downloaded = 0;
	private volatile boolean stop = false;

	// time spent in finished runs; start, end (0 while running) and bytes of the latest run
	private volatile long elapsedBefore = 0;
	private volatile long runStart = 0;
	private volatile long runEnd = 0;
	private volatile long runBytes = 0;

	FileObject(long id, String url, String name, String targetFolder, DownloadHandler handler) {
		this.id = id;
		this.url = url;
		this.name = name;
		this.targetFolder = targetFolder;
		this.handler = handler;
	}

	/** Starts a run: from the beginning, or when resuming from the bytes already on disk. */
	void start(boolean resume) {
		downloaded = resume ? new File(targetFolder, name).length() : 0;
		stop = false;
		state = TaskStatus.STATE_DOWNLOADING;
		runStart = System.currentTimeMillis();
		runEnd = 0;
		runBytes = 0;
		new Thread(this).start();
	}

	/** Asks the running thread to stop; it sets the paused state when it has. */
	void pause() {
		stop = true;
	}

	public void run() {
		handler.sendEmptyMessage(DownloadHandler.MSG_STARTED);
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		int n = 0;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (downloaded > 0)
				conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
				throw new IOException("HTTP " + code + " for " + url);
			// a server that ignores the range sends the whole file again
			if (code == HttpURLConnection.HTTP_OK)
				downloaded = 0;
			int length = conn.getContentLength();
			size = length < 0 ? -1 : downloaded + length;

			new File(targetFolder).mkdirs();
			in = conn.getInputStream();
			out = new FileOutputStream(new File(targetFolder, name), downloaded > 0);
			byte[] buffer = new byte[8192];
			long lastReport = 0;
			while (!stop && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				downloaded += n;
				runBytes += n;
				long now = System.currentTimeMillis();
				if (now - lastReport >= 500) {
					lastReport = now;
					handler.sendEmptyMessage(DownloadHandler.MSG_PROGRESS);
				}
			}
			out.close();
			state = n == -1 ? TaskStatus.STATE_COMPLETED : TaskStatus.STATE_PAUSED;
		} catch (Exception e) {
			e.printStackTrace();
			state = TaskStatus.STATE_ERROR;
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
			if (conn != null)
				conn.disconnect();
			runEnd = System.currentTimeMillis();
			elapsedBefore += runEnd - runStart;
			handler.sendEmptyMessage(DownloadHandler.MSG_ENDED);
		}
	}

	public int getState() {
		return state;
	}

	public String getID() {
		return String.valueOf(id);
	}

	public String getTargetFolder() {
		return targetFolder;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	/** Bytes as "512 B", "1.5 KB" or "2.0 MB"; "?" for an unknown size. */
	public static String formatSize(long size) {
		if (size < 0)
			return "?";
		if (size < 1024)
			return size + " B";
		if (size < 1024 * 1024)
			return String.format(Locale.US, "%.1f KB", size / 1024.0);
		return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024.0));
	}

	/** Percent done, -1 while the size is unknown (or zero). */
	public int getProgress() {
		return size <= 0 ? -1 : (int) (downloaded * 100 / size);
	}

	public String formatElapsed() {
		long running = runStart > 0 && runEnd == 0 ? System.currentTimeMillis() - runStart : 0;
		return formatTime((elapsedBefore + running) / 1000);
	}

	/** Time left at the latest run's rate, "--:--:--" while the size or rate is unknown. */
	public String formatETA() {
		long rate = rate();
		if (size < 0 || rate == 0)
			return "--:--:--";
		return formatTime((size - downloaded) / rate);
	}

	public String formatDownloadRate() {
		return formatSize(rate()) + "/s";
	}

	// bytes per second of the latest run
	private long rate() {
		long millis = (runEnd > 0 ? runEnd : System.currentTimeMillis()) - runStart;
		return runStart > 0 && millis > 0 ? runBytes * 1000 / millis : 0;
	}

	private static String formatTime(long seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
