/*
 * Feeds a ListView from a list of IconifiedText rows. setListItems swaps in a new list and asks
 * the view to redraw, and getView builds or reuses one TextView per row with the row's icon drawn
 * at its left.
 */
package com.aldaria.FileManager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows IconifiedText rows, each icon to the left of its text.
 */
public class IconifiedTextListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Starts empty, so getCount is 0 before setListItems; the list passed in is then held by
	 * reference.
	 */
	private List<IconifiedText> items = new ArrayList<IconifiedText>();

	public IconifiedTextListAdapter(Context context) {
		this.context = context;
	}

	public void setListItems(List<IconifiedText> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView, so every field is set again below.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		IconifiedText item = items.get(position);
		// Converts 8 dp to pixels: at density 2.0 this gives 16 px, used around the text and
		// between the icon and the text.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setCompoundDrawablePadding(padding);
		view.setTextSize(18);
		view.setText(item.getText());
		view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
		return view;
	}
}
