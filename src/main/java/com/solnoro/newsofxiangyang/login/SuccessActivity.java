/*
 * Confirms that the password was changed and offers a button that opens LoginActivity. The button
 * starts a new LoginActivity without finishing this screen, so it stays on the back stack.
 */
package com.solnoro.newsofxiangyang.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.BaseActivity;

/**
 * 修改成功界面
 * **/
public class SuccessActivity extends BaseActivity {

	private Button btnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_success);
		setRightButtonGone();
		setTitle("修改密码");
		initView();
	}

	private void initView() {
		btnLogin = (Button) findViewById(R.id.success_loginBtn);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(SuccessActivity.this, LoginActivity.class);
				startActivity(in);
			}
		});
	}

}
