/*
 * Draws one Baidu map marker per MapModel, choosing a boy or girl icon from the child's sex, and
 * makes a tap on a marker toast the child's name. The constructor does all the work. It clears
 * everything already on the map, adds the markers, and then installs the click listener, which
 * replaces any listener set before. Each marker carries its MapModel in a Bundle under "info", so
 * the listener finds the child without searching the list.
 */
package com.talmetra.parent.client.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.talmetra.parent.client.R;
import com.talmetra.parent.client.module.MapModel;

import java.util.List;

public class LocationMapOverlay {

	private List<MapModel> mData;
	private BaiduMap mBaiduMap;
	private Activity mContext;
	private BitmapDescriptor mIconMarker;

	public LocationMapOverlay(List<MapModel> mData, BaiduMap mBaiduMap,
			Activity mContext) {
		this.mData = mData;
		this.mBaiduMap = mBaiduMap;
		this.mContext = mContext;
		initMark();
		addMarkerListener();
	}

	private void initMark() {
		mBaiduMap.clear();
		// Entries with a NaN latitude or longitude are skipped rather than placed on the map.
		for (int i = 0; i < mData.size(); i++) {
			MapModel mMapModel = mData.get(i);
			double lan = mMapModel.getLan();
			double lon = mMapModel.getLongt();
			if (Double.isNaN(lan) || Double.isNaN(lon)) {
				continue;
			}
			LatLng l = new LatLng(lan, lon);
			// A sex value other than 0 or 1 keeps mIconMarker from the previous entry, or leaves
			// it null for the first entry.
			switch (mMapModel.getChildSex()) {
			// 0表示 男孩
			case Constant.USER_MAN:

				mIconMarker = BitmapDescriptorFactory
						.fromResource(R.drawable.map_mark_man);
				break;
			// 1表示女孩
			case Constant.USER_WOMAN:
				mIconMarker = BitmapDescriptorFactory
						.fromResource(R.drawable.map_mark_woman);
				break;
			}
            OverlayOptions oi=new MarkerOptions().position(l).icon(mIconMarker).zIndex(3);
			Marker marker = (Marker) mBaiduMap.addOverlay(oi);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("info", mMapModel);
			marker.setExtraInfo(mBundle);
		}
	}

	private void addMarkerListener() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Every marker received an "info" Bundle in initMark, which this lookup relies on;
				// returning true reports the tap as handled.
				MapModel info = (MapModel) marker.getExtraInfo().get("info");
				ToastUtil.showShort(mContext, info.getChildName());
				return true;
			}
		});
	}

	/**
	 * Builds an info window from map_pop_window that shows the child's name and address at the
	 * child's position; tapping the window hides it again.
	 */
	private void showPopView(MapModel mMapModel) {
		View mPopView = mContext.getLayoutInflater().inflate(
				R.layout.map_pop_window, null);
		ImageView photo = (ImageView) mPopView.findViewById(R.id.userPhoto);
		TextView name = (TextView) mPopView.findViewById(R.id.name);
		name.setText(mMapModel.getChildName());
		TextView mAddressText = (TextView) mPopView.findViewById(R.id.address);
		mAddressText.setText(mMapModel.getUpAddress());
		LatLng location = new LatLng(mMapModel.getLan(), mMapModel.getLongt());
		InfoWindow mInfoWindow = new InfoWindow(
				mPopView,
				location,
				new InfoWindow.OnInfoWindowClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();
					}
				});
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
}
