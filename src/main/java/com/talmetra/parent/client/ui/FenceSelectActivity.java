/*
 * Map screen for drawing a new fence for one bound child. It takes bindID and the existing fence
 * list from the intent, draws each existing fence as a green ring with a dark pin, and centres the
 * map on the last saved location. A long press picks a centre point: it draws a red circle and pin
 * and shows the name input. A tap cancels the pick. Submit checks the point, the name and bindID,
 * then sends them through DataController. On a success code the returned HotPointModel is saved
 * locally, and that background save closes the activity. The location client saves each fix it
 * reports, centres the map and stops after its first successful animation.
 */
package com.talmetra.parent.client.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.parent.client.R;
import com.talmetra.parent.client.controller.DataController;
import com.talmetra.parent.client.db.settings.FenceBindDBManager;
import com.talmetra.parent.client.json.JsonDataParser;
import com.talmetra.parent.client.module.HotPointModel;
import com.talmetra.parent.client.module.MapModel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.parent.client.util.ClassUtils;
import com.talmetra.parent.client.util.Constant;
import com.talmetra.parent.client.util.SharedUtils;
import com.talmetra.parent.client.util.ToastUtil;
import com.talmetra.parent.client.widget.LoadingView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

@EActivity(R.layout.fence_select_layout)
public class FenceSelectActivity extends Activity{

	@ViewById
	MapView mapView;
	@ViewById
	TextView titleText;
	@ViewById
	EditText uNameText;
	@ViewById
	View fencePopInput;
	
