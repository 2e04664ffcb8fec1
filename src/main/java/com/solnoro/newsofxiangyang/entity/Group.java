/*
 * Read-only group with an id and long_name, both strings.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 分组（老师群组或班级）。Gson 按字段名读取 JSON 的键
 */
public class Group extends BaseBean {
	private String id;
	private String long_name;

	public String getId() {
		return id;
	}

	public String getLong_name() {
		return long_name;
	}
}
