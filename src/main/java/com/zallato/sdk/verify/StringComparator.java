/*
 * Orders two objects by casting both to String and comparing them lexicographically.
 */
package com.zallato.sdk.verify;

import java.util.Comparator;

/**
 * 用于排序
 */
final class StringComparator implements Comparator {

	@Override
	public final int compare(Object a, Object b) {
		return ((String) a).compareTo((String) b);
	}
}
