/*
 * Builds the teacher directory rows from TeachersBean items: an avatar, the call name, a labelled
 * name and phone, and a sex line. Rows are reused through a ViewHolder tag. The application's
 * image loader fetches the avatar when an image address exists. Otherwise a bundled placeholder is
 * set, so a recycled row drops the previous teacher's photo.
 */
package com.solnoro.newsofxiangyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.entity.TeachersBean;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.util.List;

/**
 * 通录
 * 
 */
public class TeacherListAdapter extends BaseAdapter<TeachersBean> {

	public TeacherListAdapter(Context activity, List<TeachersBean> list) {
		super(activity, list);

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_teacherlist, null);
			viewHolder.textName = (TextView) view.findViewById(R.id.teacherName);
			viewHolder.img = (ImageView) view.findViewById(R.id.item_teacheImg);
			viewHolder.textSex = (TextView) view.findViewById(R.id.teacherSex);
			viewHolder.textType = (TextView) view.findViewById(R.id.teacherType);
			viewHolder.textPhone = (TextView) view.findViewById(R.id.teacherphone);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		TeachersBean bean = getItem(position);
		if (!StringUtils.isEmptyOrNull(bean.getImg())) {
			mApplication.imageLoader.displayImage(bean.getImg(), viewHolder.img);
		} else {
			viewHolder.img.setImageResource(R.drawable.photo_1);
		}
		viewHolder.textType.setText(bean.getCall_name());
		viewHolder.textName.setText("姓名:" + bean.getReal_name());
		viewHolder.textPhone.setText("电话:" + bean.getLong_tel());
		// A sex value of "1" shows male; any other value, including an empty string, shows female.
		// Both branches set the text, so a reused row never keeps the prior teacher's sex.
		if (bean.getSex().equals("1")) {
			viewHolder.textSex.setText("性别：男");
		} else {
			viewHolder.textSex.setText("性别：女");
		}
		return view;
	}

	class ViewHolder {
		private ImageView img;
		private TextView textName, textSex, textType,textPhone;
	}

}
