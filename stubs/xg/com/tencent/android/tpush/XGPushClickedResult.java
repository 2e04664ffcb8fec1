/*
 * Stand-in for the Tencent XG push Android SDK: no push service runs here. It keeps the registered
 * account on this device and turns broadcasts a test sends into the receiver callbacks.
 */
package com.tencent.android.tpush;

import android.content.Intent;

/** A notification that was opened (action type 0) or cleared (2). */
public class XGPushClickedResult {
	private final long actionType;
	private final String customContent;

	/**
	 * Only the action type and custom content are read, while the SDK class also carries title and
	 * content.
	 */
	XGPushClickedResult(Intent intent) {
		actionType = intent.getLongExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L);
		customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
	}

	public long getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [actionType=" + actionType + ", customContent=" + customContent + "]";
	}
}
