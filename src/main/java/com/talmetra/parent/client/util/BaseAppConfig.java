/*
 * Global mutable screen width and height, both zero until assigned elsewhere.
 */
package com.talmetra.parent.client.util;

public class BaseAppConfig {
	public static int phoneWidth = 0;
	public static int phoneHeight = 0;
}
