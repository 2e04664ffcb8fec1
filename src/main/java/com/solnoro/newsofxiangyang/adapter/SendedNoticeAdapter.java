/*
 * Lists sent notices, showing a title and a labelled add time in one ViewHolder-backed row per
 * ClassNoticeBean. Tapping a row starts NoticeInfoActivity and passes only the notice id under the
 * "id" extra.
 */
package com.solnoro.newsofxiangyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.entity.ClassNoticeBean;
import com.solnoro.newsofxiangyang.ui.NoticeInfoActivity;

import java.util.List;

/**
 * 发布通知列表
 * 
 */
public class SendedNoticeAdapter extends BaseAdapter<ClassNoticeBean> {

	public SendedNoticeAdapter(Context activity, List<ClassNoticeBean> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sendednoticelist, null);
			viewHolder.title = (TextView) view.findViewById(R.id.sended_title);
			viewHolder.time = (TextView) view.findViewById(R.id.sended_time);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final ClassNoticeBean item = getItem(position);
		viewHolder.title.setText(item.getTitle());
		// The time text is the raw addtime value after a fixed label, with no formatting.
		viewHolder.time.setText("发布时间："+item.getAddtime());
		// Rebinding the listener on each getView keeps the captured item matched to the row's
		// current position after recycling.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, NoticeInfoActivity.class).putExtra("id", item.getId()));
			}
		});
		return view;
	}

	class ViewHolder {
		private TextView title, time;
	}

}
