package com.torviren.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns a "yyyy-MM-dd" date into its Chinese weekday, 周一 to 周日.
 */
public class DateFormatWeekDay {
	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * Returns the weekday of the date, or the text unchanged if it is not a "yyyy-MM-dd" date.
	 */
	public String getWeekDay(String date) {
		if (date == null) {
			return null;
		}
		TimeZone utc = TimeZone.getTimeZone("UTC");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		sdf.setTimeZone(utc);
		sdf.setLenient(false);
		Date d;
		try {
			d = sdf.parse(date.trim());
		} catch (ParseException e) {
			return date;
		}
		Calendar c = Calendar.getInstance(utc, Locale.US);
		c.setTime(d);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7)
		return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
