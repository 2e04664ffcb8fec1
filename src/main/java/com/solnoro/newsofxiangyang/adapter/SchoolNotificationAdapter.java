/*
 * Shows school notices as rows with publisher, title and send time, reusing rows through a
 * ViewHolder tag. Each row's click listener opens NoticeNewsDatailActivity and passes the notice's
 * id and member_id under the extras "id" and "member_id".
 */
package com.solnoro.newsofxiangyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.entity.NoticeNewsBean;
import com.solnoro.newsofxiangyang.ui.NoticeNewsDatailActivity;

import java.util.List;

/**
 * 学校通知列表
 * 
 */
public class SchoolNotificationAdapter extends BaseAdapter<NoticeNewsBean>{

	public SchoolNotificationAdapter(Context activity, List<NoticeNewsBean> list) {
		super(activity, list);
		
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_classnotification, null);
			viewHolder.publisher = (TextView) view.findViewById(R.id.classNotificatin_publisher);
			viewHolder.title = (TextView) view.findViewById(R.id.classNotificatin_title);
			viewHolder.time = (TextView) view.findViewById(R.id.classNotificatin_time);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final NoticeNewsBean item=getItem(position);
		viewHolder.publisher.setText("发布人："+item.getMember_name());
		viewHolder.title.setText(item.getTitle());
		// Unlike the list in NoticeNewsAdapter, the send time is shown untrimmed, exactly as
		// stored on the bean.
		viewHolder.time.setText(item.getSend_time());
		// The listener is rebound on every call, so it captures the item now in this row rather
		// than the one a recycled view held before.
		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent in = new Intent(mContext,NoticeNewsDatailActivity.class);
				in.putExtra("id", item.getId());
				in.putExtra("member_id", item.getMember_id());
				mContext.startActivity(in);
			}
		});
		return view;
	}
	class ViewHolder {
		private TextView publisher,time,title;

	}
}
