/*
 * Base for the app's activities. onCreate registers the activity with AppManager, builds a loading
 * dialog and stores the screen metrics in static fields. The overridden setContentView wraps each
 * subclass layout in a shared frame that holds a title bar, a content area and a hidden cover
 * overlay. The title and cover helpers work only after setContentView, because initItems looks up
 * their views there. The static show/dismiss helpers send global broadcasts that each instance's
 * receiver turns into showing or hiding its loading dialog, and a local FINISH broadcast closes
 * every live instance.
 */
package com.solnoro.newsofxiangyang.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;

public class BaseActivity extends Activity {
	protected LinearLayout mTitleLayout;
	private RelativeLayout mCoverLayout;
	private LinearLayout mStandardLayout;
	private TextView mTitleTv;
	private LinearLayout Left_logo;
	protected LinearLayout Left_back, Right_layout;
	protected ImageView buLeft;
	protected Button buRight;

	/**
	 * Flag values carried under ACTIVION_FLAG. The receiver reads the flag with a default of 0, so
	 * an intent without it neither shows nor dismisses the dialog.
	 */
	private static final int ACTIVION_SHOW = 1;

	private static final int ACTIVION_DISMISS = -1;

	private static final String ACTIVION_FLAG = "flag";
	/**
	 * Shared by all instances and overwritten by every onCreate. state_height is the top of the
	 * visible frame as it stands during onCreate.
	 */
	public static int displayWidth, displayHeight, state_height;
	/**
	 * Action used both by the static show/dismiss helpers and by each instance's receiver filter.
	 * The helpers send it through Context.sendBroadcast, so every instance registered at that
	 * moment reacts.
	 */
	private static final String ACTIVION_SHOW_DISMISS = "cn.luki.com.broadcast.show";
	protected BaseApplication mApplication;
	public static final int PULL_TO_REFRESH_LOAD = 0x001;
	public static final int PULL_TO_REFRESH_REFRESH = 0x002;

	protected Activity mActivity;
	/**
	 * Static, so it holds whichever BaseActivity ran onCreate last. getHost reads preferences
	 * through it.
	 */
	protected static Context mContext;
	protected Dialog mDialog;
	protected View mAlertDialogLayout;

