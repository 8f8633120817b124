/*
 * Stand-in for the Baidu map SDK's map controller. Nothing is rendered: it keeps what the app
 * hands it (camera, "my location", overlays, info window, listeners), and MapView turns touches
 * into the listener calls by a linear projection around the camera's target.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private MapStatus mMapStatus = new MapStatus.Builder().build();
	private boolean mMyLocationEnabled;
	private MyLocationData mMyLocationData;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private InfoWindow mInfoWindow;
	private OnMapStatusChangeListener mStatusListener;
	OnMapClickListener mapClickListener;
	OnMapLongClickListener mapLongClickListener;
	OnMarkerClickListener markerClickListener;

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.status;
		if (mStatusListener != null) {
			mStatusListener.onMapStatusChangeStart(mMapStatus);
			mStatusListener.onMapStatusChange(mMapStatus);
			mStatusListener.onMapStatusChangeFinish(mMapStatus);
		}
	}

	/** Without a renderer there is nothing to animate: the camera moves at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = mMyLocationEnabled ? data : null;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	public void clear() {
		mOverlays.clear();
		mInfoWindow = null;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
