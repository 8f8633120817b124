package com.talmetra.parent.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.parent.client.R;
import com.talmetra.parent.client.module.MapModel;

import java.util.List;

/**
 * Rows of the map's child list: one child's name each.
 */
public class PopMenuAdapter extends BaseAdapter {
	private List<MapModel> mList;
	private Context mContext;

	public PopMenuAdapter(List<MapModel> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than the models.
		return position;
	}

	/**
	 * Reuses convertView when one is given. The cast needs the root of pop_menu_item to be a
	 * TextView itself.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pop_menu_item, parent, false);
		}
		((TextView) convertView).setText(mList.get(position).getChildName());
		return convertView;
	}
}
