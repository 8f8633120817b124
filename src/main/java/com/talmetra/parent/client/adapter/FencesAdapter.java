/*
 * Shows fence entries (HotPointModel) in a list, one row per entry with its info text and a delete
 * button. Pressing delete only hands the entry's remote ID to the FenceDeleteCallBack given at
 * construction. The row stays until the list is changed through addItem, refreshData or clear,
 * each of which calls notifyDataSetChanged so the bound list view redraws.
 */
package com.talmetra.parent.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talmetra.parent.client.R;
import com.talmetra.parent.client.module.HotPointModel;

import java.util.List;

public class FencesAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, not a copy, so addItem and clear also change the caller's
	 * list.
	 */
	private List<HotPointModel> mList;
	private Context mContext;
	private FenceDeleteCallBack mDeleteCallBack;

	public FencesAdapter(List<HotPointModel> mList, Context mContext,
			FenceDeleteCallBack deleteCallBack) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.mDeleteCallBack = deleteCallBack;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public void addItem(HotPointModel item) {
		mList.add(item);
		notifyDataSetChanged();
	}

	public void refreshData(List<HotPointModel> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Ids are row positions, so an entry's id shifts when entries before it are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view without a ViewHolder tag is inflated anew instead of being cast.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.settings_item_layout, parent, false);
			viewHolder.infoText = (TextView) convertView
					.findViewById(R.id.nameTextView);
			viewHolder.delete = (Button) convertView.findViewById(R.id.delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HotPointModel mHotPointModel = mList.get(position);
		viewHolder.infoText.setText(mHotPointModel.getInfo());
		// The listener is set on every bind because a recycled button still carries the previous
		// row's listener. The captured model makes a click report the entry shown at bind time.
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDeleteCallBack.delete(mHotPointModel.getRemoteID());
			}
		});
		return convertView;
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView infoText;
		Button delete;
	}

	public interface FenceDeleteCallBack {
		void delete(int remoteID);
	}
}
