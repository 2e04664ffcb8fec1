/*
 * Lists schools by name, and tapping a row picks that school for login. The click saves the
 * school's host and name through PreferenceHelper, launches LoginActivity and finishes the hosting
 * activity.
 */
package com.solnoro.newsofxiangyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.School;
import com.solnoro.newsofxiangyang.login.LoginActivity;

import java.util.List;

/**
 * 学校列表
 * 
 */
public class SchoolAdapter extends BaseAdapter<School> {


	public SchoolAdapter(Context activity, List<School> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		viewHolder holder;
		if (view == null) {
			holder = new viewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.school_item, null);
			holder.text = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		} else {
			holder = (viewHolder) view.getTag();
		}
		final School bean = getItem(position);
		holder.text.setText(bean.getThe_name());
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both preferences are saved before the login screen is launched. finish() then
				// takes the school list off the back stack, so pressing back from login does not
				// return to it.
				Intent in = new Intent(mActivity, LoginActivity.class);
				PreferenceHelper.saveHost(mActivity, bean.getThe_host());
				PreferenceHelper.saveSchoolName(mContext, bean.getThe_name());
				mActivity.startActivity(in);
				mActivity.finish();
			}
		});
		return view;
	}

	class viewHolder {
		TextView text;
	}
}
