/*
 * Read-only wrapper for one string named data.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 学校名称。Gson 按字段名读取 JSON 的键
 */
public class SchoolNameBean extends BaseBean {
	private String data;

	public String getData() {
		return data;
	}
}
