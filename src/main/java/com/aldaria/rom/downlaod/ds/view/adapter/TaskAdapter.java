/*
 * Backs a download list with FileObject tasks and routes clicks back to the owning
 * DownloadActivity. The activity pushes a new list through updateTasks, which triggers a redraw.
 * getView reuses or inflates a task_list row, and bindView fills its icon, folder, name, size,
 * progress, timing and rate fields from one task. Click and long-click handlers look the task up
 * by row index in the same list and hand it to the activity.
 */
package com.aldaria.rom.downlaod.ds.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldaria.download.common.model.FileObject;
import com.aldaria.rom.DownloadActivity;
import com.tian.yybs.R;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Serves as the Context for inflation, strings and icons, and receives the click callbacks.
	 */
	private DownloadActivity activity;
	/**
	 * Replaced by reference in updateTasks, so it can become null; getCount and getItem guard for
	 * that, while getItemId, getView and the click handlers index it directly.
	 */
	private List<FileObject> tasks = new ArrayList<FileObject>();

	private final LayoutInflater inflater;

	public TaskAdapter(DownloadActivity d) {
		this.activity = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stores the caller's list itself rather than a copy, then notifies the attached list view so
	 * it asks for counts and rows again.
	 */
	public void updateTasks(List<FileObject> list) {
		this.tasks = list;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return tasks != null ? tasks.size() : 0;
	}

	@Override
	public Object getItem(int idx) {
		// An index at or past the end, or a null list, yields null instead of throwing.
		return tasks != null && idx < tasks.size() ? tasks.get(idx) : null;
	}

	@Override
	public long getItemId(int idx) {
		// The task ID string must be numeric; something like "abc" makes parseLong throw
		// NumberFormatException.
		return Long.parseLong(tasks.get(idx).getID());
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final LinearLayout itemView;
		// A recycled row is cast straight to LinearLayout, so task_list's root must stay a
		// LinearLayout.
		if (convertView != null)
			itemView = (LinearLayout) convertView;
		else
			itemView = (LinearLayout) inflater.inflate(R.layout.task_list, parent, false);

		bindView(itemView, tasks.get(position));

		return itemView;
	}

	private void bindView(LinearLayout itemView, FileObject download) {

		// Any exception while binding is only printed, so fields after the failing one keep
		// whatever a recycled row last showed.
		try {

			// icon
			ImageView image = (ImageView) itemView.findViewById(R.id.id_download_icon);
			IconFacade.bindDownloadStatus(activity, image, download);


			TextView dir = (TextView) itemView.findViewById(R.id.id_download_folder);
			dir.setText(download.getTargetFolder());

			TextView name = (TextView) itemView.findViewById(R.id.id_download_name);
			name.setText(download.getName());

			// file size
			TextView total_size = (TextView) itemView.findViewById(R.id.id_download_total_size);
			total_size.setText(FileObject.formatSize(download.getSize()));

			// 进度条
			ProgressBar progress = (ProgressBar) itemView.findViewById(R.id.id_download_progress);
			// -1 and 100 both hide the bar; INVISIBLE still keeps its space, so the row height
			// does not jump when a download finishes.
			if (download.getProgress() ==-1 || download.getProgress() ==100){
				progress.setVisibility(View.INVISIBLE);
			}else{
				progress.setProgress(download.getProgress());
				progress.setVisibility(View.VISIBLE);
			}

			TextView eta = (TextView) itemView.findViewById(R.id.id_download_eta);
			
			String elapsed = download.formatElapsed();
			String remain = download.formatETA();
			// Builds one line such as "<elapsed label> 00:12   <remain label> 01:30", with a
			// single space after each label and three spaces between the two parts.
			eta.setText(activity.getString(R.string.detail_status_elapsed)+" "+elapsed+"   "+activity.getString(R.string.detail_status_remain)+" "+remain);
			
			
			
			// rates
			TextView rates = (TextView) itemView.findViewById(R.id.id_download_speed);
			rates.setText(download.formatDownloadRate());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int idx, long id) {

		// The click index is used directly as the list position, so it must line up with the
		// adapter's rows.
		final FileObject task = tasks.get(idx);
		if (task != null)
			activity.onTaskClicked(task);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int idx, long id) {
		// Returns true only when a task was found, which consumes the long press; with no task it
		// stays false and the event is not consumed.
		boolean result = false;
		final FileObject task = tasks.get(idx);
		if (task != null) {
			result = true;
			activity.onTaskLongClicked(task);
		}
		return result;
	}

}
