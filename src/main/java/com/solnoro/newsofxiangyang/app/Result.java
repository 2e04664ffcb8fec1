/*
 * Generic serializable envelope for a server reply. It carries a status type, a message, paging
 * and badge counts, and either a list of T or a single T, plus optional ad and QunFa entities.
 * Callers such as BaseService and Welcome read the public list field directly, so they see null
 * when the reply carried no list.
 */
package com.solnoro.newsofxiangyang.app;

import com.solnoro.newsofxiangyang.entity.AdBean;
import com.solnoro.newsofxiangyang.entity.QunFa;

import java.io.Serializable;
import java.util.List;

public class Result<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private int DocCount;
	private int NoticeCount;
	private int TaskCount;
	private AdBean adEntity;
	/**
	 * Public so callers can read it without the getter.
	 */
	public List<T> list;
	private T t;
	private int pageCount;
//	返回状态，1：成功
	public int type = 1;
//	返回信息
	private String Msg;
	private String Hash;
	private QunFa entity;

	
		public AdBean getAdEntity() {
		return adEntity;
	}

	public void setAdEntity(AdBean adEntity) {
		this.adEntity = adEntity;
	}

	public int getDocCount() {
		return DocCount;
	}

	public void setDocCount(int docCount) {
		DocCount = docCount;
	}

	public int getNoticeCount() {
		return NoticeCount;
	}

	public void setNoticeCount(int noticeCount) {
		NoticeCount = noticeCount;
	}

	public int getTaskCount() {
		return TaskCount;
	}

	public void setTaskCount(int taskCount) {
		TaskCount = taskCount;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public T getT() {
		return t;
	}

	public void setT(T t) {
		this.t = t;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int status) {
		this.type = status;
	}



	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		this.Msg = msg;
	}

	public String getHash() {
		return Hash;
	}

	public void setHash(String hash) {
		this.Hash = hash;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public QunFa getEntity() {
		return entity;
	}

	public void setEntity(QunFa entity) {
		this.entity = entity;
	}

	/**
	 * Includes only the list, the single value, the page count, the message and the type.
	 */
	@Override
	public String toString() {
		return "Result [list=" + list + ", t=" + t + ", pageCount="
				+ pageCount + ", msg=" + Msg + ", type=" + type + "]";
	}

	

}