	private IntentFilter mFilter;
	private ImageView Right_Img;
	public LinearLayout mRightLayout1;
	public LinearLayout mRightLayout2;
	public LinearLayout mRightLayout3;
	public LinearLayout mRightLayout4;
	public LinearLayout mRightLayout5;
	public LinearLayout mRightLayout6;
	public LinearLayout mRightLayout7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the local FINISH receiver. onDestroy unregisters it, so each instance listens
		// for its whole life.
		registerBroadcastReceiver();
		// Must come before any setContentView call, which is why it sits in onCreate before
		// subclasses inflate their layouts.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		AppManager.getAppManager().addActivity(this);
		mApplication = (BaseApplication) this.getApplication();
		mContext = this;
		mActivity = this;
		// One loading dialog per activity. The receiver shows it and rewrites its text1 view, so
		// the dialog is built before the receiver is registered below.
		mDialog = new Dialog(this, R.style.Theme_Dialog);
		mAlertDialogLayout = LayoutInflater.from(this).inflate(
				R.layout.loading_dialog, null);
		mDialog.setContentView(mAlertDialogLayout);
		mFilter = new IntentFilter(ACTIVION_SHOW_DISMISS);
		this.registerReceiver(receiver, mFilter);
		String TAG = "MyTAG";
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		// Used only to log the package and class of the current task's top activity.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		Log.i(TAG, "pkg:" + cn.getPackageName());
		Log.i(TAG, "class:" + cn.getClassName());
		DisplayMetrics displayMetrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		displayWidth=displayMetrics.widthPixels;
		displayHeight=displayMetrics.heightPixels;
		//状态栏高度
		Rect frame=new Rect();
		// The top of the visible window frame is taken as the status bar height.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		state_height=frame.top;
		Log.i(TAG, displayWidth+"");
		Log.i(TAG, displayHeight+"");
	}

	/**
	 * Builds a confirm dialog on the given activity. The negative button only dismisses it, and
	 * the positive button runs the caller's listener. A window alpha of 0.6 makes the whole dialog
	 * translucent.
	 */
	public void showDialog(String title, String message, Activity activity,
			android.content.DialogInterface.OnClickListener listener) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.setInverseBackgroundForced(true).setTitle(title)
				.setMessage(message)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", listener).create();
		Window mWindow = alertDialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.alpha = 0.6f;
		mWindow.setAttributes(lp);
		alertDialog.show();
	}

	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = getLayoutInflater();
		RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(
				R.layout.baseview, null);
		mStandardLayout = (LinearLayout) rootLayout
				.findViewById(R.id.standardview_abstract);
		mTitleLayout = (LinearLayout) rootLayout
				.findViewById(R.id.titlelayout_abstract);
		mCoverLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.CoverView_Abstract);
		// The cover starts hidden; setCoverView makes it visible.
		mCoverLayout.setVisibility(View.GONE);
		View v = inflater.inflate(layoutResID, null);
		LinearLayout.LayoutParams param = null;
		// Both branches set the same value, -1: MATCH_PARENT is the newer name for FILL_PARENT.
		if (Build.VERSION.SDK_INT > 7) {
			param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		} else {
			param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		}
		param.setMargins(0, 0, 0, 0);
		mStandardLayout.addView(v, param);
		super.setContentView(rootLayout);
		initItems();

	}

	private void initItems() {
		mTitleTv = (TextView) findViewById(R.id.TitleText_Abstract);
		// Consuming clicks on the cover keeps them from reaching the views beneath it while it is
		// shown.
		mCoverLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拦截CoverLayout之下界面的操作
				// DO NOTHING, INTERCEPTING THE MOUSE EVENT
			}
		});
		Left_back = (LinearLayout) findViewById(R.id.Left_back);
		// The back area in the title bar closes the activity.
		Left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Right_layout = (LinearLayout) findViewById(R.id.Right_btn);
		buLeft = (ImageView) findViewById(R.id.buLeft);
		buRight = (Button) findViewById(R.id.buRight);

	}

	public void setLeftButtonShow() {
		Left_back.setVisibility(View.VISIBLE);
	}

	public void setLeftButtonHide() {
		Left_back.setVisibility(View.GONE);
	}

	/**
	 * Hides both the right container and its button.
	 */
	public void setRightButtonGone() {
		Right_layout.setVisibility(View.GONE);
		buRight.setVisibility(View.GONE);

	}

	/**
	 * Clears the cover's children and hides it, then plays the out animation on it.
	 */
	public void setCoverLayoutHiding() {
		mCoverLayout.removeAllViews();
		mCoverLayout.setVisibility(View.GONE);
		Animation disappearedAnimation = AnimationUtils.loadAnimation(this,
				R.anim.out);
		mCoverLayout.startAnimation(disappearedAnimation);
	}

	/**
	 * Instant hide. setTitleBarHiding does the same and then plays the out animation.
	 */
	public final void setTitleBarHide() {
		mTitleLayout.setVisibility(View.GONE);
	}

	public final void setTitleBarHiding() {
		mTitleLayout.setVisibility(View.GONE);
		Animation disappearedAnimation = AnimationUtils.loadAnimation(this,
				R.anim.out);
		mTitleLayout.startAnimation(disappearedAnimation);
	}

	public final void setTitleBarShow() {
		mTitleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The animated counterpart of setTitleBarShow: it makes the bar visible and then plays the in
	 * animation.
	 */
	public final void setTitleBarShowing() {
		Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.in);
		mTitleLayout.setVisibility(View.VISIBLE);
		mTitleLayout.startAnimation(showAnimation);
	}

	@Override
	public final void setTitle(CharSequence leftText) {
		mTitleTv.setText(leftText);
	}

	@Override
	public final void setTitle(int strId) {
		mTitleTv.setText(strId);
	}

	/** 将标题文字替换成图片 **/
	public final void setTitleDrawable(int resId) {
		mTitleTv.setText("");
		mTitleTv.setBackgroundResource(resId);
	}

	public final void setTitlebarBackground(int resId) {
		mTitleLayout.setBackgroundResource(resId);
	}

	public final void setActivityBackground(int resId) {
		mStandardLayout.setBackgroundResource(resId);
	}

	/**
	 * Each setCoverView variant replaces any earlier cover content instead of stacking on it. This
	 * one makes the view fill the cover.
	 */
	public void setCoverView(View v) {
		mCoverLayout.removeAllViews();
		mCoverLayout.addView(v, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mCoverLayout.setVisibility(View.VISIBLE);
	}

	public void setCoverView(View v, RelativeLayout.LayoutParams param) {
		mCoverLayout.removeAllViews();
		mCoverLayout.addView(v, param);
		mCoverLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Inflates the layout and delegates to setCoverView(View), which already makes the cover
	 * visible.
	 */
	public void setCoverView(int resID) {
		View v = View.inflate(this, resID, null);
		setCoverView(v);
		mCoverLayout.setVisibility(View.VISIBLE);
	}

	public Boolean isCoverViewVisible() {
		return mCoverLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the show/dismiss receiver on every resume. onPause unregisters it, so a paused
		// activity does not receive show or dismiss broadcasts.
		this.registerReceiver(receiver, mFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.unregisterReceiver(receiver);
	}

	/**
	 * Sets the list's height to the sum of every item's measured height plus the dividers between
	 * them, so all rows fit without scrolling. Example: three items of 100 px with a 2 px divider
	 * give 300 + 2 × 2 = 304 px. With no adapter nothing changes. With zero items the height
	 * becomes minus one divider height.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// convertView is null, so the adapter builds a new view for each position, and
			// measure(0, 0) measures it with unspecified specs.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Removes the activity from AppManager's tracking and stops listening for FINISH.
		AppManager.getAppManager().finishActivity(this);
		unregisterBroadcastReceiver();
	}

	/**
	 * Shows a short toast that reuses the loading dialog layout with its progress bar hidden,
	 * placed 50 px above the bottom.
	 */
	public void showText(String txt) { 
        View toastRoot = getLayoutInflater().inflate(R.layout.loading_dialog, null);  
        TextView message = (TextView)toastRoot.findViewById(R.id.text1);  
        ProgressBar mProgress=(ProgressBar)toastRoot.findViewById(R.id.progress);
        mProgress.setVisibility(View.GONE);//隐藏ProgressBar
        message.setText(txt);  
        Toast toastStart = new Toast(this); 
        toastStart.setGravity(Gravity.BOTTOM, 0, 50);
        toastStart.setDuration(Toast.LENGTH_SHORT);  
        toastStart.setView(toastRoot);  
        toastStart.show(); 
    }  
	public void showText(int resid) { 
		
        showText(getText(resid).toString());  
        
    } 

	/**
	 * These static helpers broadcast system-wide, so they reach the dialog receiver of every
	 * registered BaseActivity, not just the caller's.
	 */
	public static void showProgressDialog(Context context) {

		context.sendBroadcast(new Intent(ACTIVION_SHOW_DISMISS).putExtra(
				ACTIVION_FLAG, ACTIVION_SHOW));
	}

	/**
	 * The text replaces the dialog's message and stays there, so a later show without text keeps
	 * it.
	 */
	public static void showProgressDialog(Context context, String text) {

		context.sendBroadcast(new Intent(ACTIVION_SHOW_DISMISS).putExtra(
				ACTIVION_FLAG, ACTIVION_SHOW).putExtra("text", text));
	}

	public static void dismissProgressDialog(Context context) {

		context.sendBroadcast(new Intent(ACTIVION_SHOW_DISMISS).putExtra(
				ACTIVION_FLAG, ACTIVION_DISMISS));

	}

	/**
	 * Show sets the optional text and then shows the dialog. Dismiss closes the dialog only if it
	 * is showing.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getIntExtra(ACTIVION_FLAG, 0) == ACTIVION_SHOW) {
				String text = intent.getStringExtra("text");
				if (text != null)
					((TextView) mAlertDialogLayout.findViewById(R.id.text1))
							.setText(text);
				mDialog.show();
			} else if (intent != null
					&& intent.getIntExtra(ACTIVION_FLAG, 0) == ACTIVION_DISMISS) {
				if (mDialog.isShowing())
					mDialog.dismiss();
			}
		}
	};
	/**
	 * Treats each img source as a decimal resource id and returns that drawable at its intrinsic
	 * size. A non-numeric source makes parseInt throw NumberFormatException.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int rId = Integer.parseInt(source);
			Drawable drawable = getResources().getDrawable(rId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	/**
	 * Renders the price, a plus sign and the second price, followed by an inline drawable. For
	 * example, price "10", paibiPrice "5" and an icon id give "10+5" followed by the icon.
	 */
	public void makePaiBiPrice(TextView mTextView, String price,
			String paibiPrice, int resID) {
		String html = price + "+" + paibiPrice + " <img src=\"" + resID
				+ "\" />";
		mTextView.setText(Html.fromHtml(html, imageGetter, null));
	}

	/**
	 * Public and not final, so the action that each FINISH receiver filters on is read when that
	 * activity registers.
	 */
	public static String ACTION_NAME = "FINISH";

	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Every BaseActivity keeps this registered on the local broadcast manager from onCreate to
	 * onDestroy, so a single local FINISH broadcast finishes all live instances.
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) {
				finish();
			}
		}
	};

	// 注销广播
	public void unregisterBroadcastReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, and Android requires the
	 * CALL_PHONE permission for it.
	 */
	public static void Call(String phoneNumber, Context context) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNumber));
		context.startActivity(intent);
	}

	/**
	 * Opens the messaging app addressed to the number, with the body prefilled under sms_body.
	 */
	public static void Message(String phoneNumber, Context context, String msg) {
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", msg);
		context.startActivity(it);
	}
	/**
	 * Reads the saved host through the static mContext, so at least one BaseActivity must have run
	 * onCreate first.
	 */
	public static String getHost() {
		String hosturl = PreferenceHelper.getHost(mContext);
		Log.e("getHost", hosturl);
		return hosturl;
	}
	
	public void Test(){
		Log.e("getHost123", getHost());
	}
}
