/*
 * Mutable record of one chat message; ChatActivity builds it for both sent and received messages,
 * stores it through UserMessageDB and draws it in the chat list.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 一条聊天记录
 */
public class MessageItem {
	/**
	 * When drawing, ChatActivity treats 2 as an image and any other value as text.
	 */
	private int msgType;
	private String myid;
	/**
	 * The other party's id, under which the message is filed.
	 */
	private String name_id;
	private String name;
	/**
	 * Epoch milliseconds from System.currentTimeMillis, shown as yyyy-MM-dd HH:mm.
	 */
	private long date;
	/**
	 * Text body for text messages; for images, the remote URL or the local file path.
	 */
	private String message;
	private String headImg;
	/**
	 * Chooses the left (1) or right (0) row layouts in ChatActivity.
	 */
	private int isComMeg;
	private int isNew;

	/**
	 * No-argument constructor for callers that fill the fields through setters.
	 */
	public MessageItem() {
	}

	/**
	 * @param msgType 1 文本，2 图片，3 语音
	 * @param isComMeg 1 收到的消息，0 自己发的
	 * @param isNew 1 未读
	 */
	public MessageItem(int msgType, String myid, String name_id, String name, long date,
			String message, String headImg, int isComMeg, int isNew) {
		this.msgType = msgType;
		this.myid = myid;
		this.name_id = name_id;
		this.name = name;
		this.date = date;
		this.message = message;
		this.headImg = headImg;
		this.isComMeg = isComMeg;
		this.isNew = isNew;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMyid() {
		return myid;
	}

	public void setMyid(String myid) {
		this.myid = myid;
	}

	public String getName_id() {
		return name_id;
	}

	public void setName_id(String name_id) {
		this.name_id = name_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getIsComMeg() {
		return isComMeg;
	}

	public void setIsComMeg(int isComMeg) {
		this.isComMeg = isComMeg;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
}
