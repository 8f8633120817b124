/*
 * Shows the parent's own position and the children's reported positions on a map. After the views
 * are injected, initData sets up the title and the map, starts device location and requests the
 * children's positions from the server. The response handler passes the parsed list to initMark,
 * which draws it and keeps it for the top-right popup. Choosing a popup entry centres the map on
 * that child at zoom 18. Each device fix is saved, shown and centred at zoom 13, and then location
 * updates stop. The refresh button repeats both the device fix and the server request.
 */
package com.talmetra.parent.client.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.parent.client.MainActivity;
import com.talmetra.parent.client.R;
import com.talmetra.parent.client.adapter.PopMenuAdapter;
import com.talmetra.parent.client.controller.DataController;
import com.talmetra.parent.client.json.JsonDataParser;
import com.talmetra.parent.client.module.MapModel;
import com.talmetra.parent.client.module.MapModelWithErrorCode;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.parent.client.util.ClassUtils;
import com.talmetra.parent.client.util.Constant;
import com.talmetra.parent.client.util.LocationMapOverlay;
import com.talmetra.parent.client.util.SharedUtils;
import com.talmetra.parent.client.util.ToastUtil;
import com.talmetra.parent.client.widget.LoadingView;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

@EFragment(R.layout.map_fragment_layout)
@SuppressLint("InflateParams")
public class LocationMapFragment extends Fragment {

	/**
	 * Set in onAttach. The handler and the listener use it for toasts, the loading view and saving
	 * the location.
	 */
	private MainActivity mMainActivity;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener = new MyLocationListener();
	private BaiduMap mBaiduMap;
	@ViewById MapView mapView;
	@ViewById TextView titleText;
	@ViewById ImageView refreshBtn;
	@ViewById Button topButtonRight;
	private PopupWindow popWindow;
	private PopMenuAdapter mPopMenuAdapter;
	/**
	 * Holds the last non-empty list from the server; it stays null until a fetch succeeds, and
	 * until then the popup button does nothing.
	 */
	private List<MapModel> mListData;
	
