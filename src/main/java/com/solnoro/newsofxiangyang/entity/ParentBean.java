/*
 * Read-only parent record with real_name, long_tel, img and call_name strings, reachable through
 * getters only.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 家长。Gson 按字段名读取 JSON 的键
 */
public class ParentBean extends BaseBean {
	private String real_name;
	private String long_tel;
	private String img;
	private String call_name;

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
}
