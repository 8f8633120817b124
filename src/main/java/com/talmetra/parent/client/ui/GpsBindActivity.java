/*
 * Lists the fences bound to the id passed in as "reMoteID". It reads them page by page from the
 * local database and asks the server only when a fresh first-page read comes back empty. Server
 * results are saved locally and then reread through onRefresh, so the list view is only ever
 * filled by LoadLocalTask results. Deleting goes to the server first, then to the local database,
 * then refreshes. nowPage, isLoadMore and mList are shared between the pull callbacks and the task
 * and HTTP callbacks, so isLoadMore has to be cleared once a load more ends.
 */
package com.talmetra.parent.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.parent.client.R;
import com.talmetra.parent.client.adapter.FencesAdapter;
import com.talmetra.parent.client.controller.DataController;
import com.talmetra.parent.client.db.settings.FenceBindDBManager;
import com.talmetra.parent.client.json.JsonDataParser;
import com.talmetra.parent.client.module.HotPointModel;
import com.talmetra.parent.client.module.HotPointModelWithErrorCode;
import com.talmetra.parent.client.module.UserRegBackModule;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.parent.client.util.ClassUtils;
import com.talmetra.parent.client.util.Constant;
import com.talmetra.parent.client.util.ToastUtil;
import com.talmetra.parent.client.widget.LoadingView;
import com.talmetra.parent.client.widget.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

@EActivity(R.layout.fence_list_layout)
public class GpsBindActivity extends Activity implements PullListView.IXListViewListener {

	/**
	 * Holds the latest first-page result, which addBtn hands to the fence selection screen. It
	 * starts as an empty ArrayList, so the cast in addBtn works before any load.
	 */
	private List<HotPointModel> mList = new ArrayList<HotPointModel>();

	private FencesAdapter mFencesAdapter;

	private final int DEFAULT_PAGE_NUMBER = 0;

	/** 当前页数 */
	private int nowPage = DEFAULT_PAGE_NUMBER;

	/** 是否是加载更多 */
	private boolean isLoadMore = false;

	/**
	 * Id of the fence whose server delete is in flight. DeleteTask removes the same id locally
	 * once the server reports success.
	 */
	private int deleteRemoteID = -1;

	/**
	 * Id the fences are bound to. It stays -1 when the intent has no "reMoteID" extra, and
	 * getAllGPS then loads nothing.
	 */
	private int remoteID = -1;

	@ViewById
	Button addBtn;

	@ViewById
	PullListView listView;

	@ViewById
	TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		remoteID = getIntent().getIntExtra("reMoteID", -1);
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void initData() {

		titleText.setText("围栏列表");
	}

	private void loadLocal(int pageNo, int pageSize, int remoteID) {
		new LoadLocalTask().execute(pageNo, pageSize, remoteID);
	}

	private void loadFromServer() {
		new DataController().getAllFenceById(remoteID, loadAllFenceHandler);
	}

	@Override
	public void onRefresh() {
		// Called by pull-to-refresh, by onResume, and after every successful save or local delete.
		// It always restarts from page 0 and leaves isLoadMore untouched.
		nowPage = DEFAULT_PAGE_NUMBER;
		getAllGPS(remoteID, nowPage);
	}

	@Override
	public void onLoadMore() {
		// Example: after the first page (0), one pull-up sets nowPage to 1 and asks the database
		// for page 1 of Constant.DEFAULT_DEFAULTSIZE rows. isLoadMore makes loadListView append
		// those rows instead of replacing the list.
		isLoadMore = true;
		nowPage++;
		getAllGPS(remoteID, nowPage);
	}

	private void getAllGPS(int remoteID, int nowPage) {
		if (-1 != remoteID) {
			loadLocal(nowPage, Constant.DEFAULT_DEFAULTSIZE, remoteID);
		}
	}

	private void insertLocal(List<HotPointModel> mHotPointModelList) {
		// A null or empty server list skips the database write and ends the refresh through
		// showNoData, which empties the list.
		if (mHotPointModelList != null && mHotPointModelList.size() > 0) {
			new InsertTask().execute(mHotPointModelList);
		} else {
			showNoData();
		}
	}

