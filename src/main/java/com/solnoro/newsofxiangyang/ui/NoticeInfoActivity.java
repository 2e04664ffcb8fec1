/*
 * Loads one notice by the id extra and the logged-in user's id from AppConfig, then fills the
 * title, sender, send time, body and receiver views. A notice image, when present, is displayed
 * and added to list, and the image's click handler hands that list to the full-screen viewer. One
 * request is made, and the progress dialog brackets it.
 */
package com.solnoro.newsofxiangyang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.chat.ChatImageViewPageActivity;
import com.solnoro.newsofxiangyang.entity.ClassNoticeBean;
import com.solnoro.newsofxiangyang.entity.UserLoginInfo;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知详情
 */
public class NoticeInfoActivity extends BaseActivity {

	private String id;
	private TextView textTitle;
	private TextView textContent;
	private TextView textSendTime;
	private TextView textsendPeople;
	private TextView texttoPeople;
	private TextView textState;
	private ImageView img;
	/**
	 * Set in onResult.
	 */
	Result<ClassNoticeBean> re;
	/**
	 * Holds at most the one image URL added on success. When it is empty, there is nothing to
	 * open.
	 */
	List<String> list = new ArrayList<String>();
	/**
	 * The logged-in user, whose id is sent as member_id with the request.
	 */
	private UserLoginInfo bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_noticeinfo);
		setRightButtonGone();
		setTitle("通知详情");
		id = getIntent().getStringExtra("id");
		bean = AppConfig.getAppConfig(mContext).getUserbean();
		// The task starts before initView binds the views, so this order relies on onResult
		// running only after the views are set.
		new Asyn().execute();
		initView();
	}

	private void initView() {
		textTitle = (TextView) findViewById(R.id.noticinfo_title);
		textContent = (TextView) findViewById(R.id.noticeInfo_endTime);
		textSendTime = (TextView) findViewById(R.id.noticeInfo_sendTime);
		textsendPeople = (TextView) findViewById(R.id.noticeInfo_sendpeople);
		texttoPeople = (TextView) findViewById(R.id.noticeInfo_topeople);
		textState = (TextView) findViewById(R.id.noticeInfo_state);
		img = (ImageView) findViewById(R.id.noticeInfo_img);
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the viewer only when the loaded notice has an image (onResult put it in
				// list). The start position goes as the string "0", under the extra key lastPositon.
				if(!list.isEmpty()){
						
					Intent in = new Intent(mContext, ChatImageViewPageActivity.class);
					in.putExtra("imagelist", (Serializable) list);
					in.putExtra("lastPositon", "0");
					mContext.startActivity(in);
				}
			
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
			String url = "/index.php?m=notice&a=get_detail";
			Map<String, String> map = new HashMap<String, String>();
			map.put("notice_id", id);
			// Here, bean is the activity's UserLoginInfo, not the notice bean declared in
			// onResult.
			map.put("member_id", bean.getId());
			return mApplication.task.CommonPost(url, map, ClassNoticeBean.class.getSimpleName(), NoticeInfoActivity.this);
		}
		

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			dismissProgressDialog(mContext);
		}
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			
			re = (Result<ClassNoticeBean>) result;
			// Type 1 means success, and the first list entry is the notice. Otherwise the server
			// message is shown and the views keep their layout defaults.
			if (re.getType() == 1){
				ClassNoticeBean bean = re.getList().get(0);
				// Without an image URL the view is removed from layout with GONE, and list stays
				// empty, so the click handler has nothing to open.
				if(!(StringUtils.isEmptyOrNull(bean.getImg()))){
				mApplication.imageLoader.displayImage(bean.getImg(), img);
				list.add(bean.getImg());
				}else{
					img.setVisibility(View.GONE);
				}
				textTitle.setText(bean.getTitle());
				textsendPeople.setText("发布人："+bean.getMember_name());
				textSendTime.setText("发布时间："+bean.getSend_time());
				// The view with id noticeInfo_endTime shows the notice body.
				textContent.setText(bean.getThe_content());
				texttoPeople.setText("接收人："+bean.getReceiver());
			}else{
				showText(re.getMsg());
			}
		}
	}
}
