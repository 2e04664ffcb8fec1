/*
 * Name and school entry screen, opened from WritePhoneNumberActivity's submit button. Its OK
 * button starts LoginActivity through an Intent carrying no extras, so nothing typed here is
 * passed on.
 */
package com.solnoro.newsofxiangyang.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.BaseActivity;

public class WriteInformationActivity extends BaseActivity {
	
	private EditText editName;
	private EditText editSchool;
	private Button btnOk;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_information);
		setTitle("输入信息");
		setRightButtonGone();
		initView();
	}
	
	private void initView(){
		editName=(EditText)findViewById(R.id.editName);
		editSchool=(EditText)findViewById(R.id.editSchool);
		btnOk=(Button)findViewById(R.id.OkBtn);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			// The fields are not checked, so any click moves on to login, even when both fields
			// are empty.
			@Override
			public void onClick(View v) {
				Intent in = new Intent(WriteInformationActivity.this,LoginActivity.class);
				startActivity(in);
			}
		});
	}

}
