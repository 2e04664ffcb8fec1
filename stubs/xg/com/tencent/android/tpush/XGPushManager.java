/*
 * Stand-in for the Tencent XG push Android SDK: no push service runs here. It keeps the registered
 * account on this device and turns broadcasts a test sends into the receiver callbacks.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.android.tpush.service.cache.CacheManager;

/** Registers this device under an account; the account is the token. */
public class XGPushManager {

	public static void registerPush(final Context context, final String account, final XGIOperateCallback callback) {
		// The account is stored and passed back as the token, whereas the real SDK gives a device
		// token issued by its service.
		CacheManager.saveToken(context, account);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_REGISTER_RESULT)
						.setPackage(context.getPackageName()).putExtra(XGPushBaseReceiver.EXTRA_TOKEN, account));
				callback.onSuccess(account, 0);
			}
		});
	}

	public static void unregisterPush(Context context) {
		CacheManager.saveToken(context, null);
		context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_UNREGISTER_RESULT).setPackage(context.getPackageName()));
	}
}
