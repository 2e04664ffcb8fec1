/*
 * Settings screen whose rows open password change, school selection and About, check for updates,
 * clear the app cache or log out. onClick routes every tap; only logout runs code after the
 * switch. clearAppCache does its work on a background thread and reports the outcome through a
 * Handler.
 */
package com.solnoro.newsofxiangyang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.login.LoginActivity;
import com.solnoro.newsofxiangyang.login.UpdatePwdForSetActivity;
import com.solnoro.newsofxiangyang.ui.AboutActivity;
import com.solnoro.newsofxiangyang.ui.SelectSchoolActivity;
import com.solnoro.newsofxiangyang.util.UpdateManager;
import com.tencent.android.tpush.XGPushManager;

public class SettingFragment
  extends BaseFragment
  implements View.OnClickListener
{
  private Button btnLoginOut;
  private RelativeLayout layoutAbout;
  private RelativeLayout layoutClean;
  private RelativeLayout layoutUpdate;
  private RelativeLayout layoutUpdatePwd;
  private RelativeLayout layoutUpdateSchool;
  private TextView title;
  
  public SettingFragment() {}
  
  /**
   * The Handler is made on the calling thread, so this must run on a thread with a Looper, such as
   * the main thread.
   */
  public static void clearAppCache(Activity activity)
  {
    final BaseApplication app = (BaseApplication) activity.getApplication();
    Handler handler = new Handler()
    {
      public void handleMessage(Message msg)
      {
        if (msg.what == 1) {
          // The toast uses the application object, which does not depend on the calling activity
          // still being open.
          Toast.makeText(app, "缓存清除成功", Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(app, "缓存清除失败", Toast.LENGTH_SHORT).show();
        }
      }
    };
    new Thread() {
		public void run() {
		  Message msg = new Message();
		  try {
			app.clearAppCache();
			// what 1 means success; any exception sets -1, so the Handler shows the failure toast.
			msg.what = 1;
		  } catch (Exception e) {
			e.printStackTrace();
			msg.what = -1;
		  }
		  // The background thread can't show a toast itself, so the result goes back to the
		  // Handler's thread.
		  handler.sendMessage(msg);
	  }
	}.start();
  }
  
  protected void initView()
  {
    this.title = ((TextView)this.view.findViewById(R.id.TitleText_Abstract));
    this.layoutAbout = ((RelativeLayout)this.view.findViewById(R.id.about));
    this.layoutUpdatePwd = ((RelativeLayout)this.view.findViewById(R.id.updatePwd));
    this.layoutUpdate = ((RelativeLayout)this.view.findViewById(R.id.updatebanben));
    this.layoutClean = ((RelativeLayout)this.view.findViewById(R.id.clean));
    this.btnLoginOut = ((Button)this.view.findViewById(R.id.loginout_btn));
    this.layoutUpdateSchool = ((RelativeLayout)this.view.findViewById(R.id.updateSchool));
    this.layoutAbout.setOnClickListener(this);
    this.layoutUpdatePwd.setOnClickListener(this);
    this.layoutUpdate.setOnClickListener(this);
    this.layoutClean.setOnClickListener(this);
    this.btnLoginOut.setOnClickListener(this);
    this.layoutUpdateSchool.setOnClickListener(this);
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    // Every case but logout returns, so only logout reaches the code after the switch.
    default: 
      return;
    case R.id.updateSchool: 
      Intent inUpdate = new Intent(getActivity(), SelectSchoolActivity.class);
      startActivity(inUpdate);
      // The settings host is closed after the school picker opens, so going back does not return
      // here.
      getActivity().finish();
      return;
    case R.id.about: 
      Intent about = new Intent(getActivity(), AboutActivity.class);
      startActivity(about);
      return;
    case R.id.updatePwd: 
      Intent in = new Intent(getActivity(), UpdatePwdForSetActivity.class);
      startActivity(in);
      return;
    case R.id.updatebanben: 
      UpdateManager.getUpdateManager().checkAppUpdate(getActivity(), true);
      return;
    case R.id.clean: 
      clearAppCache(getActivity());
      return;
    case R.id.loginout_btn: 
      // Logout: the break falls out of the switch into the code below.
      break;
    }
    // finish() only marks the activity to end, so getActivity() below still returns it for the
    // config calls and startActivity.
    XGPushManager.unregisterPush(getActivity());
    getActivity().finish();
    Intent loginout = new Intent(getActivity(), LoginActivity.class);
    // Clearing the stored user, name and password means the login screen starts blank.
    AppConfig.getAppConfig(getActivity()).setUserbean(null);
    AppConfig.getAppConfig(getActivity()).set("UserName", "");
    AppConfig.getAppConfig(getActivity()).set("Psw", "");
    startActivity(loginout);
  }
  
  protected void setLayout(Bundle savedInstanceState)
  {
    setLayoutId(R.layout.layout_set);
  }
}
