/*
 * Stand-in for the Tencent XG push Android SDK: no push service runs here. It keeps the registered
 * account on this device and turns broadcasts a test sends into the receiver callbacks.
 */
package com.tencent.android.tpush;

import android.content.Intent;

/** A pass-through message: its text and its custom key-value content (JSON). */
public class XGPushTextMessage {
	private final String content;
	private final String customContent;

	/**
	 * The title is never read, unlike the SDK class, which also has getTitle.
	 */
	XGPushTextMessage(Intent intent) {
		content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
		customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