	private BaiduMap mBaiduMap;
	/**
	 * Null means no centre has been picked. showPopView sets it, a map tap resets it, and submit
	 * refuses while it is null.
	 */
	private LatLng mCurrentLng=null;
	/**
	 * The light pin marks the pending fence; the dark pin below marks fences that already exist.
	 */
	private BitmapDescriptor mIconMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_alt_32);
	private BitmapDescriptor mIconMarkerDark = BitmapDescriptorFactory.fromResource(R.drawable.map_pin_dark_32);
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener=new MyLocationListener();
	/**
	 * Null when the intent carries no fenceList; drawPoints checks this before drawing.
	 */
	private ArrayList<HotPointModel> mHotPoint;
	/**
	 * -1 doubles as the "not supplied" default of getIntExtra, and submitBtnClk rejects it.
	 */
	private int bindID=-1;
	
	@AfterViews
	void initData(){		
		bindID=getIntent().getIntExtra("bindID", -1);
		mHotPoint=(ArrayList<HotPointModel>) getIntent().getExtras().get("fenceList");
		titleText.setText("制作围栏");
		mapView.requestFocus();
		initMap();		
	}
	
	@Click
	void submitBtnClk(){		
		String name = uNameText.getText().toString().trim();
		
		// Checks run in this order: picked point, then name, then bindID. Only the first failure
		// is reported.
		if(mCurrentLng==null){
			ToastUtil.showShort(FenceSelectActivity.this, "请选择栅栏范围！");
			return;
		}
		else if(TextUtils.isEmpty(name)){
			ToastUtil.showShort(FenceSelectActivity.this, "请输入围栏名称，便于区别！");
			return;
		}else if(-1==bindID){
			ToastUtil.showShort(FenceSelectActivity.this, "错误");
			return;
		}
		
		new DataController().submitFenceInfo(bindID, name, mCurrentLng, addFenceInfoHandler);
	}
	
	private void insert2Local(HotPointModel mHotPointModel){
		InsertSingleTask mInsertSingleTask = new InsertSingleTask();
		mInsertSingleTask.execute(mHotPointModel);
	}
	
	/**
	 * Saves the fence returned by the server on a background thread. onPostExecute finishes the
	 * activity whatever the save result.
	 */
	private class InsertSingleTask extends AsyncTask<HotPointModel,Integer, Boolean> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onCancelled(Boolean result) {
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			finish();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(HotPointModel... params) {
			return FenceBindDBManager.saveFenceInfo(params[0]);
		}
		
	}
	
	private void initMap(){
		
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMapStatusChangeListener(mapListener);
		mBaiduMap.setOnMapClickListener(MapClick);
		mBaiduMap.setOnMapLongClickListener(longClickListener);
		
		// Index 2 is removed before index 1 so that the second removal still targets the original
		// child at index 1; the reverse order would shift the indices.
		mapView.removeViewAt(2);
		mapView.removeViewAt(1);

		mLocationClient=new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option=new LocationClientOption();
		option.setOpenGps(true);	
		// Asks for bd09ll coordinates with a fix every 1000 ms; MyLocationListener stops the
		// client after the first fix it uses.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// A location saved earlier lets the map open at zoom 18 before any fix arrives; with none
		// saved, the map keeps its default view.
		MapModel mMapModel=SharedUtils.readLocation(this);
			
		if(mMapModel!=null){
			LatLng cenpt = new LatLng(mMapModel.getLan(), mMapModel.getLongt());
			MapStatus mMapStatus = new MapStatus.Builder()
			        .target(cenpt)
			        .zoom(18)
			        .build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		}
		
		drawPoints();
	}
	
	private void drawPoints(){
		if(mHotPoint!=null){
			drawAllPoint(mHotPoint);
		}
	}
	
	@Override  
    public void onPause() {  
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
        mapView.onDestroy();  
        mLocationClient.stop();
        super.onDestroy();  
    }  
    
	
	/**
	 * Tapping clears every overlay, existing fences included, so drawPoints must redraw them after
	 * the pending selection is dropped.
	 */
	BaiduMap.OnMapClickListener MapClick=new BaiduMap.OnMapClickListener() {		
		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			// Returning true consumes POI taps, so they do not reach onMapClick and do not cancel
			// a pending selection.
			return true;
		}		
		@Override
		public void onMapClick(LatLng point) {
			mCurrentLng=null;
			fencePopInput.setVisibility(View.GONE);
			mBaiduMap.clear();
			drawPoints();			
		}
	};
	
	
	 BaiduMap.OnMapStatusChangeListener mapListener=new BaiduMap.OnMapStatusChangeListener(){
		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
			
		}
		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
			
		}
		@Override
		public void onMapStatusChange(MapStatus arg0) {
			
		}};
		
		BaiduMap.OnMapLongClickListener longClickListener=new BaiduMap.OnMapLongClickListener(){

		@Override
		public void onMapLongClick(LatLng point) {
			showPopView(point);
		}
	};
	
	private void showPopView(LatLng mLatLng){
		
		mCurrentLng=mLatLng;
		// Clearing first leaves at most one pending circle on the map; existing fences are
		// restored by the drawPoints call at the end.
		mBaiduMap.clear();		
		LatLng llCircle = new LatLng(mLatLng.latitude, mLatLng.longitude);
		// The pending circle's radius is Constant.DEFAULT_RADIUS, the same radius drawAllPoint
		// uses for existing fences.
		OverlayOptions ooCircle = new CircleOptions().fillColor(255)
		    .center(llCircle).stroke(new Stroke(5, Color.RED)).radius(Constant.DEFAULT_RADIUS);
		mBaiduMap.addOverlay(ooCircle);
		OverlayOptions oi = new MarkerOptions()
				.position(mLatLng)
				.icon(mIconMarker).zIndex(3);
		mBaiduMap.addOverlay(oi);
	
		fencePopInput.setVisibility(View.VISIBLE);	
		drawPoints();
	}

	
	/**
	 * Handles location fixes. A non-null fix is always written to SharedUtils, so the next visit
	 * can centre the map at once, and the map then animates to it at zoom 16.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location!=null){				
				MapModel mMapModel=new MapModel();
				mMapModel.setLan(location.getLatitude());
				mMapModel.setLongt(location.getLongitude());
				SharedUtils.saveLocation(FenceSelectActivity.this, mMapModel);
				MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())

				.direction(100)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
				if (locData != null) {
					mBaiduMap.setMyLocationData(locData);
					if (mBaiduMap != null) {
						LatLng ll = new LatLng(location.getLatitude(),
								location.getLongitude());
						MapStatus mapStatus = new MapStatus.Builder()
								.target(ll).zoom(16).build();
						if (mapStatus != null) {

							MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
									.newMapStatus(mapStatus);
							if (mapStatusUpdate != null) {
								mBaiduMap.animateMapStatus(mapStatusUpdate);
								// Stopping here means only the first animated fix moves the map;
								// later panning by the user is not overridden.
								mLocationClient.stop();
							}
						}
					}

				}		
			}
		}		
	}

	/**
	 * The caller must pass a non-null list; each entry gets a transparent green ring of
	 * Constant.DEFAULT_RADIUS and a dark pin at its lat/longt.
	 */
	private void drawAllPoint(ArrayList<HotPointModel> mHotPoints){	
		for(HotPointModel mHotPointModel:mHotPoints){
			LatLng mLatLng=new LatLng(mHotPointModel.getLat(), mHotPointModel.getLongt());
			OverlayOptions ooCircle = new CircleOptions().fillColor(Color.TRANSPARENT)
				    .center(mLatLng).stroke(new Stroke(2, Color.GREEN)).radius(Constant.DEFAULT_RADIUS);
				mBaiduMap.addOverlay(ooCircle);
				OverlayOptions oi = new MarkerOptions()
						.position(mLatLng)
						.icon(mIconMarkerDark).zIndex(3);
				mBaiduMap.addOverlay(oi);
		}		
	}
    
		private AsyncHttpResponseHandler addFenceInfoHandler=new AsyncHttpResponseHandler(){
		// One code is shared by onStart and onFinish, so the same loading view is shown and then
		// hidden.
		final long soleCode = ClassUtils.getSoleCode(FenceSelectActivity.class);
		public void onStart() {
			LoadingView.showLoading(FenceSelectActivity.this, soleCode);
			super.onStart();
		}

		public void onFinish() {
			LoadingView.hideLoading(soleCode);
			super.onFinish();
		}

		public void onSuccess(int statusCode, Header[] headers, String content) {		
			
			super.onSuccess(statusCode, headers, content);
			// Only status 200 proceeds to parsing; any other status shows the generic add-error
			// toast.
			if(statusCode==HttpStatus.SC_OK){
				
				HotPointModel mHotPointModel=JsonDataParser.parseHotPointModel(content);
				if(mHotPointModel!=null){
					// The server message is shown for every parsed reply, whether or not its code
					// means success.
					ToastUtil.showShort(FenceSelectActivity.this, mHotPointModel.getMsg());
					int code=mHotPointModel.getErrorCode();
					switch (code) {
					case Constant.CODE_SUCCESS:{
						// The server's reply object, not the locally picked point, is what gets
						// stored, so the local record matches the server.
						insert2Local(mHotPointModel);
						break;
					}
					default:
						break;
					}

				}else{
					ToastUtil.showShort(FenceSelectActivity.this, "添加异常");
				}
			}else{
				ToastUtil.showShort(FenceSelectActivity.this, "添加异常");
			}
		}

		@Override
		public void onSuccess(String response) {
			
		}

		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// A failed request shows a toast and keeps the picked point and name, so the user can
			// submit again.
			ToastUtil.showShort(FenceSelectActivity.this, "绑定异常");
		};

	
	};
}
