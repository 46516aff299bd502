/*
 * Formats a Date as year-month-day text, building a new formatter on every call.
 */
package com.mx.talnerix.lord.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	public static String formatDefaultDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
