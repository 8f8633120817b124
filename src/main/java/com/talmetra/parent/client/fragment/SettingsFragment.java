/*
 * Lists the user's child bindings, caching them in a local database and asking the server when the
 * cache is empty. onResume and pull-to-refresh reset to page 0 and run LoadLocalTask against
 * ChildBindDBManager; a non-empty page goes to loadListView, while an empty first page triggers
 * loadFromServer. A successful server reply is saved by InsertTask, which then calls onRefresh so
 * the list is rebuilt from the database rather than from the reply. Deleting a binding first asks
 * the server, then on success removes the local row through DeleteTask and refreshes again.
 */
package com.talmetra.parent.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.parent.client.MainActivity;
import com.talmetra.parent.client.R;
import com.talmetra.parent.client.adapter.SettingsAdapter;
import com.talmetra.parent.client.controller.DataController;
import com.talmetra.parent.client.db.settings.ChildBindDBManager;
import com.talmetra.parent.client.json.JsonDataParser;
import com.talmetra.parent.client.module.UserBindModel;
import com.talmetra.parent.client.module.UserBindModelWithErrorCode;
import com.talmetra.parent.client.module.UserRegBackModule;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.parent.client.ui.ChildBindActivity;
import com.talmetra.parent.client.ui.GpsBindActivity;
import com.talmetra.parent.client.util.ClassUtils;
import com.talmetra.parent.client.util.Constant;
import com.talmetra.parent.client.util.SharedUtils;
import com.talmetra.parent.client.util.ToastUtil;
import com.talmetra.parent.client.widget.LoadingView;
import com.talmetra.parent.client.widget.PullListView;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

@EFragment(R.layout.settings_layout)
public class SettingsFragment extends Fragment implements PullListView.IXListViewListener {

	@ViewById
	TextView titleText;
	@ViewById
	Button addBtn;
	@ViewById
	PullListView listView;
	private SettingsAdapter mSettingsAdapter;
	private final int DEFAULT_PAGE_NUMBER = 0;
	private int nowPage = DEFAULT_PAGE_NUMBER;
	private boolean isLoadMore = false;
	private MainActivity mMainActivity;
	/**
	 * Holds the registration code of the binding being deleted between the server request and
	 * DeleteTask, which reads this field rather than its argument; a second delete started before
	 * the first finishes overwrites it.
	 */
	private String deleteUserRegCode = null;
	/**
	 * Request code passed when opening the GPS binding screen from a list row.
	 */
	private int FREQUESTCODE = 272;

	@ItemClick(R.id.listView)
	void listViewItemClicked(int position) {
		// The clicked position is reduced by one before reading the adapter, so a click at
		// position 3 opens adapter item 2.
		UserBindModel mUserBindModel = (UserBindModel) mSettingsAdapter
				.getItem(position - 1);
		Intent mIntent = new Intent();
		mIntent.putExtra("reMoteID", mUserBindModel.getId());
		mIntent.setClass(getActivity(), ClassUtils
				.getAAClass(GpsBindActivity.class));
		// Starting through the activity with this fragment as source routes any result back to
		// this fragment with FREQUESTCODE.
		getActivity().startActivityFromFragment(SettingsFragment.this, mIntent,
				FREQUESTCODE);
	}

	@AfterViews
	void initData() {
		titleText.setText("绑定列表");
	}

	private void loadLocal(int pageNo, int pageSize) {
		new LoadLocalTask().execute(pageNo, pageSize);
	}

	private void loadFromServer() {
		// The reply is never shown directly; bindings reach the list only after InsertTask writes
		// them to the database.
		new DataController().loadALLChildrenBinds(SharedUtils
				.getUserID(getActivity()), loadAllBindHandler);
	}

