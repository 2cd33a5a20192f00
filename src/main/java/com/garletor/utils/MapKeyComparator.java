/*
 * Orders keys by String.compareTo: amount before sign, any uppercase letter before lowercase, and
 * a null key throws.
 */
package com.garletor.utils;

import java.util.Comparator;

/**
 * 按key的字典序比较，供 LocalSignUtil 排序 map 用
 */
public class MapKeyComparator implements Comparator<String> {

	@Override
	public int compare(String str1, String str2) {
		return str1.compareTo(str2);
	}
}
