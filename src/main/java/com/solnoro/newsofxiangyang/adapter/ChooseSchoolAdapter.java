/*
 * Fills a list of SchooleOrClassBean rows, one text line each, and reuses recycled row views
 * through a Holder kept in the view tag. The constructor fixes two choices for the adapter's
 * lifetime: whether the arrow icon is shown, and which bean field becomes the row text.
 */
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

	private boolean showArrow;
	int isStu;//1:选班级，0：选学生
	public ChooseSchoolAdapter(Context activity, List<SchooleOrClassBean> list,boolean showArrow,int isStu) {
		super(activity, list);
		this.showArrow=showArrow;
		this.isStu=isStu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.choose_shcool_item, null);
			holder.txt=(TextView) convertView.findViewById(R.id.txt_name);
			holder.img_arrow=(ImageView) convertView.findViewById(R.id.img_arrow);
			// Arrow visibility is set only when a row is first inflated. Recycled rows keep it,
			// which holds because showArrow is only assigned in the constructor.
			if(showArrow) {
				holder.img_arrow.setVisibility(View.VISIBLE);
			}else {
				holder.img_arrow.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		SchooleOrClassBean bean=getItem(position);
		// Only the value 1 selects the name. A value of 0, or any other value, falls through to
		// the stuid text.
		if(isStu==1) {//传值是班级的话显示的选项为班级的名称
			holder.txt.setText(bean.getName());
		}else {
			holder.txt.setText(bean.getStuid());//朋友进入初始列表显示学生的姓名
		}
		return convertView;
	}
	
	class Holder {
		TextView txt;
		ImageView img_arrow;
	}

}
