/*
 * Hosts the main screen: a bottom radio bar that switches between fragments declared in its
 * layout. onCreate loads emoji data and picks a four-tab or five-tab set from the Sta config
 * value. It hides fragments outside that set, builds the matching buttons, and may jump to the
 * notification tab when launched with a type extra. Checking a button runs showView, which hides
 * every fragment in fragmentList and shows the one at button id minus one. A second back press
 * within two seconds sends a local broadcast and then lets default back handling run.
 */
package com.solnoro.newsofxiangyang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.chat.SmileHandler;
import com.solnoro.newsofxiangyang.util.BottomCellBuilder;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class HomeActivity extends FragmentActivity{
	private List<BaseFragment> fragmentList;//fragment集合
	private BaseFragment fragmentHomePage; //首页
	private BaseFragment fragmentNotification; //通知
	private BaseFragment fragmentSendNotification;//发通知
	private BaseFragment fragmentSetting; //设置
	private BaseFragment fragmentParentsList; // 家长列表
	private BaseFragment fragmentTeacherList;// 老师列表
	private RadioGroup rgBottom; //	RadioGroup+RadioButton
	
	String type = ""; // 标示变量
	String host = ""; // 标示变量
	
	/**
	 * Time of the last back press that showed the exit prompt. It is 0 at start, so the first
	 * press always prompts.
	 */
	private long lasttime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		initSmileData();
		
		// host is read from the launch intent; in the shown code it is only logged.
		host = getIntent().getStringExtra("host");
		if (!StringUtils.isEmptyOrNull(host)) {
			Log.e("hostABCD", host);
		}else 
			Log.e("hostABCD", "123456789");
		
		fragmentList=new ArrayList<BaseFragment>();
		// The fragments come from the layout, so findFragmentById returns them already added. They
		// are only hidden or shown afterwards and are never created here.
		fragmentHomePage=(BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragmentHomePage);
		fragmentNotification=(BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragmentNotification);
		fragmentSendNotification=(BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragmentSendNotification);
		fragmentTeacherList = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragmentTeacherList);
		fragmentParentsList = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragmentparentsList);
		fragmentSetting=(BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragmentSetting);
		
		// 根据sta判断是行政人员还是老师来显示不同的底部
		if (StringUtils.isEquals("1",AppConfig.getAppConfig(this).get("Sta"))) {
			// List order must match the button ids in createBottomView: button n shows
			// fragmentList[n-1]. Sta "1" gives four tabs; anything else gives five.
			fragmentList.add(fragmentHomePage);
			fragmentList.add(fragmentNotification);
			fragmentList.add(fragmentTeacherList);
			fragmentList.add(fragmentSetting);
			// Fragments left out of fragmentList are hidden once here. showView touches only list
			// members, so these stay hidden.
			getSupportFragmentManager().beginTransaction().hide(fragmentSendNotification).commit();
			getSupportFragmentManager().beginTransaction().hide(fragmentParentsList).commit();
			
		}else {
			fragmentList.add(fragmentHomePage);
			fragmentList.add(fragmentNotification);
			fragmentList.add(fragmentSendNotification);
			fragmentList.add(fragmentParentsList);
			fragmentList.add(fragmentSetting);
			getSupportFragmentManager().beginTransaction().hide(fragmentTeacherList).commit();
		}
		
		// 创建底部导航栏
		createBottomView();
		type = getIntent().getStringExtra("type"); // 标示变量
		// 如果是怎么样的话 定位到通知fragement
		if (!StringUtils.isEmptyOrNull(type) && type.equals("HomeNotificationFragment")) {
			// Index 1 is the notification fragment in both tab sets, so this works for either Sta
			// value.
			changeView(1);
		}
		
		// Cancels notification id 0 through the manager BaseApplication holds.
		BaseApplication.mApplication.getNotificationManager().cancel(0);
	}

	/**
	 * Buttons are numbered from 1 upward in the same order as fragmentList, so the second argument
	 * of builder.create lines up with the listener's checkedId-1 lookup.
	 */
	private void createBottomView(){
		rgBottom=(RadioGroup) findViewById(R.id.main_rgBottom);
		BottomCellBuilder builder=new BottomCellBuilder(this,
				getResources().getColor(R.color.txt_app_color),
				getResources().getColor(R.color.blue_light),
				R.drawable.transparent_shape,
				R.drawable.transparent_shape);
		// 根据sta判断是行政人员还是老师来显示不同的底部
		if (StringUtils.isEquals("1",AppConfig.getAppConfig(this).get("Sta"))) {
			rgBottom.addView(builder.create("首页", 1, R.drawable.btn_homepage_default,
					R.drawable.btn_homepage_enter));
			rgBottom.addView(builder.create("通知", 2, R.drawable.btn_notice_default03,
					R.drawable.btn_notice_enter03));
			rgBottom.addView(builder.create("老师列表", 3, R.drawable.btn_teacher_default,
					R.drawable.btn_teacher_enter));
			rgBottom.addView(builder.create("设置", 4, R.drawable.btn_setting_default,
					R.drawable.btn_setting_enter));
		} else {
			rgBottom.addView(builder.create("首页", 1, R.drawable.btn_homepage_default,
					R.drawable.btn_homepage_enter));
			rgBottom.addView(builder.create("通知", 2, R.drawable.btn_notice_default03,
					R.drawable.btn_notice_enter03));
			rgBottom.addView(builder.create("发通知", 3, R.drawable.btn_message_default,
					R.drawable.btn_message_enter));
			rgBottom.addView(builder.create("家长列表", 4, R.drawable.btn_teacher_default,
					R.drawable.btn_teacher_enter));
			rgBottom.addView(builder.create("设置", 5, R.drawable.btn_setting_default,
					R.drawable.btn_setting_enter));
		}
		
		// The listener is attached before check(1) below, so the initial selection already runs
		// showView(0) and displays the home page.
		rgBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showView(checkedId-1);
			}
		});
		rgBottom.check(1);
	}
	
	 // 用于显示底部选择栏 传入对应的下标即可   index 从 0 开始
	public void changeView(int index){
		// Index is zero-based and skipped when that tab is already selected. Example:
		// changeView(1) checks id 2, whose listener call shows fragmentList.get(1).
		if(index!=rgBottom.getCheckedRadioButtonId()-1){
			rgBottom.check(index+1);//选中对应按钮，然后执行onCheckedChanged方法
		}
	}
	
	/**
	 * Hides every listed fragment, each in its own transaction, then shows the chosen one. An
	 * index past the list end throws IndexOutOfBoundsException.
	 */
	private void showView(int index) {
		if(fragmentList!=null){
			for (BaseFragment fragment : fragmentList){
				getSupportFragmentManager().beginTransaction().hide(fragment).commit();
			}
			getSupportFragmentManager().beginTransaction().show(fragmentList.get(index)).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK)
		 {
			 
			 long current = Calendar.getInstance().getTimeInMillis();
			 // Gaps are counted in whole seconds, so any gap under 2000 ms divides to 0 or 1 and
			 // falls through to exit. A gap of 1500 ms exits, while 2000 ms shows the prompt
			 // again.
			 if ((current - lasttime) / 1000 >= 2) {

				 Toast.makeText(HomeActivity.this, "再按一次返回键退出", Toast.LENGTH_SHORT).show(); 
				 lasttime = current; 
				 return true;
			 }
			 //发送广播
			 Intent mIntent = new Intent(BaseActivity.ACTION_NAME);
			 mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
			 // Sends the BaseActivity.ACTION_NAME broadcast within this app only, before the key
			 // reaches the default handling below.
			 LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
		 }
		 
		 
		 // Other keys, and a back press inside the two-second window, reach the default
		 // FragmentActivity handling.
		 return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 初始化表情信息
	 */
	private void initSmileData(){
		SmileHandler mHandler =  new SmileHandler();
		// try-with-resources closes the raw resource stream whether or not parsing succeeds.
		try (InputStream stream = getResources().openRawResource(R.raw.emoji)) {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			parser.parse(stream, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a parse error, storing whatever mHandler.getData() returns into the
		// application-wide dataSmile.
		BaseApplication.getInstance().dataSmile = mHandler.getData();
	}
	
}
