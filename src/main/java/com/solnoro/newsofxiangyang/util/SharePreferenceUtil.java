/*
 * Reads chat settings for a context. The user id comes from PreferenceHelper, and the sound flag
 * comes from the same login preference file.
 */
package com.solnoro.newsofxiangyang.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnoro.newsofxiangyang.chat.PreferenceHelper;

/**
 * 聊天设置：当前用户 id（登录名）与新消息提示音开关
 */
public class SharePreferenceUtil {

	private static final String MSG_SOUND = "msgSound";
	private final Context mContext;

	public SharePreferenceUtil(Context context) {
		mContext = context;
	}

	public String getUserId() {
		return PreferenceHelper.getUserName(mContext);
	}

	public boolean getMsgSound() {
		SharedPreferences sp = mContext.getSharedPreferences(
				PreferenceHelper.LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so the sound stays on until msgSound is stored as false.
		return sp.getBoolean(MSG_SOUND, true);
	}
}
