/*
 * Shows the installed app's version name, read from the package manager for this app's own
 * package, and hides the right-hand header area that comes from BaseActivity.
 */
package com.solnoro.newsofxiangyang.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.BaseActivity;

public class AboutActivity extends BaseActivity {

	private TextView code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		setTitle("关于我们");
		Right_layout.setVisibility(View.INVISIBLE);
		code = (TextView) findViewById(R.id.banbenhao);
		try {
			// Flag 0 asks for no extra package details, since only versionName is used. If the
			// lookup fails, the version text keeps its layout default.
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			code.setText("版本号："+packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
