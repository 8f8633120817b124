/*
 * Holds one shared AsyncHttpClient with a 60 000 ms timeout (60 × 1000). The client is created on
 * the first call to client() and reused after that.
 */
package com.talmetra.parent.client.net;

import com.loopj.android.http.AsyncHttpClient;

/**
 * @description 异步请求
 */
public class BaseHttp {
	
	private static AsyncHttpClient asyncClient;
	private static final int HTTP_TIME_OUT = 60 * 1000;

	public static AsyncHttpClient client() {
		if(null==asyncClient){
			asyncClient = new AsyncHttpClient();
			asyncClient.setTimeout(HTTP_TIME_OUT);
		}
		return asyncClient;
	}
	
	public static void clearHttpClient(){
		if(null!=asyncClient&&null!=asyncClient.getHttpClient().getConnectionManager()){
			asyncClient.getHttpClient().getConnectionManager().shutdown();
		}
		// The reference is cleared even when there is no connection manager to shut down, so the
		// next client() call always builds a fresh client.
		asyncClient=null;
	}
}
