/*
 * Shows the list of schools fetched from the server. initView starts Asyn at once, which shows a
 * progress dialog and requests the list through CommonPost1 using a full address rather than a
 * relative path. On success the returned School entries are bound to the ListView through
 * SchoolAdapter; otherwise the server message is shown. Both title buttons are hidden on this
 * screen.
 */
package com.solnoro.newsofxiangyang.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.adapter.SchoolAdapter;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.entity.School;

import java.util.HashMap;
import java.util.Map;

public class SelectSchoolActivity extends BaseActivity {
	private ListView listView;

	SchoolAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoollist);
		setTitle("选择学校");
		setRightButtonGone();
		setLeftButtonHide();
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.schoolList);
		new Asyn().execute();
	}

	class Asyn extends AsyncTask<Object, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			showProgressDialog(SelectSchoolActivity.this);
		}

		@Override
		protected Object doInBackground(int what, Object... params)
				throws AppException {
			Map<String, String> map = new HashMap<String, String>();
			// Here the action travels as the a parameter in the body rather than in the path
			// string used by the other requests.
			map.put("a", "get_school_list");
			return BaseApplication.mApplication.task.CommonPost1("http://www.school-host.example/index.php?m=school",
					map, School.class.getSimpleName());

		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// Closes the progress dialog shown in onPreExecute.
			dismissProgressDialog(SelectSchoolActivity.this);
		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			Result<School> re = (Result<School>) result;
			// Type 1 means success, and each load creates a new adapter over the returned list.
			if (re.getType() == 1) {
				adapter = new SchoolAdapter(SelectSchoolActivity.this, re.list);
				listView.setAdapter(adapter);
			} else {
				showText(re.getMsg());
			}

		}
	}
}
