/*
 * Stand-in for the Tencent XG push Android SDK: no push service runs here. It keeps the registered
 * account on this device and turns broadcasts a test sends into the receiver callbacks.
 */
package com.tencent.android.tpush;

/** Answer to a register or unregister call. */
public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
