/*
 * Stand-in for the Tencent XG push Android SDK: no push service runs here. It keeps the registered
 * account on this device and turns broadcasts a test sends into the receiver callbacks.
 */
package com.tencent.android.tpush.service.cache;

import android.content.Context;

/** The registration kept on this device. */
public class CacheManager {

	private static final String PREFS = "xg_stand_in";
	private static final String TOKEN = "token";

	/** The registered token (the account), or null when not registered. */
	public static String getRegisterInfo(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(TOKEN, null);
	}

	public static void saveToken(Context context, String token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(TOKEN, token).commit();
	}
}
