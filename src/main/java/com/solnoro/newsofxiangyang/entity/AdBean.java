/*
 * Read-only ad with a title and content; getters are the only access.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 广告。Gson 按字段名读取 JSON 的键
 */
public class AdBean extends BaseBean {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
