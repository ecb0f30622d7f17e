package com.aldaria.wrapper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device features that differ between Android versions and devices.
 */
public class Wrapper {

	public static boolean supportsMultitouch(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}
}
