/*
 * Fetches the server's latest version in the background and compares its versionCode with the
 * installed one. A newer code opens a dialog whose confirm button views the download URL. showMsg
 * decides whether a failure or an up-to-date result also produces a toast. The only state kept is
 * the lazily created single instance.
 */
package com.solnoro.newsofxiangyang.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.entity.Update;
import com.solnoro.newsofxiangyang.net.ApiClient;

/**
 * 应用程序更新：比较服务器上的 versionCode 与本应用的版本号
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		// Created on the first call and returned on every later one.
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查更新。有新版本时弹出对话框；showMsg 为 true 时，已是最新版本或检查失败也给出提示
	 */
	public void checkAppUpdate(final Context context, final boolean showMsg) {
		new AsyncTask<Object, Update>() {
			@Override
			protected Update doInBackground(int what, Object... params) throws AppException {
				return new ApiClient().checkVersion();
			}

			@Override
			protected void onPreResult(boolean isSuccess, int what) {
				if (!isSuccess && showMsg) {
					Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onResult(int what, Update update) {
				// For example, server 5 against installed 4 shows the dialog; 4 against 4 only
				// toasts, and only when showMsg is true.
				if (update.getVersionCode() > getVersionCode(context)) {
					showNoticeDialog(context, update);
				} else if (showMsg) {
					Toast.makeText(context, "您当前已经是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showNoticeDialog(final Context context, final Update update) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + update.getVersionName())
				.setMessage(update.getUpdateLog())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW hands the download URL to whichever app handles it. The
						// negative button has no listener and only closes the dialog.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getDownloadUrl())));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
