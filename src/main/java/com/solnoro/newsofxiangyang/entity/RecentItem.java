/*
 * One row of the recent-contacts list: contact id, avatar, name, last message, unread count and
 * time. The natural order puts larger times first, so sorting a list of them gives newest first.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 最近联系人：与某人的最后一条消息
 */
public class RecentItem implements Comparable<RecentItem> {
	private String userId;
	private String headImg;
	private String name;
	private String message;
	/**
	 * Unread count; ChatActivity always stores 0 here.
	 */
	private int newNum;
	/**
	 * Time of the last message in epoch milliseconds, taken from MessageItem.getDate.
	 */
	private long time;

	public RecentItem() {
	}

	public RecentItem(String userId, String headImg, String name, String message, int newNum, long time) {
		this.userId = userId;
		this.headImg = headImg;
		this.name = name;
		this.message = message;
		this.newNum = newNum;
		this.time = time;
	}

	/** 最新的排在前面 */
	@Override
	public int compareTo(RecentItem another) {
		// The arguments are swapped so a later time compares as smaller: times 200 and 100 give -1
		// for the item at 200, placing it first; Long.compare avoids the overflow of subtracting.
		return Long.compare(another.time, time);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getNewNum() {
		return newNum;
	}

	public void setNewNum(int newNum) {
		this.newNum = newNum;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