	/**
	 * Only LoadLocalTask results reach here. The first non-empty result creates the adapter, and
	 * only then registers this activity as the pull listener and enables load more, so paging
	 * starts after that first fill. Later results are appended when isLoadMore is set and
	 * otherwise replace the adapter data. Either way the matching pull indicator is stopped at the
	 * end and isLoadMore is reset.
	 */
	private synchronized void loadListView(
			List<HotPointModel> mHotPointModelList) {

		if (mHotPointModelList != null && mHotPointModelList.size() > 0) {
			if (mFencesAdapter != null && listView != null) {
				if (isLoadMore) {
					for (int i = 0; i < mHotPointModelList.size(); i++) {
						mFencesAdapter.addItem(mHotPointModelList.get(i));
					}
				} else {
					mFencesAdapter.refreshData(mHotPointModelList);
					listView.stopRefresh();
				}
			} else {
				mFencesAdapter = new FencesAdapter(mHotPointModelList, this,
						mFenceDeleteCallBack);
				listView.setAdapter(mFencesAdapter);
				listView.setXListViewListener(this);
				listView.setPullLoadEnable(true);
			}
		} else {
			showNoData();
		}

		if (isLoadMore && listView != null) {
			isLoadMore = false;
			listView.stopLoadMore();
		} else if (listView != null) {
			listView.stopRefresh();
		}

	}

	/**
	 * 没有更多数据时，停止刷新或加载
	 */
	private void showNoData() {
		// A refresh that finds nothing clears the adapter, so an empty result empties the screen.
		// A load more that finds nothing leaves the rows already shown.
		if (isLoadMore) {
			isLoadMore = false;
			listView.stopLoadMore();
		} else {
			listView.stopRefresh();
			if (mFencesAdapter != null && mFencesAdapter.getCount() > 0) {
				mFencesAdapter.clear();
			}
		}
	}

	private void deleteLocalItem() {
		new DeleteTask().execute(deleteRemoteID);
	}

	/**
	 * Handles the full fence fetch. On a 200 reply whose error code is Constant.CODE_SUCCESS, the
	 * fences go to insertLocal. Other error codes are dropped without a message, while an
	 * unparsable body or a non-200 status shows a toast.
	 */
	private AsyncHttpResponseHandler loadAllFenceHandler = new AsyncHttpResponseHandler() {

		// The same key goes to showLoading and hideLoading, so onFinish removes the overlay that
		// onStart showed.
		final long soleCode = ClassUtils.getSoleCode(GpsBindActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(GpsBindActivity.this, soleCode);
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
			if (statusCode == HttpStatus.SC_OK) {
				HotPointModelWithErrorCode mHotPointModelWithErrorCode = JsonDataParser
						.parseHotPointModelWithErrorCode(content);
				if (mHotPointModelWithErrorCode != null) {
					int errCode = mHotPointModelWithErrorCode.getErrorCode();
					switch (errCode) {
					case Constant.CODE_SUCCESS:
						List<HotPointModel> mList = mHotPointModelWithErrorCode
								.getmList();
						insertLocal(mList);
						break;
					}
				} else {
					ToastUtil.showShort(GpsBindActivity.this, "加载数据异常");
				}
			} else {
				ToastUtil.showShort(GpsBindActivity.this, "加载数据异常");
			}

		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtil.showShort(GpsBindActivity.this, "加载地图数据异常");
		}

		@Override
		public void onSuccess(String content) {

		}

	};

	/**
	 * Called by the adapter with the id of the fence to delete. The id is kept in deleteRemoteID
	 * because deleteHandler needs it once the reply arrives. Inside delete, the parameter hides
	 * the remoteID field.
	 */
	private FencesAdapter.FenceDeleteCallBack mFenceDeleteCallBack = new FencesAdapter.FenceDeleteCallBack() {

		@Override
		public void delete(int remoteID) {
			deleteRemoteID = remoteID;
			new DataController().deleteFenceById(remoteID, deleteHandler);
		}
	};

