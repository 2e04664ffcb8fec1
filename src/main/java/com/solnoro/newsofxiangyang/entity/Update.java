/*
 * Holds one app version record and builds it from a JSON response string. parse trims the text,
 * drops one leading character when it does not open an object, and reads the top-level erro field.
 * Only when erro equals "0" does it fill an Update from the nested android object; otherwise it
 * returns null. Every failure, including a missing key, is rethrown through AppException.e.
 */
package com.solnoro.newsofxiangyang.entity;

import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 软件版本更新实体对象
 * 
 */
public class Update implements Serializable {
	public static final String UTF8 = "UTF-8";
	public static final String NODE_ROOT = "oschina";

	private static final long serialVersionUID = 1L;
		
	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;
	
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getUpdateLog() {
		return updateLog;
	}
	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}
	
	/**
	 * 解析更新数据
	 * 
	 * @param JSONString
	 * @return
	 * @throws IOException
	 * @throws AppException
	 */
	public static Update parse(String JSONString) throws IOException, AppException {
		Update update = null;
		try {
			// A null input throws here, and an empty or all-blank one throws at charAt; both end
			// in AppException.
			String json = JSONString.trim();
			// Only one character is removed: "#{...}" becomes "{...}", but with two leading
			// characters the second one stays and parsing or the cast below fails.
			if (json.charAt(0) != '{') {
				json= json.substring(1, json.length());
			} 

			JSONTokener jsonParser = new JSONTokener(json);

			JSONObject js = (JSONObject) jsonParser.nextValue();
			// getString throws when erro is missing, so such a response raises AppException rather
			// than returning null.
			String erro = js.getString("erro");
			if (StringUtils.isEquals(erro, "0")) {
				update = new Update();
				JSONObject android = (JSONObject) js.get("android");
				update.setDownloadUrl(android.getString("downloadUrl"));
				update.setUpdateLog(android.getString("updateLog"));
				update.setVersionCode(android.getInt("versionCode"));
				update.setVersionName(android.getString("versionName"));
			}

		} catch (Exception e) {
			throw AppException.e(e);
		}

		// null here means erro was present but was not "0".
		return update;
	}
}
