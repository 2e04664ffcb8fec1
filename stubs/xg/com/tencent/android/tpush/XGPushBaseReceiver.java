/*
 * Stand-in for the Tencent XG push Android SDK: no push service runs here. It keeps the registered
 * account on this device and turns broadcasts a test sends into the receiver callbacks.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Turns the stand-in's broadcasts into callbacks. */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.action.TEXT_MESSAGE";
	public static final String ACTION_NOTIFICATION_SHOWED = "com.tencent.android.tpush.action.NOTIFICATION_SHOWED";
	public static final String ACTION_NOTIFICATION_CLICKED = "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";
	public static final String ACTION_REGISTER_RESULT = "com.tencent.android.tpush.action.REGISTER_RESULT";
	public static final String ACTION_UNREGISTER_RESULT = "com.tencent.android.tpush.action.UNREGISTER_RESULT";

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_ACTION_TYPE = "action_type";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_ERROR_CODE = "error_code";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int errCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		if (ACTION_TEXT_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(intent));
		} else if (ACTION_NOTIFICATION_SHOWED.equals(action)) {
			onNotifactionShowedResult(context, new XGPushShowedResult(intent));
		} else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
			onNotifactionClickedResult(context, new XGPushClickedResult(intent));
		} else if (ACTION_REGISTER_RESULT.equals(action)) {
			onRegisterResult(context, errCode, new XGPushRegisterResult(intent));
		} else if (ACTION_UNREGISTER_RESULT.equals(action)) {
			onUnregisterResult(context, errCode);
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	/**
	 * No broadcast here ever leads to onSetTagResult or onDeleteTagResult. The real SDK calls them
	 * after a tag is set or deleted, but this stub's onReceive handles only the five actions
	 * above.
	 */
	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
