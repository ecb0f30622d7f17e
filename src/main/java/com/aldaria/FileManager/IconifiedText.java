package com.aldaria.FileManager;

import android.graphics.drawable.Drawable;

/**
 * A list row: a text with its icon.
 */
public class IconifiedText {
	private String text;
	private Drawable icon;

	public IconifiedText(String text, Drawable icon) {
		this.text = text;
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public Drawable getIcon() {
		return icon;
	}
}
