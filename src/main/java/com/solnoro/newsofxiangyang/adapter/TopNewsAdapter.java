/*
 * Fills each row of a news list from a TopNewsBean. getView inflates item_topnews once per
 * recycled view and caches its four child views in a Holder kept as the view's tag. It then writes
 * the title, source, trimmed time and image, and sets a click that opens NewsDeatailActivity with
 * the item's id under "news_id".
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
import com.solnoro.newsofxiangyang.entity.TopNewsBean;
import com.solnoro.newsofxiangyang.ui.NewsDeatailActivity;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.util.List;

public class TopNewsAdapter extends BaseAdapter<TopNewsBean> {

	public TopNewsAdapter(Context activity, List<TopNewsBean> list) {
		super(activity, list);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means the list has no row to recycle, so the layout is inflated and
		// its views are looked up once; otherwise the Holder stored in the tag supplies them
		// without another findViewById.
		if (convertView == null) {

			holder = new Holder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_topnews, null);

			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtFrom = (TextView) convertView.findViewById(R.id.from);
			holder.txtTime = (TextView) convertView.findViewById(R.id.time);
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		final TopNewsBean bean = getItem(position);
		holder.txtTitle.setText(bean.getTitle());
		holder.txtFrom.setText(bean.getMember_name());
		// Drops the first five and the last three characters, so a value shaped like yyyy-MM-dd
		// HH:mm:ss becomes MM-dd HH:mm.
		String time = bean.getCreat_time().substring(5,
				bean.getCreat_time().length() - 3);
		holder.txtTime.setText(time);
		// The image is only requested when the bean has a non-empty image URL; otherwise a recycled
		// row drops the previous item's image (and its pending load) for the layout's placeholder.
		if (!StringUtils.isEmptyOrNull(bean.getImg())) {
			mApplication.imageLoader.displayImage(bean.getImg(), holder.img);
		} else {
			mApplication.imageLoader.cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.photo_1);
		}
		// The listener is replaced on every bind and captures this position's final bean, so a
		// recycled row opens the item it now shows rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, NewsDeatailActivity.class);
				in.putExtra("news_id", bean.getId());
				mContext.startActivity(in);
			}
		});

		return convertView;
	}

	class Holder {
		private TextView txtTitle;
		private TextView txtFrom;
		private TextView txtTime;
		private ImageView img;
	}
}
