/*
 * Shows one notice laid out like a news article, with an ad below it and controls to message or
 * call the sender. Two tasks run in parallel, tagged Detail and Adv. The Detail answer is kept in
 * the field re, and the message and phone click handlers read the sender's number from it. The
 * member id for the request comes from PreferenceHelper, and the ad comes from the notice ad
 * endpoint.
 */
package com.solnoro.newsofxiangyang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.chat.ChatImageViewPageActivity;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.AdBean;
import com.solnoro.newsofxiangyang.entity.ClassNoticeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知 新闻
 *
 */
public class NoticeNewsDatailActivity extends BaseActivity {


	private TextView message;
	private TextView phone;
	private TextView title;
	private TextView publisher;
	private TextView publisherBottom;
	private TextView publishTime;
	private ImageView imgContent;
	private TextView content;
	private WebView adv;
	/**
	 * The notice id from the id extra, sent as notice_id.
	 */
	String id;
	/**
	 * Null until the Detail task returns. It is also set when the server reports failure, which is
	 * why the click handlers check the type as well.
	 */
	Result<ClassNoticeBean> re;
	/**
	 * Tags for the two parallel tasks, used by the switches in doInBackground and onResult.
	 */
	public static final int Detail = 0;
	public static final int Adv = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_noticenewsdetail);
		setTitle("通知详情");
		id = getIntent().getStringExtra("id");
		// INVISIBLE hides the right header area but keeps its space in the header layout.
		Right_layout.setVisibility(View.INVISIBLE);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		publisher = (TextView) findViewById(R.id.publisher);
		publishTime = (TextView) findViewById(R.id.publishTime);
		content = (TextView) findViewById(R.id.content);
		publisherBottom = (TextView) findViewById(R.id.publisherBottom);
		message = (TextView) findViewById(R.id.message);
		phone = (TextView) findViewById(R.id.phone);
		adv = (WebView) findViewById(R.id.adv);
		imgContent = (ImageView) findViewById(R.id.Imagecontent);
		// The two tasks are independent, so the ad can appear before or after the notice.
		new Asyn().execute(Detail);
		new Asyn().execute(Adv);
		message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both handlers read re, which only the Detail result sets, and do nothing until it
				// has loaded. Message gets an empty third argument.
				if (re == null || re.getType() != 1) {
					return;
				}
				Message(re.list.get(0).getMember_tel(), NoticeNewsDatailActivity.this, "");

			}
		});
		phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (re == null || re.getType() != 1) {
					return;
				}
				Call(re.list.get(0).getMember_tel(), NoticeNewsDatailActivity.this);
			}
		});

	}

	@SuppressWarnings("unchecked")
	class Asyn extends AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			showProgressDialog(mContext);
		}
		
		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object result = null;
			Map<String, String> map;
			String url;
			switch (what) {
			case Detail:
				url = "/index.php?m=notice&a=get_detail";
				map = new HashMap<String, String>();
				map.put("notice_id",id);
				map.put("member_id",PreferenceHelper.getUserID(NoticeNewsDatailActivity.this));
				result = mApplication.task.CommonPost(url, map, ClassNoticeBean.class.getSimpleName(), NoticeNewsDatailActivity.this);
				break;
			case Adv:
				url = "/index.php?m=ad&a=get_ad_notice_detail";
				map = new HashMap<String, String>();
				map.put("main_host", "http://www.portal.example");
				result = mApplication.task.CommonPost(url, map, AdBean.class.getSimpleName(), NoticeNewsDatailActivity.this);
				break;
			}
			return result;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			dismissProgressDialog(mContext);
		}
		
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case Detail:
				// This is assigned before the type check, so a failed answer still replaces any
				// earlier re and the click handlers stay inactive.
				re = (Result<ClassNoticeBean>) result;
				if (re.getType() == 1) {
					ClassNoticeBean bean = re.getList().get(0);
					title.setText(bean.getTitle());
					publisher.setText("发布人：" + bean.getMember_name());
					publisherBottom.setText("发布人：" + bean.getMember_name());
					publishTime.setText("发布时间：" + bean.getSend_time());
					content.setText(bean.getThe_content());
					BaseApplication.mApplication.imageLoader.displayImage(bean.getImg(), imgContent);	
					Log.e("bean.getSend_time()", String.valueOf(bean.getSend_time()));
					// A one-item list is built fresh for this result and captured by the listener
					// below, so a tap always opens the viewer on its single picture.
					final List<String> imageList = new ArrayList<String>();
					imageList.add(bean.getImg());
					imgContent.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent in = new Intent(mContext, ChatImageViewPageActivity.class);
							in.putExtra("imagelist", (Serializable) imageList);
							// The viewer gets its start position as the string "0" under the extra
							// key lastPositon, the same as in NoticeInfoActivity.
							in.putExtra("lastPositon", "0");
							mContext.startActivity(in);

						}
					});
				} else {
					showText(re.getMsg());
				}
				break;
			case Adv:
				Result<AdBean> reAd = (Result<AdBean>) result;
				if (reAd.getType() == 1) {
					AdBean bean = reAd.list.get(0);
					// Same wrapper as the news detail screen: scaling is locked, body and images
					// are capped at screen width, and text is 13px.
					String headHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><style type=\"text/css\">body{max-width:100%;} img{max-width:100%;overflow:hidden;}</style></head><body style=\"font-size:13px;\">";
					String footHtml = "</body></html>";
					// utf-8 is given as the encoding so that non-ASCII text in the ad content
					// decodes correctly.
					adv.loadDataWithBaseURL(null, headHtml + bean.getContent()
							+ footHtml, "text/html", "utf-8", null);
				} else {
					// A failed ad answer also shows the server message, so the screen can show two
					// messages if both tasks fail.
					showText(reAd.getMsg());
				}
				break;
			}
		}
	}
}
