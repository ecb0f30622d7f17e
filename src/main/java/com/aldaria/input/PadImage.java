package com.aldaria.input;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.aldaria.PadSkin;

/**
 * One pad image placed in the view; the skin gives the key mask of each of its pixel colours.
 */
class PadImage {
	private Bitmap bitmap;
	private final Rect bounds = new Rect();
	PadSkin skin;

	PadImage(Resources res, int drawableId) {
		bitmap = BitmapFactory.decodeResource(res, drawableId);
	}

	/** Scales the image to fit the box, keeping its shape, centred at the box's bottom. */
	void fit(int left, int top, int right, int bottom) {
		float scale = Math.min((float) (right - left) / bitmap.getWidth(),
				(float) (bottom - top) / bitmap.getHeight());
		int width = (int) (bitmap.getWidth() * scale);
		int height = (int) (bitmap.getHeight() * scale);
		int x = left + (right - left - width) / 2;
		bounds.set(x, bottom - height, x + width, bottom);
	}

	/** The mask of the image pixel under the point; 0 off the image. */
	int getKeyMask(float x, float y) {
		if (skin == null || !bounds.contains((int) x, (int) y))
			return 0;
		// the bitmap may be scaled by density, so map into its own pixels
		int px = (int) ((x - bounds.left) * bitmap.getWidth() / bounds.width());
		int py = (int) ((y - bounds.top) * bitmap.getHeight() / bounds.height());
		return skin.GetKeyMask(bitmap.getPixel(px, py));
	}

	void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, null, bounds, null);
	}

	void recycle() {
		bitmap.recycle();
	}
}
