/*
 * Stand-in for the Umeng update SDK: the check is only logged and never finds an update.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void setDefault() {
		Log.d("UmengUpdateAgent", "setDefault");
	}

	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "update check: no update");
	}
}
