/*
 * Null-safe emptiness checks: null and "" count as empty, while " " does not.
 */
package org.bi.util;

public class StringTools {
	public static boolean isEmpty(String str) {
		return null==str||str.length()==0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
