/*
 * Shows one news item, whose id arrives in the news_id extra, with an ad block below it. Two tasks
 * of the inner class run at once, each tagged Detail or Adv. doInBackground picks the endpoint and
 * bean type from that tag, and onResult sends the answer to the matching views. Each task shows a
 * progress dialog before it runs and dismisses it before its result is handled.
 */
package com.solnoro.newsofxiangyang.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.entity.AdBean;
import com.solnoro.newsofxiangyang.entity.TopNewsBean;

import java.util.HashMap;
import java.util.Map;

public class NewsDeatailActivity extends BaseActivity {
	private TextView title;
	private TextView publisher;
	private TextView publishTime;
	private ImageView imgContent;
	private TextView content;
	private WebView adv;
	/**
	 * Starts empty but is overwritten in onCreate by the news_id extra, which is null if the
	 * caller did not supply it.
	 */
	String id = "";
	/**
	 * Task tags passed to execute and read back as what. They only need to differ from each other.
	 */
	public static final int Detail = 0;
	public static final int Adv = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_newsdeatil);
		setTitle("新闻详情");
		Right_layout.setVisibility(View.INVISIBLE);
		id = getIntent().getStringExtra("news_id");
		initView();
		
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		publisher = (TextView) findViewById(R.id.piblicher);
		publishTime = (TextView) findViewById(R.id.piblichTimer);
		imgContent = (ImageView) findViewById(R.id.img_content);
		content = (TextView) findViewById(R.id.content);
		adv= (WebView) findViewById(R.id.adv);
		// The views must be bound before these start, because onResult writes into them. The two
		// tasks are independent, so either answer may arrive first.
		new Asyn().execute(Detail);
		new Asyn().execute(Adv);
	}

	@SuppressWarnings("unchecked")
	class Asyn extends AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			showProgressDialog(NewsDeatailActivity.this);
		}
		
		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object result = null;
			Map<String, String> map;
			String url;
			switch (what) {
			case Detail:
				url = "/index.php?m=news&a=get_detail";
				map = new HashMap<String, String>();
				map.put("news_id",id);
				result = mApplication.task.CommonPost(url, map, TopNewsBean.class.getSimpleName(), NewsDeatailActivity.this);
				break;
			case Adv:
				url = "/index.php?m=ad&a=get_ad_new_detail";
				map = new HashMap<String, String>();
				map.put("main_host", "http://www.portal.example");
				result = mApplication.task.CommonPost(url, map, AdBean.class.getSimpleName(), NewsDeatailActivity.this);
				break;
			}
			return result;
		}
		
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			dismissProgressDialog(NewsDeatailActivity.this);
		}
		
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case Detail:
				Result<TopNewsBean> re = (Result<TopNewsBean>)result;
				if (re.getType() == 1){
					// Only the first list entry is shown, so a successful answer is taken to carry
					// at least one item.
					TopNewsBean bean = re.getList().get(0);
					BaseApplication.mApplication.imageLoader.displayImage(bean.getImg(), imgContent);
					title.setText(bean.getTitle());
					publisher.setText("发布人："+bean.getMember_name());
					publishTime.setText("发布时间："+bean.getCreat_time());
					content.setText(bean.getContent());
				}else{
					showText(re.getMsg());
				}
				break;
			case Adv:
				Result<AdBean> reAd = (Result<AdBean>)result;
				if (reAd.getType() == 1){
					AdBean bean = reAd.list.get(0);
					// The ad content is an HTML fragment. It is wrapped in a page whose viewport
					// locks scaling and whose styles cap body and image width at the screen, so
					// wide images do not force sideways scrolling.
					String headHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><style type=\"text/css\">body{max-width:100%;} img{max-width:100%;overflow:hidden;}</style></head><body style=\"font-size:13px;\">";
					String footHtml = "</body></html>";
					// With a null base URL the page loads as about:blank, so relative links in the
					// fragment do not resolve against any server.
					adv.loadDataWithBaseURL(null, headHtml + bean.getContent() + footHtml, "text/html", "utf-8", null);
				}else{
					showText(reAd.getMsg());
				}
				break;
			}
		}
		
	} 
}
