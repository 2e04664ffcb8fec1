/*
 * Adds one call_name string, with plain accessors, to BaseBean's pingyin field.
 */
package com.solnoro.newsofxiangyang.entity;

public class CallName extends BaseBean{
	
    String call_name;

	public String getCall_name() {
		return call_name;
	}

	public void setCall_name(String call_name) {
		this.call_name = call_name;
	}
}
