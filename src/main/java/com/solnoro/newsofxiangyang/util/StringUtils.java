/*
 * Null-tolerant emptiness checks and int parsing that never throw.
 */
package com.solnoro.newsofxiangyang.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null 或只含空白 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null、空白或文字 "null" */
	public static boolean isEmptyOrNull(String str) {
		// isEmpty runs first, so trim() never sees null; " NULL " also counts as empty.
		return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static int toInt(String str, int defValue) {
		try {
			// Trims first, so " 42 " gives 42. A null input, "4.2" or an overflowing value all
			// fall back to defValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/** 不是数字时为 0 */
	public static int toInt(Object obj) {
		return obj == null ? 0 : toInt(obj.toString(), 0);
	}
}
