/*
 * Lists the members of one group, whose id arrives in the id extra, and opens a chat with
 * whichever member is tapped. One background task posts the group id and, on success, builds a
 * ParentsAdapter over the returned list. The item click handler reads that adapter, so taps reach
 * members only after the result has arrived.
 */
package com.solnoro.newsofxiangyang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.adapter.ParentsAdapter;
import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.chat.ChatActivity;
import com.solnoro.newsofxiangyang.entity.ParentBean;
import com.solnoro.newsofxiangyang.entity.UserLoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 家长信息
 * 
 *
 */
public class ParentsInformationActivity extends BaseActivity {

	private ListView parentList;
	private String id;
	private ParentsAdapter adapter;
	/**
	 * The logged-in user from AppConfig, passed on to the chat screen as the bean extra.
	 */
	private UserLoginInfo bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_parents);
		setRightButtonGone();
		setTitle("家长信息");
		id = getIntent().getStringExtra("id");
		bean = AppConfig.getAppConfig(mContext).getUserbean();
		initView();
	}

	private void initView() {
		parentList = (ListView) findViewById(R.id.parentsList);
		parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The long id parameter hides the activity's id field within this method, and the body
			// uses only position.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped member's real name, getLong_tel value and image go to ChatActivity as
				// Name, UserId and HeadIco.
				startActivity(new Intent(ParentsInformationActivity.this, ChatActivity.class).putExtra("bean", bean).putExtra("Name", ((ParentBean) adapter.getItem(position)).getReal_name()).putExtra("UserId", ((ParentBean) adapter.getItem(position)).getLong_tel()).putExtra("HeadIco", ((ParentBean) adapter.getItem(position)).getImg()));
			}
		});
		new Asyn().execute();
	}

	class Asyn extends AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			showProgressDialog(mContext);
		}
		
		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
		// The group id is the only parameter, and the answer is parsed as ParentBean entries.
		String url = "/index.php?m=member&a=get_list_by_group_id";
			Map<String, String> map = new HashMap<String, String>();
			map.put("group_id", id);
			return mApplication.task.CommonPost(url, map, ParentBean.class.getSimpleName(), ParentsInformationActivity.this);
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			dismissProgressDialog(mContext);
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			Result<ParentBean> re = (Result<ParentBean>) result;
			if (re.getType() == 1) {
				// Each successful result creates a new adapter over re.list. A failure shows the
				// server message and leaves the list empty.
				adapter = new ParentsAdapter(ParentsInformationActivity.this, re.list);
				parentList.setAdapter(adapter);
			}else{
				showText(re.getMsg());
			}
			
		}
	}
}
