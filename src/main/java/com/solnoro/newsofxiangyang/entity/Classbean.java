/*
 * Read-only wrapper for one string, t_class.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 班级。Gson 按字段名读取 JSON 的键
 */
public class Classbean extends BaseBean {
	private String t_class;

	public String getT_class() {
		return t_class;
	}
}
