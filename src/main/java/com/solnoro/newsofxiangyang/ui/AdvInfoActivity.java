/*
 * Opens an ad detail screen and, once the views are bound, runs one background request for ad
 * detail. On a successful answer, the ad's title is written into the text view.
 */
package com.solnoro.newsofxiangyang.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.entity.AdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告
 */
public class AdvInfoActivity extends BaseActivity {

	private TextView text;
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adv_info);
		setTitle("广告详情");
		initView();
	}

	private void initView() {
		text = (TextView) findViewById(R.id.adv_text);
		img = (ImageView) findViewById(R.id.adv_img);
		new Asyn().execute();
	}

	/**
	 * The simple class name passed to CommonPost and the Result<AdBean> cast in onResult must name
	 * the same bean type, or getT() returns something other than an AdBean.
	 */
	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Map<String, String> map = new HashMap<String, String>();
			map.put("main_host", "http://www.portal.example");
			return mApplication.task.CommonPost("/index.php?m=ad&a=get_ad_new_detail", map, AdBean.class.getSimpleName(), AdvInfoActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			Result<AdBean> re = (Result<AdBean>) result;
			// A type of 1 marks success. Any other type leaves the view untouched and shows no
			// message.
			if (re.getType() == 1){
				text.setText(re.getT().getTitle());
			}
		}
	}
}
