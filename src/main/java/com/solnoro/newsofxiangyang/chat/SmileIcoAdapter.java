/*
 * Fills a fixed grid of 24 emoticon cells. Positions inside the data list decode an image stream
 * from "/assets/emo/" plus the map's "string" value. Position 20, when it lies past the list,
 * shows the delete button, and other positions past the list stay blank. Row views are reused
 * through a Holder stored in each view's tag.
 */
package com.solnoro.newsofxiangyang.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solnoro.newsofxiangyang.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmileIcoAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, String>> dataList;

	public SmileIcoAdapter(Context context, List<HashMap<String, String>> data) {
		this.mContext = context;
		this.dataList = data;
	}

	@Override
	public int getCount() {
		// The count is fixed at 24 whatever the size of the data, so getItem returns null for
		// every position past the list.
		return 24;
	}

	@Override
	public Object getItem(int position) {
		if (position < dataList.size()) {
			return dataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.smile_ico_view_item, null);
			mHolder = new Holder();
			mHolder.icoImg = (ImageView) convertView.findViewById(R.id.ico_img);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		Map<String, String> mdata = (Map<String, String>) this.getItem(position);
		if (mdata != null) {
			// For example, a "string" value of "a.png" loads "/assets/emo/a.png".
			String imgName = "/assets/emo/"+mdata.get("string");
			try {
				InputStream in = getClass().getResourceAsStream(imgName);
				Bitmap bit = BitmapFactory.decodeStream(in);
				mHolder.icoImg.setImageBitmap(bit);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Position 20 acts as the delete key only when the data list has 20 or fewer entries.
			if(position == 20){
				mHolder.icoImg.setImageResource(R.drawable.smile_delete_selector);
			} else {
				// Clearing the image keeps a recycled view from showing the icon of its previous
				// cell.
				mHolder.icoImg.setImageBitmap(null);
			}
		}
		return convertView;
	}

	class Holder {
		ImageView icoImg;
	}
}
