/*
 * Keeps a process-wide stack of Activities that callers register, exposes the most recently added
 * one, and can finish them all before killing the process. The stack is static, so every caller of
 * the singleton shares it.
 */
package com.solnoro.newsofxiangyang.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序 Activity 管理类：用于 Activity 管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 当前 Activity（最后压入的），没有时为 null */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 退出应用程序：结束所有 Activity，再结束进程 */
	public void AppExit() {
		while (!activityStack.isEmpty()) {
			// finishActivity removes the element it is given, so each pass shrinks the stack and
			// the loop ends; the newest screen is finished first.
			finishActivity(activityStack.lastElement());
		}
		// Reached only after every registered Activity has been finished.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
