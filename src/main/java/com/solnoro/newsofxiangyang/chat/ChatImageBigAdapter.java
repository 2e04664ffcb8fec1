/*
 * Builds image pager pages from a list of strings and picks a display path for each entry. Entries
 * containing an http or https scheme go to the shared application image loader. Entries starting
 * with "/" are decoded from local storage with downsampling, and anything else is shown as centred
 * text. Each page's image view is tagged with its string so the hosting activity can find it
 * again. After layout, the view is told the usable screen size.
 */
package com.solnoro.newsofxiangyang.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.util.Log;

import java.util.List;

public class ChatImageBigAdapter extends PagerAdapter {
	private static int IMAGE_MAX_WIDTH = 480;
	private static int IMAGE_MAX_HEIGHT = 960;
	private final List<String> photoList;
	Context context;

	public ChatImageBigAdapter(List<String> photoList, Context context) {
		super();
		this.photoList = photoList;
		this.context = context;

	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * These fields are shared by every page: each instantiateItem call overwrites them, and every
	 * pending layout listener reads the latest values.
	 */
	private ViewTreeObserver viewTreeObserver;
	private int window_height;
	private int window_width;
	private int state_height;

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.setBackgroundColor(Color.BLACK);
		final DragImageView dragImageView = new DragImageView(context);
		final TextView text = new TextView(context);
		dragImageView.setScaleType(ScaleType.FIT_CENTER);
		window_width = BaseActivity.displayWidth;
		window_height = BaseActivity.displayHeight;
		text.setTextColor(context.getResources().getColor(R.color.pinkwhite));
		text.setTextSize(20);
		text.setGravity(Gravity.CENTER);
		// The test is contains, not startsWith, so a scheme anywhere in the string sends it to the
		// network loader.
		if (photoList.get(position).contains("http://") || photoList.get(position).contains("https://")) {
			text.setVisibility(View.GONE);
			Log.e("imgUrl", "http:" + photoList.get(position) + ",position:"
					+ position);
			BaseApplication.mApplication.imageLoader.displayImage(
					photoList.get(position),
					dragImageView);
		} else if(photoList.get(position).startsWith("/")){
			text.setVisibility(View.GONE);
			Log.e("imgUrl", "local:" + photoList.get(position) + ",position:"
					+ position);
			setImageSrc(dragImageView,photoList.get(position));
		}else {
			text.setVisibility(View.VISIBLE);
			dragImageView.setVisibility(View.GONE);
			text.setText(photoList.get(position));
		}
		dragImageView.setmActivity(context);
		// The tag is the raw list string, which the pager activity passes to findViewWithTag; if
		// two entries are equal, the first matching view is found.
		dragImageView.setTag(photoList.get(position));
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// 获取状况栏高度
						state_height = BaseActivity.state_height;
						// The status bar height is subtracted, so a 1280 display with a 50 status
						// bar gives a usable height of 1230.
						dragImageView.setScreen_H(window_height
								- state_height);
						dragImageView.setScreen_W(window_width);
					}
				});
		container.addView(dragImageView);
		container.addView(text);
		// Both views are added, but only the visible one is returned as the page key, which
		// isViewFromObject then matches by identity.
		return dragImageView.getVisibility() == View.VISIBLE ? dragImageView : text;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void setImageSrc(ImageView imageView, String imagePath) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = getImageScale(imagePath);
		Bitmap bm = BitmapFactory.decodeFile(imagePath, option);
		imageView.setImageBitmap(bm);
	}

	/**
	 * Reads only the image bounds, then doubles the sample size while either scaled side is still
	 * at least 480 wide or 960 high. For 1920x1080 the width steps 1920, 960, 480 (still not below
	 * 480), then 240, and 1080/8 is 135, so the result is 8.
	 */
	private static int getImageScale(String imagePath) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, option);
		int scale = 1;
		while (option.outWidth / scale >= IMAGE_MAX_WIDTH
				|| option.outHeight / scale >= IMAGE_MAX_HEIGHT) {
			scale *= 2;
		}
		return scale;
	}
}
