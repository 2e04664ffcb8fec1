/*
 * Phone-binding screen whose submit button opens WriteInformationActivity, the next step before
 * login. The phone field is looked up, but its text is never read or checked, and the Intent
 * carries no extras.
 */
package com.solnoro.newsofxiangyang.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.BaseActivity;

public class WritePhoneNumberActivity extends BaseActivity {
	
	private EditText editPhone;
	private Button btnSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_writephonenumber);
		setRightButtonGone();
		setTitle("输入手机号绑定");
		initView();
	}
	
	private void initView(){
		editPhone=(EditText)findViewById(R.id.editPhone);
		btnSubmit=(Button)findViewById(R.id.submitBtn);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			// Nothing finishes this screen, so each click stacks a new WriteInformationActivity on
			// top of it.
			@Override
			public void onClick(View v) {
				Intent in = new Intent(WritePhoneNumberActivity.this,WriteInformationActivity.class);
				startActivity(in);
			}
		});
	}

}
