/*
 * Read-only headline with six string fields; creat_time stays as the server's string and is not
 * parsed, and there are no setters, so values never change after parsing.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 头条新闻。Gson 按字段名读取 JSON 的键
 */
public class TopNewsBean extends BaseBean {
	private String id;
	private String title;
	private String member_name;
	private String creat_time;
	private String img;
	private String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public String getImg() {
		return img;
	}

	public String getContent() {
		return content;
	}
}
