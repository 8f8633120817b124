/*
 * Shows push messages (PushModel) as list rows with title, message text and a formatted local
 * time. Each row is split into a full-width left part and a right part whose width comes from the
 * constructor. A click on the right part is reported with the row position to an optional
 * OnRightItemClickListener set through setOnRightItemClickListener. List changes go through
 * addItem, refreshData or clear, which redraw via notifyDataSetChanged.
 */
package com.talmetra.parent.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmetra.parent.client.R;
import com.talmetra.parent.client.inf.OnRightItemClickListener;
import com.talmetra.parent.client.module.PushModel;
import com.talmetra.parent.client.util.DateTimeUtil;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<PushModel> mList;
	private Context mContext;
	private DeleteCallBack mDeleteCallBack;
	/**
	 * Width of the right part in pixels, since LayoutParams sizes are pixel values.
	 */
	private int mRightWidth = 0;
	private OnRightItemClickListener mListener = null;

	public MessageAdapter(List<PushModel> mList, Context mContext,
			DeleteCallBack deleteCallBack, int rightWidth) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.mDeleteCallBack = deleteCallBack;
		mRightWidth = rightWidth;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public void addItem(PushModel item) {
		mList.add(item);
		notifyDataSetChanged();
	}

	public void refreshData(List<PushModel> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.message_item_layout, parent, false);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.titleTextView);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.contentTextView);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.timeTextView);
			viewHolder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			viewHolder.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Sizes are reapplied on every bind so recycled rows get the same widths. These are
		// LinearLayout params, so both parts must sit directly in a LinearLayout in the row
		// layout.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		viewHolder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		viewHolder.item_right.setLayoutParams(lp2);
		PushModel mPushModel = mList.get(position);
		viewHolder.title.setText(mPushModel.getTitle());
		viewHolder.content.setText(mPushModel.getMessage());

		// Turns the stored local time into text with a pattern giving year, month, day, hour,
		// minute and second.
		viewHolder.time.setText(DateTimeUtil.getLongToString(
				mPushModel.getmLocalTime(), "yyyy年MM月dd日 HH时mm分ss秒"));

		// The listener field is read at click time, so a listener set after binding still receives
		// clicks. The position reported is the one captured when the row was bound.
		viewHolder.item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}

			}
		});
		return convertView;
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
		RelativeLayout item_left;
		RelativeLayout item_right;
	}

	public interface DeleteCallBack {
		void delete(int id);
	}

	/**
	 * May be called before or after rows are bound; passing null stops click reports.
	 */
	public void setOnRightItemClickListener(OnRightItemClickListener listener) {
		this.mListener = listener;
	}
}
