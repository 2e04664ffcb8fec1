/*
 * Full-screen pager over the image list from the "imagelist" extra, opening at the index in the
 * "lastPositon" extra. The title tracks the page as "current/total". When the user leaves a page,
 * its image view's screen size is reset. A touch whose horizontal travel between down and up is
 * under 10 pixels closes the activity, while longer swipes page through the images.
 */
package com.solnoro.newsofxiangyang.chat;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatImageViewPageActivity extends BaseActivity {
	List<String> imageList = new ArrayList<String>();
	private ViewPager viewPage;
	private int index;
	private int lastPosition;
	private ChatImageBigAdapter adapter;
	private float start_mapX;
	private float start_mapY;
	private float end_mapX;
	private float end_mapY;
	public static final String TAG_IMAGE = "image";
	private RelativeLayout layout;
	private ImageView img_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_imagebigviewpage);
		index = getIntent().getExtras().getInt("lastPositon");
		imageList = getIntent().getStringArrayListExtra("imagelist");
		setTitle("1/" + imageList.size());
		setTitleBarHide();
		initView();
	}

	private void initView() {
		layout = (RelativeLayout) findViewById(R.id.layout);
		img_layout = (ImageView) findViewById(R.id.img_layout);
		viewPage = (ViewPager) findViewById(R.id.imageBig_viewpage);
		adapter = new ChatImageBigAdapter(imageList, this);
		viewPage.setAdapter(adapter);
		viewPage.setOnPageChangeListener(new OnPageChangeListener() {

			// 页面切换
			@Override
			public void onPageSelected(int position) {
				// lastPosition starts at 0, so selecting the current page again does nothing.
				// Otherwise the page being left is found by its tag, the same list string the
				// adapter set.
				if (position == lastPosition)
					return;
				DragImageView imgView = (DragImageView) viewPage
						.findViewWithTag(imageList.get(lastPosition));
				// Pages without a drawable, such as text-only entries whose image view is hidden,
				// are skipped.
				if (imgView != null && imgView.getDrawable() != null) {
					imgView.setScreen_H(displayHeight - state_height);
					imgView.setScreen_W(displayWidth);
				}
				// Updating lastPosition after the reset makes the next selection reset this page
				// in turn.
				lastPosition = position;
				ChatImageViewPageActivity.this.setTitle((lastPosition + 1) + "/"
						+ imageList.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPage.setCurrentItem(index);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only X is compared, so a mostly vertical drag also counts as a tap and finishes the
		// activity; the event is still passed on in every case.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Log.i("---------", "点");
			start_mapX = ev.getX();
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			end_mapX = ev.getX();
			if (Math.abs(end_mapX - start_mapX) < 10)
				finish();
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			Log.i("---------", "移动");
		}
		return super.dispatchTouchEvent(ev);
	}
}
