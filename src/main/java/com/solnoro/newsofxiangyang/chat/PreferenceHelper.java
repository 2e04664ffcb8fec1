/*
 * Static getters and setters over one private SharedPreferences file named "ImageDesign", holding
 * login and profile strings: hash, username, password, user ID, host, person type and school name.
 * Each call reopens the file by name, so all methods share one store, and a key never written
 * reads back as an empty string. Saves use commit, which writes on the calling thread and returns
 * a success flag that these methods ignore.
 */
package com.solnoro.newsofxiangyang.chat;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	public static final String LOGIN_PREFERENCE_NAME = "ImageDesign";
	public static final String HASH = "hash";
	public static final String USERNAME = "username";
	public static final String USERPWD = "pwd";
	public static final String USERID = "USERID";
	public static final String HOST = "host";
	/**
	 * Data is stored under the string values, not the constant names: PERSON_TYPE uses
	 * "prasonType" and USERID uses "USERID". Changing a value orphans data already saved under the
	 * old key.
	 */
	public static final String PERSON_TYPE = "prasonType";
	public static final String SchoolName = "schoolName";

	// 个人类型学校姓名
	public static String getSchoolName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(SchoolName, "");
	}

	// 保存个人类型学校姓名
	public static void saveSchoolName(Context context, String schName) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(SchoolName, schName).commit();
	}

	// 个人类型
	public static String getPersonType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(PERSON_TYPE, "");
	}

	// 保存个人类型
	public static void savePersonType(Context context, String personType) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(PERSON_TYPE, personType).commit();
	}

	// 获得hash值
	public static String getHASH(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(HASH, "");
	}

	// 保存hash值
	public static void saveHASH(Context context, String hash) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(HASH, hash).commit();
	}

	/**
	 * 用户信息
	 * */
	// 获得用户账号
	public static String getUserName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(USERNAME, "");
	}

	// 保存用户账号
	public static void saveUserName(Context context, String UserName) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(USERNAME, UserName).commit();
	}

	// 获得用户ID
	public static String getUserID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(USERID, "");
	}

	// 保存用户ID
	public static void saveUserID(Context context, String UserID) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(USERID, UserID).commit();
	}

	// 获取HOST
	public static String getHost(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(HOST, "");
	}

	// 保存HOST
	public static void saveHost(Context context, String Host) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(HOST, Host).commit();
	}

	/**
	 * The password goes under the "pwd" key in the same file as the other login values, and getPwd
	 * reads it back.
	 */
	public static void savePwd(Context context, String Pwd) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(USERPWD, Pwd).commit();
	}

	public static String getPwd(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(USERPWD, "");
	}

}
