/*
 * Teacher record with six string fields from the server, plus a local selection flag that starts
 * false and is the only field with a setter, so it can be toggled while the rest stay as parsed.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 老师。Gson 按字段名读取 JSON 的键
 */
public class TeachersBean extends BaseBean {
	private String id;
	private String real_name;
	private String long_tel;
	private String img;
	private String call_name;
	private String sex;
	/** 发通知时是否选中，不来自服务器 */
	private boolean ischecked;

	public String getId() {
		return id;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getLong_tel() {
		return long_tel;
	}

	public String getImg() {
		return img;
	}

	public String getCall_name() {
		return call_name;
	}

	public String getSex() {
		return sex;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
}
