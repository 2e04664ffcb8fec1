/*
 * SQLiteOpenHelper that opens or creates the database at the given path; its create and upgrade
 * callbacks are empty, so all schema work is left to the callers.
 */
package com.solnoro.newsofxiangyang.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打开给定路径的数据库；表由 UserMessageDB、UserRecentDB 自己创建
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this only triggers the empty onUpgrade.
	 */
	private static final int VERSION = 1;

	public DBHelper(Context context, String path) {
		super(context, path, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
