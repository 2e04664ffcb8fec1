/*
 * Shows each CallName's name in one text row and colours the row at the chosen index blue with
 * white text, and every other row white with black text.
 */
package com.solnoro.newsofxiangyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.entity.CallName;

import java.util.List;

/**
 * 称谓选择对话框的 Adapter，选中的一项高亮
 */
public class DialogAdapter extends BaseAdapter<CallName> {

	/**
	 * -1 matches no position, so nothing is highlighted until setIndex is called.
	 */
	private int index = -1;

	public DialogAdapter(Context context, List<CallName> list) {
		super(context, list);
	}

	public void setIndex(int index) {
		// Followed by a full redraw so the old highlight clears and the new one appears.
		this.index = index;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_item, null);
		}
		TextView txt = (TextView) convertView.findViewById(R.id.chengwei);
		txt.setText(getItem(position).getCall_name());
		// Rows are recycled, so both colours are set on every row; otherwise a reused highlighted
		// row would keep its blue background.
		boolean picked = position == index;
		txt.setBackgroundColor(mContext.getResources().getColor(picked ? R.color.blue_light : R.color.white));
		txt.setTextColor(mContext.getResources().getColor(picked ? R.color.white : R.color.black));
		return convertView;
	}
}
