/*
 * Screen for changing the signed-in user's password, with old, new and repeat fields, a
 * show-password checkbox and a confirm button. The button first checks the fields against the
 * password saved in AppConfig under "Psw", and only then runs the inner Asyn task. That task posts
 * the user name and the old and new passwords to update_pwd_by_old. It shows a progress dialog for
 * the request, and on success it saves the new password under "Psw" and closes the screen.
 */
package com.solnoro.newsofxiangyang.login;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.entity.BaseBean;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdatePwdForSetActivity extends BaseActivity {
	
	/**
	 * Asyn reads old_psw and new_psw again when it builds the request and when it saves the
	 * result, so it uses whatever text the fields hold at those moments.
	 */
	private EditText new_psw,re_psw,old_psw;
	private CheckBox show_psw;
	private Button btn_sure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_updatepwdforset);
		setRightButtonGone();
		setTitle("修改密码");
		old_psw = (EditText)findViewById(R.id.UpdatePwdforset_oldpassword);
		new_psw = (EditText)findViewById(R.id.UpdatePwdforset_password);
		re_psw = (EditText)findViewById(R.id.UpdatePwdforset_passwordAgain);
		show_psw = (CheckBox)findViewById(R.id.updatePwdforset_showPwd);
		show_psw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 // One transformation is chosen for all three fields, so they switch together:
				 // HideReturnsTransformationMethod shows plain text and
				 // PasswordTransformationMethod masks it.
				 if (show_psw.isChecked()) {  
					 old_psw.setTransformationMethod(HideReturnsTransformationMethod  
		                                  .getInstance());  
					 new_psw.setTransformationMethod(HideReturnsTransformationMethod  
		                                  .getInstance()); 
					 re_psw.setTransformationMethod(HideReturnsTransformationMethod  
		                                  .getInstance()); 
		         } else {  
		        	 old_psw.setTransformationMethod(PasswordTransformationMethod  
                                  .getInstance()); 
		        	 new_psw.setTransformationMethod(PasswordTransformationMethod  
                                  .getInstance()); 
		        	 re_psw.setTransformationMethod(PasswordTransformationMethod  
                                  .getInstance());
		         }  
			}
			
		});
		btn_sure=(Button) findViewById(R.id.updatePwdforset_OkBtn);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String oldpsw = old_psw.getText().toString();
				String newpsw = new_psw.getText().toString();
				String repsw = re_psw.getText().toString();
				// Checks stop at the first failure: any empty field, then an old password that
				// differs from the stored "Psw", then a new and repeat pair that differ. E.g. old
				// "abc" matching stored "abc", new "x1" and repeat "x2" shows the mismatch message
				// and sends nothing.
				if(!StringUtils.isEmptyOrNull(oldpsw) && !StringUtils.isEmptyOrNull(newpsw) && !StringUtils.isEmptyOrNull(repsw)){
					if(StringUtils.isEquals(oldpsw, AppConfig.getAppConfig(mContext).get("Psw"))){
						if(StringUtils.isEquals(newpsw, repsw)){
							// Called without parameters because doInBackground reads the fields
							// itself.
							new Asyn().execute();
						}else{
							showText("两次新密码不一致！");
						}
					}else{
						showText("原密码不正确！");
					}
				}else{
					showText("密码不能为空！");
				}
			}
		});
	}
	
	class Asyn extends AsyncTask<String,Object>{
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			showProgressDialog(mContext,"修改中…");
		}
		

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Map<String, String> map = new HashMap<String, String>();
			map.put("login_name", AppConfig.getAppConfig(UpdatePwdForSetActivity.this).get("UserName"));
			map.put("password", old_psw.getText().toString());
			map.put("new_password", new_psw.getText().toString());
			return mApplication.task.CommonPost(
					"/index.php?m=member&a=update_pwd_by_old", map,
					BaseBean.class.getSimpleName(),UpdatePwdForSetActivity.this);
		}
		
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// Closing the dialog here, before onResult runs, keeps it from covering the result
			// message.
			dismissProgressDialog(mContext);
		}
		
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			Result<BaseBean> re = (Result<BaseBean>) result;
			// Type 1 means success, and the stored "Psw" becomes the new password so later local
			// checks match. Any other type shows the server's message and keeps the screen open.
			if (re.getType() == 1) {
				AppConfig.getAppConfig(mContext).set("Psw", new_psw.getText().toString());
				showText("修改成功");
				finish();
			} else {
				showText(re.getMsg());
			}
		}
		
	}


}