	/**
	 * Parses the delete reply with the login parser and toasts the server message for any parsed
	 * reply. Only Constant.CODE_SUCCESS goes on to delete the row locally, so the local copy stays
	 * when the server refuses.
	 */
	private AsyncHttpResponseHandler deleteHandler = new AsyncHttpResponseHandler() {

		final long soleCode = ClassUtils.getSoleCode(GpsBindActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(GpsBindActivity.this, soleCode);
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
			if (statusCode == HttpStatus.SC_OK) {
				UserRegBackModule mUserRegBackModule = JsonDataParser
						.parseLoginJson(content);
				if (mUserRegBackModule != null) {
					ToastUtil.showShort(GpsBindActivity.this,
							mUserRegBackModule.getMsg());
					int errorCode = mUserRegBackModule.getErrorCode();
					switch (errorCode) {
					case Constant.CODE_SUCCESS:
						deleteLocalItem();
						break;
					}
				} else {
					ToastUtil.showShort(GpsBindActivity.this, "删除绑定信息异常");
				}
			} else {
				ToastUtil.showShort(GpsBindActivity.this, "删除绑定信息异常");
			}
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtil.showShort(GpsBindActivity.this, "删除网络绑定信息异常");
		}

		@Override
		public void onSuccess(String content) {

		}
	};

	private class LoadLocalTask extends
			AsyncTask<Integer, Integer, List<HotPointModel>> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onCancelled(List<HotPointModel> result) {
			super.onCancelled(result);
		}

		/**
		 * An empty first page means the database has nothing for this id yet. The server is asked
		 * instead, and its result comes back through InsertTask and onRefresh.
		 */
		@Override
		protected void onPostExecute(List<HotPointModel> result) {
			if (result != null && result.size() > 0) {
				// A further page is appended by the adapter to the list that mList already holds.
				if (!isLoadMore) {
					mList = result;
				}
				loadListView(result);
			} else {
				/** 如果是加载更多，直接显示没有新数据 **/
				if (!isLoadMore) {
					loadFromServer();
				} else {
					showNoData();
					isLoadMore = false;
					listView.stopLoadMore();
				}
			}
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
		protected List<HotPointModel> doInBackground(Integer... arg0) {
			return FenceBindDBManager.getFenceList(arg0[0], arg0[1], arg0[2]);
		}

	}

	private class InsertTask extends
			AsyncTask<List<HotPointModel>, Integer, Boolean> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onCancelled(Boolean result) {
			super.onCancelled(result);
		}

		/**
		 * Only a successful save triggers onRefresh, which reads page 0 back from the database.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				onRefresh();
			}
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
		protected Boolean doInBackground(List<HotPointModel>... arg0) {
			return FenceBindDBManager.saveFenceList(arg0[0]);
		}

	}

	private class DeleteTask extends AsyncTask<Integer, Integer, Boolean> {

		/**
		 * The overlay is hidden in onPostExecute and in both onCancelled variants, so it is
		 * removed however the task ends.
		 */
		final long soleCode = ClassUtils.getSoleCode(GpsBindActivity.class);

		@Override
		protected void onCancelled() {
			LoadingView.hideLoading(soleCode);
			super.onCancelled();
		}

		@Override
		protected void onCancelled(Boolean result) {
			LoadingView.hideLoading(soleCode);
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			LoadingView.hideLoading(soleCode);
			if (result) {
				onRefresh();
			} else {
				ToastUtil.showShort(GpsBindActivity.this, "本地删除异常！");
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.showLoading(GpsBindActivity.this, soleCode);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Integer... arg0) {
			return FenceBindDBManager.deleteFenceById(arg0[0]);
		}

	}

	/**
	 * Rereads page 0 each time the screen returns to the front, for example after the selection
	 * screen started by addBtn closes.
	 */
	@Override
	public void onResume() {
		onRefresh();
		super.onResume();
	}

	@Click
	void addBtn() {
		// Passes the bind id and the list currently held in mList to the selection screen.
		Intent mIntent = new Intent();
		mIntent.putExtra("bindID", remoteID);
		mIntent.putExtra("fenceList", (ArrayList<HotPointModel>) mList);
		mIntent.setClass(GpsBindActivity.this,
				ClassUtils.getAAClass(FenceSelectActivity.class));
		startActivity(mIntent);
	}
}
