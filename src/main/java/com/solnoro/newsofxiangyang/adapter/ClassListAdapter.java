/*
 * Shows a list of Group entries, one row per entry inflated from class_item, with the row's name
 * field filled from the group's long name. Inflated rows are reused through a Holder saved in the
 * view tag, so the child lookups happen once per inflated view.
 */
package com.solnoro.newsofxiangyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.entity.Group;

import java.util.List;

/**
 * 学校班级类别 Adapter
 * 
 * 
 */
public class ClassListAdapter extends BaseAdapter<Group>{

	public ClassListAdapter(Context activity, List<Group> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.class_item, null);
			holder.txt_name=(TextView) convertView.findViewById(R.id.class_name);
			holder.txt_headmaster=(TextView) convertView.findViewById(R.id.txt_headmaster);
			holder.txt_num=(TextView) convertView.findViewById(R.id.txt_num);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		// getItem(position) supplies the Group whose long_name becomes the row title, and it is
		// applied on every call so recycled rows show the current entry.
		Group bean=getItem(position);
		holder.txt_name.setText(bean.getLong_name());
		return convertView;
	}
	
	class Holder {
		TextView txt_name;
		TextView txt_headmaster;
		TextView txt_num;
	}

}
