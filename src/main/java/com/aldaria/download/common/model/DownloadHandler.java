package com.aldaria.download.common.model;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the download engine's messages on the main thread: what 0 when a task starts,
 * 1 when it progresses, 2 when it ends.
 */
public class DownloadHandler extends Handler {
	public static final int MSG_STARTED = 0;
	public static final int MSG_PROGRESS = 1;
	public static final int MSG_ENDED = 2;

	public DownloadHandler() {
		super(Looper.getMainLooper());
	}
}
