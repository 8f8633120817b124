/*
 * At process start, this Application subclass keeps a static reference to itself, stores the
 * screen width and height in pixels in BaseAppConfig, and then initializes the map SDK with the
 * application context.
 */
package com.talmetra.parent.client;

import android.util.DisplayMetrics;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.talmetra.parent.client.util.BaseAppConfig;

public class MyApplication extends FrontiaApplication {
	public static MyApplication baseApp;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other setup steps, so later code reading baseApp gets this instance.
		baseApp = this;
		readPhoneInfo();
		 //在使用SDK各组件之前初始化context信息，传入ApplicationContext  
        //注意该方法要再setContentView方法之前实现  
        SDKInitializer.initialize(getApplicationContext());
	}
	
	private void readPhoneInfo() {
		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		BaseAppConfig.phoneWidth = dm.widthPixels;
		BaseAppConfig.phoneHeight = dm.heightPixels;
	}

}
