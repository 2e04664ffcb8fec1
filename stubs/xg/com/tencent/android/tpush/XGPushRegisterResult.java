/*
 * Stand-in for the Tencent XG push Android SDK: no push service runs here. It keeps the registered
 * account on this device and turns broadcasts a test sends into the receiver callbacks.
 */
package com.tencent.android.tpush;

import android.content.Intent;

/** The outcome of a registration: the token. */
public class XGPushRegisterResult {
	private final String token;

	XGPushRegisterResult(Intent intent) {
		// This token is the account passed to registerPush, not a device token issued by the SDK.
		token = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TOKEN);
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + "]";
	}
}
