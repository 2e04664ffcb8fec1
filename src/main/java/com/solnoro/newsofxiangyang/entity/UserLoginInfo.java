package com.solnoro.newsofxiangyang.entity;

/**
 * 用户登录信息。Gson 按字段名读取 JSON 的键
 */
public class UserLoginInfo extends BaseBean {
	private String id;

	public String getId() {
		return id;
	}
}
