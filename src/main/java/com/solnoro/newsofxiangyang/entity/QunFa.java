/*
 * Adds no fields to BaseBean apart from a fixed serialVersionUID.
 */
package com.solnoro.newsofxiangyang.entity;

/**
 * 群发结果。Gson 按字段名读取 JSON 的键
 */
public class QunFa extends BaseBean {

	private static final long serialVersionUID = 1L;
}
