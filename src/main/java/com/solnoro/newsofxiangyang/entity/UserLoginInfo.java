/*
 * Read-only holder of id, real_name and img; with no setters or constructor, the fields are only
 * ever filled reflectively.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 用户登录信息。Gson 按字段名读取 JSON 的键
 */
public class UserLoginInfo extends BaseBean {
	private String id;
	private String real_name;
	private String img;

	public String getId() {
		return id;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getImg() {
		return img;
	}
}
