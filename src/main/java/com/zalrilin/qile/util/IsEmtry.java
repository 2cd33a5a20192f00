/*
 * True for null or a zero-length string; whitespace alone counts as not empty.
 */
package com.zalrilin.qile.util;

/**
 * 字符串判空
 */
public class IsEmtry {
	/** null或空字符串返回true */
	public static boolean isEmtry(String str) {
		return str == null || str.length() == 0;
	}
}
