/*
 * Stand-in for the Baidu location SDK's request options. Only the scan span changes what the
 * stand-in does; the stand-in passes Android's coordinates on as they are, whatever the
 * coordinate type asked for, and reads every provider whether or not GPS is asked for.
 */
package com.baidu.location;

public class LocationClientOption {

	int scanSpan = 1000;
	boolean openGps;
	String coorType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
