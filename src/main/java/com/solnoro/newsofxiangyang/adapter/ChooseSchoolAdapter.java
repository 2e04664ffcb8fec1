package com.solnoro.newsofxiangyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.entity.SchooleOrClassBean;

import java.util.List;

public class ChooseSchoolAdapter extends BaseAdapter<SchooleOrClassBean> {

	private boolean xianshi;
	/**
	 * 1 shows each item's name; any other value shows its stuid instead.
	 */
	int isStu;//1:选班级，0：选学生
	public ChooseSchoolAdapter(Context activity, List<SchooleOrClassBean> list,boolean xianshi,int isStu) {
		super(activity, list);
		this.xianshi=xianshi;
		this.isStu=isStu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hodler=null;
		if(convertView==null) {
			hodler=new Holder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.choose_shcool_item, null);
			hodler.txt=(TextView) convertView.findViewById(R.id.txt_name);
			hodler.img_arrow=(ImageView) convertView.findViewById(R.id.img_arrow);
			// Arrow visibility is set only when a row is first inflated. Recycled rows keep it,
			// which holds because xianshi is only assigned in the constructor.
			if(xianshi) {
				hodler.img_arrow.setVisibility(View.VISIBLE);
			}else {
				hodler.img_arrow.setVisibility(View.GONE);
			}
			convertView.setTag(hodler);
		}else {
			hodler=(Holder) convertView.getTag();
		}
		SchooleOrClassBean bean=getItem(position);
		if(isStu==1) {//传值是班级的话显示的选项为班级的名称
			hodler.txt.setText(bean.getName());
		}else {
			hodler.txt.setText(bean.getStuid());//朋友进入初始列表显示学生的姓名
		}
		return convertView;
	}
	
	class Holder {
		TextView txt;
		ImageView img_arrow;
	}

}
