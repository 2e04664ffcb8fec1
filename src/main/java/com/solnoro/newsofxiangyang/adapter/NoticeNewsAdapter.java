/*
 * Lists notice messages, showing a title, the sender, a trimmed send time and a read or unread
 * icon for each row. Tapping a row opens NoticeNewsDatailActivity with the notice's id and
 * member_id. The tap also records that id in Nid, which getNid returns.
 */
package com.solnoro.newsofxiangyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.entity.NoticeNewsBean;
import com.solnoro.newsofxiangyang.ui.NoticeNewsDatailActivity;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.util.List;

/**
 * 通知消息 Adapter页面
 * 
 * 
 */
public class NoticeNewsAdapter extends BaseAdapter<NoticeNewsBean> {

	public String getNid() {
		return Nid;
	}

	public void setNid(String nid) {
		Nid = nid;
	}
	/**
	 * Holds the id of the most recently tapped notice and stays null until a row is clicked.
	 */
	private String Nid;

	public NoticeNewsAdapter(Context activity, List<NoticeNewsBean> list) {
		super(activity, list);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.news_item, null);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txtFrom = (TextView) convertView.findViewById(R.id.txt_from);
			holder.txtAuthor = (TextView) convertView.findViewById(R.id.txt_author);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			holder.img = (ImageView) convertView.findViewById(R.id.img_read);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final NoticeNewsBean bean = getItem(position);
		holder.txtTitle.setText(bean.getTitle());
		holder.txtFrom.setText(bean.getMember_name());
		holder.txtAuthor.setText("发布人："+bean.getMember_name());
		if (!StringUtils.isEmptyOrNull(bean.getSend_time())) {
			// Drops the first five characters and the last three. For a value shaped like
			// yyyy-MM-dd HH:mm:ss, this leaves MM-dd HH:mm.
			String time=bean.getSend_time().substring(5, bean.getSend_time().length()-3);
			holder.txtTime.setText(time);
		}
		// Only the exact string "1" counts as read; every other value shows the unread icon.
		if (bean.getIs_read().equals("1")) {
			holder.img.setBackgroundResource(R.drawable.ico_read);
		} else {
			holder.img.setBackgroundResource(R.drawable.ico_unread);
		}
		// A new listener is attached on each call and replaces the one from the row's previous
		// item. The captured bean therefore always matches the row currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, NoticeNewsDatailActivity.class);
				notifyDataSetChanged();
				in.putExtra("id", bean.getId());
				setNid(bean.getId());
				in.putExtra("member_id", bean.getMember_id());
				mContext.startActivity(in);
			}
		});
		return convertView;
	}

	class Holder {
		private TextView txtTitle, txtFrom, txtAuthor, txtTime;
		private ImageView img;
	}
}
