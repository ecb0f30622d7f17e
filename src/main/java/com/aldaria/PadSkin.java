package com.aldaria;

import java.util.HashMap;
import java.util.Map;

/**
 * A virtual pad skin: which key mask each pixel colour of the pad image presses.
 */
public class PadSkin {
	private String author;
	private String name;
	private String type;
	private final Map<Integer, Integer> keyMasks = new HashMap<Integer, Integer>();

	public void SetAuthor(String author) {
		this.author = author;
	}

	public void SetName(String name) {
		this.name = name;
	}

	public void SetType(String type) {
		this.type = type;
	}

	public void AddColor(int color, int keyMask) {
		keyMasks.put(color, keyMask);
	}

	/** The key mask of a pixel colour; 0 for a colour the skin does not know. */
	public int GetKeyMask(int color) {
		Integer mask = keyMasks.get(color);
		return mask == null ? 0 : mask;
	}
}
