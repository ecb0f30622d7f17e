/*
 * Picks a download-status icon for an ImageView from the task's state code, as read by getState(),
 * and sets it on the view, so every list row shows its state the same way.
 */
package com.aldaria.rom.downlaod.ds.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.aldaria.download.common.model.FileObject;
import com.tian.yybs.R;

public class IconFacade {
	
	
	static public void bindDownloadStatus(Context context, ImageView image, FileObject task) {

		int status = task.getState();
		// States with no case here, such as STATE_FILEFOUND, STATE_ABORTED or STATE_ASSEMBLING,
		// leave resID at 0 when it is passed to setImageResource.
		int resID = 0;
		switch (status) {
			case TaskStatus.STATE_COMPLETED:
			// A task that has not started gets the same icon as a completed one.
			case TaskStatus.STATE_NOTSTARTED:	
				resID= R.drawable.dl_finished;
				break;
			case TaskStatus.STATE_DOWNLOADING:	
				resID= R.drawable.dl_download;
				break;
			case TaskStatus.STATE_ERROR:
				resID= R.drawable.dl_error;
				break;		
			case TaskStatus.STATE_PAUSED:
				resID= R.drawable.dl_paused;
				break;
		
		}
		image.setImageResource(resID);

	}

}
