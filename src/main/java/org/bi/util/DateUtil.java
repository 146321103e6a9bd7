/*
 * Formats the current moment with a caller-given SimpleDateFormat pattern, using a new formatter
 * per call.
 */
package org.bi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * 按格式返回当前时间
	 */
	public static String getToday(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
