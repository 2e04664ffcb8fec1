/*
 * Generic list adapter base that owns the backing list and answers count, item and id lookups from
 * it, so subclasses only supply getView. Changes go through clear and addAll, which each call
 * notifyDataSetChanged so the attached list redraws.
 */
package com.solnoro.newsofxiangyang.adapter;

import android.app.Activity;
import android.content.Context;

import com.solnoro.newsofxiangyang.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 Adapter 基类：持有数据列表，子类只需实现 getView
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected Context mContext;
	protected Activity mActivity;
	protected BaseApplication mApplication;
	protected List<T> list;

	public BaseAdapter(Context context, List<T> list) {
		this.mContext = context;
		// Null when the context is not an Activity, for example an application context.
		this.mActivity = context instanceof Activity ? (Activity) context : null;
		this.mApplication = BaseApplication.getInstance();
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		this.list = list == null ? new ArrayList<T>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}
}
