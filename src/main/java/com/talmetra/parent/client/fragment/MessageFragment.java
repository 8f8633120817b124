/*
 * Shows locally stored push messages in a swipeable, pageable list and lets the user delete one
 * through its right-side action. Every load goes through onRefresh or onLoadMore, which set
 * nowPage and the shared isLoadMore flag and then run LoadLocalTask to read one page from
 * MessageDBManager off the main thread. Its onPostExecute hands the page to loadListView, which
 * creates the adapter, replaces its data or appends to it depending on isLoadMore, then clears the
 * flag and stops both list indicators. Deletion runs DeleteTask, which removes the row by id and
 * then refreshes from page 0.
 */
package com.talmetra.parent.client.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.parent.client.MainActivity;
import com.talmetra.parent.client.R;
import com.talmetra.parent.client.adapter.MessageAdapter;
import com.talmetra.parent.client.db.message.MessageDBManager;
import com.talmetra.parent.client.inf.OnRightItemClickListener;
import com.talmetra.parent.client.module.PushModel;
import com.talmetra.parent.client.util.ClassUtils;
import com.talmetra.parent.client.util.Constant;
import com.talmetra.parent.client.util.ToastUtil;
import com.talmetra.parent.client.widget.LoadingView;
import com.talmetra.parent.client.widget.PullListView;
import com.talmetra.parent.client.widget.SwipeListView;

import java.util.List;

@EFragment(R.layout.message_layout)
public class MessageFragment extends Fragment implements PullListView.IXListViewListener,
		OnRightItemClickListener {

	@ViewById
	TextView titleText, listNoData;
	@ViewById
	Button topButtonRight;

	@ViewById
	SwipeListView listView;

	/**
	 * Pages are counted from 0; a refresh always returns here and each load-more adds one, so two
	 * load-mores after a refresh request page 2.
	 */
	private final int DEFAULT_PAGE_NUMBER = 0;
	private int nowPage = DEFAULT_PAGE_NUMBER;
	/**
	 * Set only by onLoadMore and read by loadListView to choose between replacing and appending;
	 * LoadLocalTask clears it after every load.
	 */
	private boolean isLoadMore = false;

	Activity mActivity;

	private MessageAdapter mMessageAdapter;

	@AfterViews
	void initData() {
		titleText.setText("我的消息");
		mActivity = getActivity();
		// Starts the first load as soon as the views are bound; onResume also calls onRefresh.
		onRefresh();
	}

	@Click
	void topButtonRight() {
		onRefresh();
	}

	private synchronized void loadListView(List<PushModel> mMessageModelList) {
		if (mMessageModelList != null && !mMessageModelList.isEmpty()) {
			listNoData.setVisibility(View.GONE);
			// The adapter is built from the first non-empty page and wired to the list; later
			// pages reuse it.
			if (mMessageAdapter == null || listView == null) {
				mMessageAdapter = new MessageAdapter(mMessageModelList,
						getActivity(), mDeleteCallBack,
						listView.getRightViewWidth());
				listView.setAdapter(mMessageAdapter);
				mMessageAdapter.setOnRightItemClickListener(this);
				listView.setXListViewListener(this);
				listView.setPullLoadEnable(true);
			} else {
				// A refresh page replaces the adapter contents, while a load-more page is appended
				// item by item after the rows already shown.
				if (isLoadMore == false) {
					mMessageAdapter.refreshData(mMessageModelList);
				} else {
					for (int i = 0; i < mMessageModelList.size(); i++) {
						mMessageAdapter.addItem(mMessageModelList.get(i));
					}
				}
			}
		} else {
			// An empty refresh shows the no-data view and empties the adapter; an empty load-more
			// page only ends load-more mode and keeps the rows already shown.
			if (isLoadMore == false) {
				showNoData();
			} else {
				isLoadMore = false;
			}
		}
	}

	@Override
	public void onRefresh() {
		nowPage = DEFAULT_PAGE_NUMBER;
		getMessages(nowPage);
	}

	private void getMessages(int pageNo) {
		loadLocal(pageNo, Constant.DEFAULT_DEFAULTSIZE);
	}

	private void loadLocal(int pageNo, int pageSize) {
		new LoadLocalTask().execute(pageNo, pageSize);
	}

	private class LoadLocalTask extends
			AsyncTask<Integer, Integer, List<PushModel>> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onCancelled(List<PushModel> result) {
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(List<PushModel> result) {
			loadListView(result);
			// Reset after loadListView so the next page delivered counts as a refresh unless
			// onLoadMore sets it again.
			isLoadMore = false;
			listView.stopRefresh();
			listView.stopLoadMore();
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
		protected List<PushModel> doInBackground(Integer... params) {
			// params holds the page number, then the page size, in the order loadLocal passes
			// them.
			return MessageDBManager.getMessageList(params[0], params[1]);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		onRefresh();
		super.onResume();
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		++nowPage;
		getMessages(nowPage);
	}

	private void showNoData() {
		if (isLoadMore == true) {
			isLoadMore = false;
		} else {
			listNoData.setVisibility(View.VISIBLE);
			if (null != mMessageAdapter) {
				mMessageAdapter.clear();
			}
		}
	}

	/**
	 * Handed to every adapter this fragment creates; removal here is driven by onRightItemClick
	 * instead.
	 */
	private MessageAdapter.DeleteCallBack mDeleteCallBack = new MessageAdapter.DeleteCallBack() {

		@Override
		public void delete(int id) {
		}
	};

	@Override
	public void onRightItemClick(View v, int position) {
		if (null != mMessageAdapter) {
			// The toast shows the tapped position as text before the item at that position is
			// looked up.
			ToastUtil.showShort(mActivity, position + "");
			PushModel mPushModel = (PushModel) mMessageAdapter
					.getItem(position);
			if (mPushModel != null) {
				new DeleteTask().execute(mPushModel.getId());
			}
		}
	}

	private class DeleteTask extends AsyncTask<Integer, Integer, Boolean> {
		/**
		 * The same key is used by showLoading in onPreExecute and by hideLoading on completion and
		 * on both cancel paths, so the indicator is dismissed however the task ends.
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
			// Reloads page 0 so the list no longer shows the deleted message.
			onRefresh();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.showLoading(mActivity, soleCode);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			return MessageDBManager.deleteMessageById(params[0]);
		}
	}

}
