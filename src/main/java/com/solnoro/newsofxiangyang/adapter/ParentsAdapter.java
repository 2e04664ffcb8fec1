/*
 * Renders a parents' contact list from ParentBean items: an avatar, the call name, and name and
 * phone lines with fixed labels. Rows are recycled through a ViewHolder in the view tag. The
 * avatar comes from the application's shared image loader when the bean has an image address;
 * otherwise a bundled placeholder is used.
 */
package com.solnoro.newsofxiangyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.entity.ParentBean;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.util.List;

public class ParentsAdapter extends BaseAdapter<ParentBean> {

	public ParentsAdapter(Context activity, List<ParentBean> list) {
		super(activity, list);

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_parentslist, null);
			viewHolder.textName = (TextView) view.findViewById(R.id.parentName);
			viewHolder.img = (ImageView) view.findViewById(R.id.item_parentImg);
			viewHolder.textSex = (TextView) view.findViewById(R.id.parentSex);
			viewHolder.textType = (TextView) view.findViewById(R.id.parentType);
			viewHolder.textPhone = (TextView) view.findViewById(R.id.parentphone);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ParentBean bean = getItem(position);
		// The placeholder branch matters for recycled rows, since without it a reused view would
		// keep the previous parent's photo.
		if (!StringUtils.isEmptyOrNull(bean.getImg())) {
			mApplication.imageLoader.displayImage(bean.getImg(), viewHolder.img);
		} else {
			viewHolder.img.setImageResource(R.drawable.photo_1);
		}
		// The call name is shown as given, while the name and phone values below are joined to
		// fixed labels.
		viewHolder.textType.setText(bean.getCall_name());
		viewHolder.textName.setText("姓名:" + bean.getReal_name());
		viewHolder.textPhone.setText("电话:" + bean.getLong_tel());
		return view;
	}

	class ViewHolder {
		private ImageView img;
		private TextView textName, textSex, textType,textPhone;
	}

}
