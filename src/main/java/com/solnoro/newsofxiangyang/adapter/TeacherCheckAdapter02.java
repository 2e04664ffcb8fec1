/*
 * Lists Group entries by long name and highlights one chosen row. The index field names the
 * highlighted position: that row gets a blue_light background with white text, and the rest get
 * white backgrounds with black text.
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

//学校通知下边的清单  
public class TeacherCheckAdapter02 extends BaseAdapter<Group>{


	public TeacherCheckAdapter02(Context activity,
			List<Group> list) {
		super(activity, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.newclass_item, null);
			holder.txt=(TextView) convertView.findViewById(R.id.class_Name);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		Group bean=getItem(position);
		holder.txt.setText(bean.getLong_name());
		// Both branches set colours, because a recycled row may still carry the highlight. The
		// default index of -1 matches no position, so nothing is highlighted at first.
		if(index==position) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.blue_light));
			holder.txt.setTextColor(mContext.getResources().getColor(R.color.white));
		}else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.txt.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		return convertView;
	}
	
	class Holder {
		TextView txt;
	}

	private int index=-1;

	public int getIndex() {
		return index;
	}

	/**
	 * This only stores the value. The list shows the new highlight after its next redraw, such as
	 * after a notifyDataSetChanged call.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

}
