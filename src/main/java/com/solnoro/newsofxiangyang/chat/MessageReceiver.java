/*
 * Handles callbacks from the Tencent XG push library. Shown notifications and pass-through text
 * messages are rebroadcast to the app under the action "com.solnoro.newsofxiangyang.chat", with
 * "content" and "customContent" extras. Registration, unregistration, tag and click results are
 * only logged.
 */
package com.solnoro.newsofxiangyang.chat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息接收器
 * 
 */
public class MessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";

	/**
	 * One Intent is reused for every broadcast, so each send overwrites the extras left by the
	 * previous one.
	 */
	private final Intent intent = new Intent("com.solnoro.newsofxiangyang.chat");

	private void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		// Both broadcasting callbacks use the same two extra keys, so a listener cannot tell a
		// shown notification from a text message by its extras alone.
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		intent.putExtra("content", notifiShowedRlt.getContent());
		intent.putExtra("customContent", notifiShowedRlt.getCustomContent());
		context.sendBroadcast(intent);
	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// An error code of 0 means success here and in the tag and registration callbacks; any
		// other value is logged with the code appended.
		if (errCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errCode;
		}
		Log.d(LogTag, text);

	}

	// 设置标签
	@Override
	public void onSetTagResult(Context context, int errCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errCode;
		}
		Log.d(LogTag, text);

	}

	// 删除标签
	@Override
	public void onDeleteTagResult(Context context, int errCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errCode;
		}
		Log.d(LogTag, text);
	}

	// 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action types other than 0 and 2 leave text empty, so an empty line is logged at the end.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// A null or empty custom payload skips parsing. Malformed JSON is caught and its stack
		// trace printed. Only the "key" field is read, and it is only logged.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject json = new JSONObject(customContent);
				// key为前台配置的key
				if (!json.isNull("key")) {
					String value = json.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
	}

	// 注册结果
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		intent.putExtra("content", message.getContent().toString());
		intent.putExtra("customContent", customContent);
		Log.e("Message--content", message.getContent().toString());
		// String.valueOf turns a missing custom payload into the text "null" instead of throwing.
		Log.e("Message--customContent", String.valueOf(customContent));
		context.sendBroadcast(intent);
	}
}