	@Click
	void topButtonRight(){
		if(mListData == null){
			return;
		}
		LayoutInflater inflater = (LayoutInflater) mMainActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView popView = (ListView) inflater.inflate(
				R.layout.pop_listview, null);
		// The adapter and popup are built on the first tap after a fetch; a later fetch does not
		// change the list already in an open popup.
		if(popWindow == null){
			mPopMenuAdapter = new PopMenuAdapter(mListData, mMainActivity);
			popView.setAdapter(mPopMenuAdapter);
			popView.setOnItemClickListener(mOnItemClickListener);
			popWindow = new PopupWindow(popView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
			popWindow.setOutsideTouchable(true);
			popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindow_bg));
			popWindow.setFocusable(true);
			popWindow.showAsDropDown(topButtonRight);
		} else {
			// A second tap on an open popup closes and drops it, so the tap after that rebuilds it
			// from the current list.
			if (popWindow.isShowing()) {
				popWindow.dismiss();
				popWindow = null;
			} else {
				popWindow.showAsDropDown(topButtonRight);
			}
		}
	}

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Dropping the popup here makes the next tap rebuild it. arg2 is the tapped row and is
			// used to look up its position.
			popWindow.dismiss();
			popWindow = null;
			if(mPopMenuAdapter != null){
				MapModel mMapModel = (MapModel) mPopMenuAdapter.getItem(arg2);
				LatLng cenpt = new LatLng(mMapModel.getLan(), mMapModel.getLongt());
				moveToPoint(cenpt);
			}
		}
	};
	
	@Click
	void refreshBtn(){
		// The listener stops the client after its first fix, so it is started again here to get a
		// new one.
		mLocationClient.start();
		fetchData();
	}

	@AfterViews
	void initData() {
		titleText.setText("孩子位置");
		topButtonRight.setVisibility(View.VISIBLE);
		topButtonRight.setBackgroundResource(R.drawable.more_button);
		mapView.requestFocus();
		// initMap must run before fetchData, because initMark returns without drawing while
		// mBaiduMap is still null.
		initMap();
		fetchData();
	}

	private void fetchData() {
		DataController mDataController = new DataController();
		int userID = SharedUtils.getUserID(getActivity());
		mDataController.loadChildCurrentGPS(userID, loadGpsHandler);
	}

	@SuppressWarnings("deprecation")
	private void initMap() {
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMapStatusChangeListener(mapListener);
		mBaiduMap.setOnMapClickListener(MapClick);
		// The higher index is removed first so that it does not shift the child at index 1.
		mapView.removeViewAt(2);// 隐藏百度的LOGO
		mapView.removeViewAt(1);// 隐藏比例尺
		mLocationClient = new LocationClient(getActivity()
				.getApplicationContext());
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Fixes are requested every 1000 ms in bd09ll coordinates, but the listener stops the
		// client after the first one.
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// The position saved by the listener on an earlier fix centres the map before any new fix
		// arrives.
		MapModel mMapModel = SharedUtils.readLocation(getActivity());
		if(mMapModel != null){
			LatLng cenpt = new LatLng(mMapModel.getLan(), mMapModel.getLongt());
			moveToPoint(cenpt);
		}
	}

	private void moveToPoint(LatLng mLatLng) {
		// Zoom 18 is closer than the 13 used for a device fix. If there is no map yet, nothing
		// moves.
		MapStatus mMapStatus = new MapStatus.Builder().target(mLatLng).zoom(18)
				.build();
		if (mMapStatus != null) {
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			if (mMapStatusUpdate != null && mBaiduMap != null) {
				mBaiduMap.setMapStatus(mMapStatusUpdate);
			}
		}
	}

	private void initMark(List<MapModel> mList) {
		// A null or empty result returns early, so the previous list and popup stay as they were.
		if (mBaiduMap == null || mList == null || mList.size() <= 0) {
			return;
		}
		mListData = mList;
		// A closed popup still lists the old positions, so the next tap builds a new one.
		if (popWindow != null && !popWindow.isShowing()) {
			popWindow = null;
		}
		// The overlay is given the list and the map and is not kept by this fragment.
		new LocationMapOverlay(mList, mBaiduMap, getActivity());
	}

	@Override
	public void onAttach(Activity activity) {
		// Attaching to any other activity type throws ClassCastException here.
		mMainActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		// The map view is told of each lifecycle step so that it can pause, resume and free its
		// resources along with the fragment.
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mapView.requestFocus();
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mapView.onDestroy();// 释放地图资源
		// Stops device location so that no more fixes reach the listener once the map is
		// destroyed.
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * 位置变化监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				try {
					//保存当前定位到的位置，用来定位
					MapModel mMapModel = new MapModel();
					mMapModel.setLan(location.getLatitude());
					mMapModel.setLongt(location.getLongitude());
					// The fix is saved before drawing, so a later initMap can centre on it even if
					// the drawing below fails.
					SharedUtils.saveLocation(mMainActivity, mMapModel);
					
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							.direction(100)
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					if (locData != null) {
						mBaiduMap.setMyLocationData(locData);
						LatLng ll = new LatLng(location.getLatitude(), location
								.getLongitude());
						MapStatus mapStatus = new MapStatus.Builder().target(ll)
								.zoom(13).build();
						if (mapStatus != null) {
							MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
									.newMapStatus(mapStatus);
							if (mapStatusUpdate != null) {
								mBaiduMap.animateMapStatus(mapStatusUpdate);
								// Stopping after the first animated fix means each start gives one
								// centring, not a move every second.
								mLocationClient.stop();
							}
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	}

	BaiduMap.OnMapClickListener MapClick = new OnMapClickListener() {
		@Override
		public void onMapClick(LatLng point) {
			// Any tap on the map or on a point of interest closes an open info window; returning
			// true marks the POI tap as handled.
			mBaiduMap.hideInfoWindow();
		}

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			mBaiduMap.hideInfoWindow();
			return true;
		}
	};

	/**
	 * All three callbacks do nothing.
	 */
	BaiduMap.OnMapStatusChangeListener mapListener = new OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {
		}

	};

	private AsyncHttpResponseHandler loadGpsHandler = new AsyncHttpResponseHandler() {

		// One code from MainActivity pairs showLoading in onStart with hideLoading in onFinish.
		final long soleCode = ClassUtils.getSoleCode(MainActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(mMainActivity, soleCode);
			super.onStart();
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			super.onSuccess(statusCode, headers, content);
			// Only HTTP 200 is parsed. A non-success error code in the body is ignored with no
			// message, while a null parse or any other status shows a toast.
			if (statusCode == HttpStatus.SC_OK) {
				MapModelWithErrorCode mMapModelWithErrorCode = JsonDataParser
						.parseMapData(content);
				if (mMapModelWithErrorCode != null) {
					switch (mMapModelWithErrorCode.getErrorCode()) {
					case Constant.CODE_SUCCESS:// 验证成功
						List<MapModel> mList = mMapModelWithErrorCode.getmList();
						initMark(mList);
						break;
					default:
						break;
					}
				} else {
					ToastUtil.showShort(mMainActivity, "网络不好、请稍后再试");
				}
			} else {
				ToastUtil.showShort(mMainActivity, "网络不好、请稍后再试");
			}
		}

		// These overloads add nothing of their own, and the String-only one below does not call
		// the superclass.
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Network failures show the same toast as a bad response.
			super.onFailure(error, content);
			ToastUtil.showShort(mMainActivity, "网络不好、请稍后再试");
		}

		@Override
		public void onSuccess(String response) {
		}

	};

}
