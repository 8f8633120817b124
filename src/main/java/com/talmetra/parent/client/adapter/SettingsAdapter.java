/*
 * Lists a parent's child bindings (UserBindModel), one row per binding with its display name,
 * registration code and a delete button, using the same row layout as the fence list. Pressing
 * delete passes the binding's children registration code and user ID to the BindDeleteCallBack.
 * Removing the row is left to later addItem, refreshData or clear calls, which redraw through
 * notifyDataSetChanged.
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
import com.talmetra.parent.client.module.UserBindModel;

import java.util.List;

public class SettingsAdapter extends BaseAdapter {
	private List<UserBindModel> mList;
	private Context mContext;
	private BindDeleteCallBack mDeleteCallBack;

	public SettingsAdapter(List<UserBindModel> mList, Context mContext,
			BindDeleteCallBack deleteCallBack) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.mDeleteCallBack = deleteCallBack;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public void addItem(UserBindModel item) {
		mList.add(item);
		notifyDataSetChanged();
	}

	public void refreshData(List<UserBindModel> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.settings_item_layout, parent, false);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.nameTextView);
			viewHolder.delete = (Button) convertView.findViewById(R.id.delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserBindModel mUserBindModel = mList.get(position);
		// Row text is the name followed by the code in parentheses, e.g. name Tom and code A12
		// give "Tom(A12)".
		viewHolder.nameText
				.setText(mUserBindModel.getUserNameShow() + "("
						+ mUserBindModel.getChildrenRegCode() + ")");
		// Rebound on each call since recycled buttons keep the old listener. The argument order is
		// code first, then user ID, matching BindDeleteCallBack.delete.
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDeleteCallBack.delete(mUserBindModel.getChildrenRegCode(),
						mUserBindModel.getUserID());
			}
		});
		return convertView;
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView nameText;
		Button delete;
	}

	public interface BindDeleteCallBack {
		void delete(String code, String ID);
	}
}