	private AsyncHttpResponseHandler loadAllBindHandler = new AsyncHttpResponseHandler() {
		// One key is shared by showLoading in onStart and hideLoading in onFinish so the same
		// indicator is dismissed.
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
			if (statusCode == HttpStatus.SC_OK) {
				UserBindModelWithErrorCode mUserBindModelWithErrorCode = JsonDataParser
						.parseUserBindModels(content);
				if (mUserBindModelWithErrorCode != null) {
					// Only CODE_SUCCESS stores the list; any other error code is dropped silently,
					// while an unparsable body or a non-200 status shows a network toast.
					switch (mUserBindModelWithErrorCode.getErrorCode()) {
					case Constant.CODE_SUCCESS://成功
						List<UserBindModel> mList = mUserBindModelWithErrorCode.getmList();
						insertLocal(mList);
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

		@Override
		public void onSuccess(String response) {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtil.showShort(mMainActivity, "网络不好、请稍后再试");
		}
	};

	@Override
	public void onRefresh() {
		nowPage = DEFAULT_PAGE_NUMBER;
		getAllBinds(nowPage);
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		++nowPage;
		getAllBinds(nowPage);
	}

	private void getAllBinds(int pageNo) {
		loadLocal(pageNo, Constant.DEFAULT_DEFAULTSIZE);
	}

	private void insertLocal(List<UserBindModel> mUserBindModelList) {
		// A null or empty server list skips the insert and goes to showNoData, which outside
		// load-more stops the refresh indicator and clears any rows.
		if (mUserBindModelList != null && mUserBindModelList.size() > 0) {
			new InsertTask().execute(mUserBindModelList);
		} else {
			showNoData();
		}
	}

	private class LoadLocalTask extends
			AsyncTask<Integer, Integer, List<UserBindModel>> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onCancelled(List<UserBindModel> result) {
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(List<UserBindModel> result) {
			// An empty cache page on a refresh sends the request to the server, while on load-more
			// it means no further pages, so only the load-more indicator is stopped.
			if (result != null && result.size() > 0) {
				loadListView(result);
			} else {
				if (isLoadMore == false) {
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
		protected List<UserBindModel> doInBackground(Integer... params) {
			return ChildBindDBManager.getBindList(params[0], params[1]);
		}
	}

	private class InsertTask extends
			AsyncTask<List<UserBindModel>, Integer, Boolean> {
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
			// Only a successful save triggers onRefresh, which reads page 0 back from the
			// database; a failed save leaves the list as it was.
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
		protected Boolean doInBackground(List<UserBindModel>... params) {
			return ChildBindDBManager.saveBindListInfo(params[0]);
		}
	}

	private synchronized void loadListView(
			List<UserBindModel> mUserBindModelList) {
		if (mUserBindModelList != null && mUserBindModelList.size() > 0) {

			// The first non-empty page creates the adapter with the delete callback and registers
			// this fragment for pull-to-refresh and load-more.
			if (mSettingsAdapter == null) {
				mSettingsAdapter = new SettingsAdapter(mUserBindModelList,
						mMainActivity, mBindDeleteCallBack);
				listView.setAdapter(mSettingsAdapter);
				listView.setXListViewListener(this);
				listView.setPullLoadEnable(true);
			} else {
				// Load-more pages are appended after existing rows; a refresh page replaces them.
				if (isLoadMore) {
					for (int i = 0; i < mUserBindModelList.size(); i++) {
						mSettingsAdapter.addItem(mUserBindModelList.get(i));
					}
				} else {
					mSettingsAdapter.refreshData(mUserBindModelList);
					listView.stopRefresh();
				}
			}
		} else {
			showNoData();
		}

		// Whatever the outcome, the indicator matching the current mode is stopped, and load-more
		// mode is cleared so the next result counts as a refresh.
		if (isLoadMore && listView != null) {
			isLoadMore = false;
			listView.stopLoadMore();
		} else if (listView != null) {
			listView.stopRefresh();
		}
	}

	private void showNoData() {
		if (isLoadMore == true) {
			isLoadMore = false;
			listView.stopLoadMore();
		} else {
			listView.stopRefresh();
			// On a refresh with nothing to show, rows already in the adapter are removed so stale
			// bindings disappear.
			if (null != mSettingsAdapter && mSettingsAdapter.getCount() > 0) {
				mSettingsAdapter.clear();
			}
		}
	}

	private SettingsAdapter.BindDeleteCallBack mBindDeleteCallBack = new SettingsAdapter.BindDeleteCallBack() {
		@Override
		public void delete(String regCode, String userid) {
			// Stored before the request because the response handler is not given the code and
			// DeleteTask needs it afterwards.
			deleteUserRegCode = regCode;
			new DataController().deleteParentBind(userid, regCode,
					deleteHandler);
		}
	};

	private AsyncHttpResponseHandler deleteHandler = new AsyncHttpResponseHandler() {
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
			if (statusCode == HttpStatus.SC_OK) {
				UserRegBackModule mUserRegBackModule = JsonDataParser
						.parseLoginJson(content);
				if (mUserRegBackModule != null) {
					// The server message is toasted for any parsed reply, and only CODE_SUCCESS
					// goes on to delete the local row.
					ToastUtil.showShort(mMainActivity, mUserRegBackModule
							.getMsg());
					int ErrorCode = mUserRegBackModule.getErrorCode();
					switch (ErrorCode) {
					case Constant.CODE_SUCCESS:
						deleteLocalItem();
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

		@Override
		public void onSuccess(String response) {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			ToastUtil.showShort(mMainActivity, "网络不好、请稍后再试");
		}
	};

	private void deleteLocalItem() {
		new DeleteTask().execute(deleteUserRegCode);
	}

	private class DeleteTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Same pairing as the other loading keys: shown in onPreExecute, hidden on completion or
		 * either cancel path.
		 */
		final long soleCode = ClassUtils.getSoleCode(MainActivity.class);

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
			// Reloads page 0 from the database; if the last binding was deleted the cache is empty
			// and the refresh falls through to the server.
			onRefresh();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.showLoading(mMainActivity, soleCode);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return ChildBindDBManager.deleteBindByRegCode(deleteUserRegCode);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		mMainActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		// Every return to this fragment, including from ChildBindActivity or GpsBindActivity,
		// reloads page 0 from the database, and reaches the server only if the cache is empty.
		onRefresh();
		super.onResume();
	}

	@Click
	void addBtn() {
		Intent mIntent = new Intent();
		// Started without a request code, so no result comes back here; the list updates through
		// onResume instead.
		mIntent.setClass(mMainActivity, ClassUtils
				.getAAClass(ChildBindActivity.class));
		mMainActivity.startActivity(mIntent);
	}
}
