/*
 * Read-only pair of strings, name and stuid.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 学校或班级。Gson 按字段名读取 JSON 的键
 */
public class SchooleOrClassBean extends BaseBean {
	private String name;
	private String stuid;

	public String getName() {
		return name;
	}

	public String getStuid() {
		return stuid;
	}
}
