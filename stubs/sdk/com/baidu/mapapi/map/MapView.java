/*
 * Stand-in for the Baidu map SDK's map view. It holds three children as the SDK's view does
 * (the map surface, the logo and the scale), and turns touches into the BaiduMap listener
 * calls: a tap on a marker (within TOUCH_RADIUS_DP) goes to OnMarkerClickListener, another tap
 * to OnMapClickListener and a long press to OnMapLongClickListener, each with the point under
 * the finger. Points are projected linearly around the camera's target: at zoom z one pixel is
 * 360 / (256 * 2^z) degrees.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private static final int TOUCH_RADIUS_DP = 24;

	private final BaiduMap mBaiduMap = new BaiduMap();
	private final GestureDetector mGestureDetector;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View surface = new View(context);
		surface.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("map");
		addView(logo);
		addView(new View(context));
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Marker marker = markerAt(e.getX(), e.getY());
				if (marker != null && mBaiduMap.markerClickListener != null) {
					mBaiduMap.markerClickListener.onMarkerClick(marker);
				} else if (marker == null && mBaiduMap.mapClickListener != null) {
					mBaiduMap.mapClickListener.onMapClick(fromScreen(e.getX(), e.getY()));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mBaiduMap.mapLongClickListener != null) {
					mBaiduMap.mapLongClickListener.onMapLongClick(fromScreen(e.getX(), e.getY()));
				}
			}
		});
	}

	public BaiduMap getMap() {
		return mBaiduMap;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, mBaiduMap.getMapStatus().zoom));
	}

	private LatLng fromScreen(float x, float y) {
		LatLng target = mBaiduMap.getMapStatus().target;
		double dpp = degreesPerPixel();
		return new LatLng(target.latitude - (y - getHeight() / 2f) * dpp,
				target.longitude + (x - getWidth() / 2f) * dpp);
	}

	private Marker markerAt(float x, float y) {
		LatLng point = fromScreen(x, y);
		double radius = TOUCH_RADIUS_DP * getResources().getDisplayMetrics().density
				* degreesPerPixel();
		for (Overlay overlay : mBaiduMap.getOverlays()) {
			if (overlay instanceof Marker) {
				LatLng p = ((Marker) overlay).getPosition();
				if (Math.abs(p.latitude - point.latitude) <= radius
						&& Math.abs(p.longitude - point.longitude) <= radius) {
					return (Marker) overlay;
				}
			}
		}
		return null;
	}
}
