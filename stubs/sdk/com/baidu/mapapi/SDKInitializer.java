/*
 * Stand-in for the Baidu map SDK's initialiser (no registry serves the SDK). The map stand-in
 * needs no native engine, so there is nothing to load.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

	public static void initialize(Context context) {
		Log.i("SDKInitializer", "map stand-in ready for " + context.getPackageName());
	}
}
