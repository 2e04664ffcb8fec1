/*
 * Serializable push payload holding the sender, recipient, nickname, avatar, type, text and file
 * URL of one chat message; ChatActivity turns it into a MessageItem and ignores payloads whose
 * filetype is not 1 or 2.
 */
package com.solnoro.newsofxiangyang.entity;

import java.io.Serializable;

/**
 * 推送的聊天消息（自定义内容里的各字段），tag 非空表示实时响应
 */
public class Message implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Numeric text: ChatActivity parses it and handles 1 as text and 2 as image.
	 */
	private String filetype;
	/**
	 * Image location, stored as the content of received image messages.
	 */
	private String fileurl;
	private String head_id;
	private String message;
	private String nick;
	private String to_user_id;
	private String user_id;
	/**
	 * Kept in the object but not part of toString.
	 */
	private String tag;


	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getHead_id() {
		return head_id;
	}

	public void setHead_id(String head_id) {
		this.head_id = head_id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTo_user_id() {
		return to_user_id;
	}

	public void setTo_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		return "Message [user_id=" + user_id + ", to_user_id=" + to_user_id + ", nick=" + nick
				+ ", filetype=" + filetype + ", message=" + message + ", fileurl=" + fileurl + "]";
	}
}
