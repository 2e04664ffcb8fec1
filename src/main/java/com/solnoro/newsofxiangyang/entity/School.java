/*
 * Holds one school's name, id, status, ordid and host as strings with plain accessors, on top of
 * BaseBean's pingyin field. When decoded by Gson, the field names must match the JSON keys. status
 * is kept as text, not a boolean.
 */
package com.solnoro.newsofxiangyang.entity;

public class School extends BaseBean{
	private String the_name; //学校名字
	
	private String id;  //学校id
	
	private String status; // 终端是否开启状态
	
	private String ordid;
	
	private String the_host; //学校站点
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getThe_name() {
		return the_name;
	}
	public void setThe_name(String the_name) {
		this.the_name = the_name;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOrdid() {
		return ordid;
	}
	public void setOrdid(String ordid) {
		this.ordid = ordid;
	}
	public String getThe_host() {
		return the_host;
	}
	public void setThe_host(String the_host) {
		this.the_host = the_host;
	}
	
}
