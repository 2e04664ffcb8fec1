/*
 * Read-only notice detail whose nine string fields are filled from the server's JSON; the class
 * has only getters. Times such as send_time and addtime are kept as the server's strings and are
 * not parsed here, and img and receiver are likewise passed through as plain text.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 通知详情。Gson 按字段名读取 JSON 的键
 */
public class ClassNoticeBean extends BaseBean {
	private String id;
	private String title;
	private String member_name;
	private String member_tel;
	private String send_time;
	private String addtime;
	private String the_content;
	private String img;
	private String receiver;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getMember_tel() {
		return member_tel;
	}

	public String getSend_time() {
		return send_time;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getThe_content() {
		return the_content;
	}

	public String getImg() {
		return img;
	}

	public String getReceiver() {
		return receiver;
	}
}
