/*
 * Draws the home-screen grid cells from MainData items, each with an icon resource, a label and an
 * optional count badge. The adapter holds two string counters, num and teachNum, and reads them on
 * every getView. A caller therefore sets them and then redraws the grid to update the badges.
 */
package com.solnoro.newsofxiangyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.entity.MainData;

import java.util.List;

/**
 * 首页详细五功能 Adapter
 * 
 */
public class MainGridViewAdapter extends BaseAdapter<MainData> {

	public MainGridViewAdapter(Context activity, List<MainData> list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_maingridview, null);
			viewHolder.img = (ImageView) view.findViewById(R.id.item_gridimg);
			viewHolder.txt = (TextView) view.findViewById(R.id.item_gridtxt);
			viewHolder.text_num=(TextView) view.findViewById(R.id.text_num);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		MainData bean=getItem(position);
		viewHolder.img.setImageResource(bean.getImg());
		viewHolder.txt.setText(bean.getTxt());
		// The badge is chosen by matching the label text: 班级通知 uses num and 学校通知 uses teachNum,
		// and a count of "0" hides it. Every branch sets visibility, because a recycled cell may
		// still carry the badge of another label.
		if(bean.getTxt().equals("班级通知")&&!num.equals("0")){
			viewHolder.text_num.setVisibility(View.VISIBLE);
			viewHolder.text_num.setText(num);
		}else if(bean.getTxt().equals("学校通知")&&!teachNum.equals("0")){
			viewHolder.text_num.setVisibility(View.VISIBLE);
			viewHolder.text_num.setText(teachNum);
		}else {
			viewHolder.text_num.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * With the default "0", no badge appears until a caller sets a count.
	 */
	private String num="0";
	private String teachNum="0";

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTeachNum() {
		return teachNum;
	}

	public void setTeachNum(String teachNum) {
		this.teachNum = teachNum;
	}

	class ViewHolder {
		private ImageView img;
		private TextView txt,text_num;
	}

}
