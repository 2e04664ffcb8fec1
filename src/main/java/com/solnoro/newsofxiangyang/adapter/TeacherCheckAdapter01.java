/*
 * Shows teachers with a checkbox each, and the box state is read from the bean's ischecked flag
 * every time a row is drawn. Taps on a box are passed as the row position to an OnCheckedListener
 * set by the caller. The adapter itself never changes the bean.
 */
package com.solnoro.newsofxiangyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.entity.TeachersBean;

import java.util.List;

//学校通知下边的清单  
public class TeacherCheckAdapter01 extends BaseAdapter<TeachersBean>{

	public OnCheckedListener mchecklistener;

	public TeacherCheckAdapter01(Context activity,
			List<TeachersBean> list) {
		super(activity, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.teacher_check_layout01, null);
			holder.cb=(CheckBox) convertView.findViewById(R.id.cb);
			holder.txt=(TextView) convertView.findViewById(R.id.txt);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		TeachersBean bean=getItem(position);
		// The checkbox mirrors the bean on every getView. Unless the listener updates ischecked
		// and redraws, a tapped box reverts to the bean's state the next time the row is drawn.
		if(bean.isIschecked()) {
			holder.cb.setChecked(true);
		}else {
			holder.cb.setChecked(false);
		}
		
		// An OnClickListener is used rather than a checked-change listener, so the setChecked
		// calls above do not fire the callback. The final position is captured, and a null
		// listener makes the tap a no-op.
		holder.cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mchecklistener!=null) {
					mchecklistener.dochecked(position);
				}
			}
		});
		holder.txt.setText(bean.getReal_name());
		return convertView;
	}
	
	class Holder {
		CheckBox cb;
		TextView txt;
	}

	public void setOnCheckedListener(OnCheckedListener mchecklistener) {
		this.mchecklistener=mchecklistener;
	}

	public interface OnCheckedListener {
		void dochecked(int position);
	}
}
