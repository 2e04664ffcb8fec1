/*
 * Application subclass that publishes itself through a static field in onCreate and holds
 * process-wide shared objects: the network Task, the image loader, emoji data, and a lazily
 * created Gson, preference helper, notification sound and NotificationManager. getInstance returns
 * null until onCreate has run. The class also checks connectivity, fetches unread notices for the
 * logged-in user, and clears image, WebView and file caches.
 */
package com.solnoro.newsofxiangyang.app;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.NoticeNewsBean;
import com.solnoro.newsofxiangyang.net.URLs;
import com.solnoro.newsofxiangyang.util.SharePreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局应用程序类：网络、图片加载、通知、提示音等共享对象
 */
public class BaseApplication extends Application {

	public static BaseApplication mApplication;
	/** 错误日志目录，以分隔符结尾 */
	public static String LOG = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "NewsXiangYang" + File.separator + "log" + File.separator;

	public Task task;
	public ImageLoader imageLoader;
	/** 表情数据，由 HomeActivity 从 raw/emoji 读入 */
	public List<HashMap<String, String>> dataSmile = new ArrayList<HashMap<String, String>>();

	private Gson gson;
	private SharePreferenceUtil spUtil;
	private MediaPlayer mediaPlayer;
	private NotificationManager notificationManager;

	public static BaseApplication getInstance() {
		return mApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that anything started below, such as the service, can already reach the
		// instance through getInstance.
		mApplication = this;
		// Every thread without its own handler now reports uncaught exceptions to the app's
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
		task = new Task(this);
		imageLoader = ImageLoader.getInstance();
		// The loader must be initialised before any displayImage call, such as those made by the
		// chat list.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		startService(new Intent(this, BaseService.class));
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network gives null and counts as disconnected; a connection still being set up
		// counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/** 取登录用户未读的通知；失败时返回空结果，不为 null */
	@SuppressWarnings("unchecked")
	public Result<NoticeNewsBean> getNewNoticeList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_id", PreferenceHelper.getUserID(this));
		// A null result and an AppException both fall through to an empty Result, so callers never
		// receive null.
		try {
			Result<NoticeNewsBean> result = (Result<NoticeNewsBean>) task.CommonPost(
					URLs.NewAction.GetNewsNotice, map, NoticeNewsBean.class.getSimpleName(), this);
			if (result != null) {
				return result;
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		return new Result<NoticeNewsBean>();
	}

	public synchronized Gson getGson() {
		// Synchronized lazy creation, so concurrent first callers still share one instance.
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	public synchronized SharePreferenceUtil getSpUtil() {
		if (spUtil == null) {
			spUtil = new SharePreferenceUtil(this);
		}
		return spUtil;
	}

	/** 新消息提示音 */
	public synchronized MediaPlayer getMediaPlayer() {
		// Created once from the raw sound resource and reused for every new-message alert.
		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(this, R.raw.office);
		}
		return mediaPlayer;
	}

	public NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			// Looked up once and cached in the field.
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	/** 清除应用缓存：图片缓存、缓存目录下的文件和 WebView 缓存 */
	public void clearAppCache() {
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
		// These are the WebView cache databases; deleteDatabase returns false without error for
		// names that do not exist.
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		clearDir(getCacheDir());
		// getExternalCacheDir can return null when external storage is unavailable; clearDir
		// handles that.
		clearDir(getExternalCacheDir());
	}

	private void clearDir(File dir) {
		// A null directory and a failed listing both give null and end the call.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children are emptied first because File.delete fails on a non-empty directory;
				// the top-level cache directories themselves are kept.
				clearDir(f);
			}
			f.delete();
		}
	}
}
