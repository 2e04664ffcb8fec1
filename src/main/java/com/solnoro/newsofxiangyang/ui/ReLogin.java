/*
 * Logs the stored user in again in the background. ReLogin() starts Asyn, which reads the person
 * type, user name and password from PreferenceHelper and posts them to the login path. On success
 * it stores the first returned UserLoginInfo in AppConfig; on failure it shows the server message
 * as a toast. Everything goes through BaseApplication.mApplication, so no activity instance is
 * needed.
 */
package com.solnoro.newsofxiangyang.ui;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.UserLoginInfo;

import java.util.HashMap;
import java.util.Map;

public class ReLogin extends Activity{
	/**
	 * Static, so callers can trigger a re-login without creating the activity.
	 */
	public static void ReLogin(){
		new Asyn().execute();
	}
	public static class Asyn extends AsyncTask<String, Object> {

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			String type;
			// Person type "t" maps to member_type 1, and any other value maps to 2.
			if (PreferenceHelper.getPersonType(BaseApplication.mApplication).equals("t")) {
				type = "1";
			} else {
				type = "2";
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("login_name",
					PreferenceHelper.getUserName(BaseApplication.mApplication));
			map.put("password",
					PreferenceHelper.getPwd(BaseApplication.mApplication));
			map.put("member_type", type);
			return BaseApplication.mApplication.task.CommonPost("/index.php?m=member&a=login", map,
					UserLoginInfo.class.getSimpleName(),
					BaseApplication.mApplication);

		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			Result<UserLoginInfo> re = (Result<UserLoginInfo>) result;
			if (re.getType() == 1) {
				Log.e("反正我是成功了", "妈的，成功了");
				// Only the first entry of the returned list is kept as the current user.
				AppConfig
						.getAppConfig(
								BaseApplication.mApplication
										.getApplicationContext()).setUserbean(
								re.list.get(0));
			} else {
				Toast.makeText(BaseApplication.mApplication.getApplicationContext(), re.getMsg(),
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
