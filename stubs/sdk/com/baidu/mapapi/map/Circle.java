/*
 * Stand-in for the Baidu map SDK's circle overlay.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {

	private final LatLng mCenter;
	private final int mRadius;
	final int fillColor;
	final Stroke stroke;

	Circle(LatLng center, int radius, int fillColor, Stroke stroke) {
		mCenter = center;
		mRadius = radius;
		this.fillColor = fillColor;
		this.stroke = stroke;
	}

	public LatLng getCenter() {
		return mCenter;
	}

	public int getRadius() {
		return mRadius;
	}
}
