/*
 * Renders a list of Classbean items, each row inflated from item_class and showing the bean's
 * t_class value. Rows are recycled: a ViewHolder stored as the view tag caches the child views, so
 * findViewById runs only once per inflated row.
 */
package com.solnoro.newsofxiangyang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.entity.Classbean;

import java.util.List;

/**
 * 我的好友：班级列表
 * 
 */
@SuppressLint("ParserError")
public class ClassAdapter extends BaseAdapter<Classbean> {


	public ClassAdapter(Context activity, List<Classbean> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_class, null);
			viewHolder.cbx=(CheckBox) view.findViewById(R.id.cbx);
			viewHolder.text = (TextView) view.findViewById(R.id.itemtext_class);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The text is set on every call, for new and recycled rows alike, so a reused row never
		// keeps an earlier item's class name.
		Classbean bean= getItem(position);
		viewHolder.text.setText(bean.getT_class());

		return view;
	}

	class ViewHolder {
		private CheckBox cbx;
		private TextView text;
	}
}
