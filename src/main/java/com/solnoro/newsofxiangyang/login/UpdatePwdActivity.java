/*
 * Sets a new password for the account named on the previous screen. onCreate reads login_name,
 * poll_code and student_name from the intent. The OK button requires both password fields to be
 * non-empty and equal before it runs Asyn. Asyn posts those three values plus the new password to
 * the update endpoint. A type-1 reply opens SuccessActivity, any other shows the server message,
 * and a checkbox switches both fields between plain and masked text.
 */
package com.solnoro.newsofxiangyang.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.entity.BaseBean;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码
 * **/
public class UpdatePwdActivity extends BaseActivity {

	private CheckBox cbxShowPwd;
	private EditText editPwd, editPwdAgain;
	private Button btnOk;
	/**
	 * These defaults are replaced in onCreate; getStringExtra returns null for a missing key, so
	 * an absent extra ends up as null, not "".
	 */
	String login_name = "";
	String poll_code = "";
	String student_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_updatepwd);
		setRightButtonGone();
		setTitle("修改密码");
		login_name = getIntent().getStringExtra("login_name");
		poll_code = getIntent().getStringExtra("poll_code");
		student_name = getIntent().getStringExtra("student_name");
		initView();
	}

	private void initView() {
		editPwd = (EditText) findViewById(R.id.UpdatePwd_password);
		editPwdAgain = (EditText) findViewById(R.id.UpdatePwd_passwordAgain);
		btnOk = (Button) findViewById(R.id.updatePwd_OkBtn);
		cbxShowPwd = (CheckBox) findViewById(R.id.updatePwd_showPwd);
		cbxShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Both fields always switch together: HideReturnsTransformationMethod shows the
				// text, PasswordTransformationMethod masks it.
				if (cbxShowPwd.isChecked()) {
					editPwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					editPwdAgain
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					editPwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					editPwdAgain
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmptyOrNull(editPwd.getText().toString())
						|| StringUtils.isEmptyOrNull(editPwdAgain.getText()
								.toString())) {
					showText("密码不能为空！");
				} else {
					// The empty check runs first, so only two non-empty strings reach this
					// comparison; for example "abc" and "abd" show the mismatch message and send
					// nothing.
					if (StringUtils.isEquals(editPwd.getText().toString(),
							editPwdAgain.getText().toString())) {
						new Asyn().execute();
					} else {
						showText("两次输入的密码不一致！");
					}
				}
			}
		});

	}

	class Asyn extends AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			BaseActivity.showProgressDialog(UpdatePwdActivity.this);
		}

		@Override
		protected Object doInBackground(int what, String... param)
				throws AppException {
			Map<String, String> map = new HashMap<String, String>();
			map.put("login_name", login_name);
			// The new password is read from the field when the request is built on the background
			// thread, not captured at click time.
			map.put("new_password", editPwd.getText().toString());
			map.put("student_name", student_name);
			map.put("poll_code", poll_code);
			return mApplication.task.CommonPost(
					"/index.php?m=member&a=update_pwd", map,
					BaseBean.class.getSimpleName(), UpdatePwdActivity.this);
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// Closes the dialog whatever isSuccess is, before onResult decides where to go next.
			BaseActivity.dismissProgressDialog(UpdatePwdActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			Result<BaseBean> re = (Result<BaseBean>) result;
			// This activity is not finished, so Back from SuccessActivity returns to this form.
			if (re.getType() == 1) {
				Intent in = new Intent(UpdatePwdActivity.this,
						SuccessActivity.class);
				startActivity(in);
			} else {
				showText(re.getMsg());
			}

		}
	}
}
