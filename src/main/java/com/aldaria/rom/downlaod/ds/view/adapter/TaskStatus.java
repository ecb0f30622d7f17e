/*
 * Holds the integer state codes for a download and turns a state, given as a numeric string, into
 * a localized label. Only downloading, completed, paused and error have labels; every other state
 * gets an empty string.
 */
package com.aldaria.rom.downlaod.ds.view.adapter;

import android.content.Context;

import com.tian.yybs.R;

public class TaskStatus {

	// represents current state of this download
	public static final int STATE_NOTSTARTED 		= 0;
	public static final int STATE_FILEFOUND 		= 1;
	public static final int STATE_DOWNLOADING 		= 2;
	public static final int STATE_PAUSED 			= 3;
	public static final int STATE_COMPLETED 		= 4;
	public static final int STATE_ABORTED 			= 5;
	public static final int STATE_ASSEMBLING 		= 6;
	public static final int STATE_INTEGRITY 		= 7;
	public static final int STATE_ASSEMBLING_ABORTED= 8;
	/**
	 * Error stands apart from the 0 to 8 sequence, so code must not treat states as a contiguous
	 * range.
	 */
	public static final int STATE_ERROR 			= 99;

	
	static public String getLabel(Context context, String status) {

		// status must be a decimal string such as "2"; a non-numeric value throws
		// NumberFormatException before any lookup.
		int state = Integer.parseInt(status);
		// Remains empty for any state without a case, for example STATE_ABORTED (5).
		String label = "";
		switch (state) {

		case TaskStatus.STATE_DOWNLOADING:
			label = context.getString(R.string.detail_status_downloading);
			break;
		case TaskStatus.STATE_COMPLETED:
			label = context.getString(R.string.detail_status_finished);
			break;

		case TaskStatus.STATE_PAUSED:
			label = context.getString(R.string.detail_status_paused);
			break;

		case TaskStatus.STATE_ERROR:
			label = context.getString(R.string.detail_status_error);
			break;
		}

		return label;
	}
	
}
