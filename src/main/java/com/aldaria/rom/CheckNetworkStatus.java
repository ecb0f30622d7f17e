package com.aldaria.rom;

import android.util.Log;

import java.net.URL;
import java.net.URLConnection;

/**
 * Checks in its own thread whether a connection to the given address can be opened.
 */
public class CheckNetworkStatus extends Thread {
	private final String uri;
	private final String failMessage;
	private volatile boolean networkAvailable = false;

	public CheckNetworkStatus(String uri, String failMessage) {
		this.uri = uri;
		this.failMessage = failMessage;
	}

	@Override
	public void run() {
		try {
			URLConnection connection = new URL(uri).openConnection();
			connection.setConnectTimeout(5000);
			connection.connect();
			networkAvailable = true;
		} catch (Exception e) {
			Log.w(DownloadActivity.TAG, failMessage, e);
		}
	}

	public boolean isNetworkAvailable() {
		return networkAvailable;
	}
}
