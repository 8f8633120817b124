package com.talmetra.parent.client.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * Reads a meta-data value of the application's manifest entry; null when it is missing.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// getString also returns null when the key is present but holds a non-string
				// value, such as a number.
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package only logs its trace and falls through to null.
			e.printStackTrace();
		}
		return null;
	}
}
