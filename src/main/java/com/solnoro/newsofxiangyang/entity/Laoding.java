/*
 * Read-only holder for one string, extimg.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 欢迎页广告图。Gson 按字段名读取 JSON 的键
 */
public class Laoding extends BaseBean {
	private String extimg;

	public String getExtimg() {
		return extimg;
	}
}
