package com.torviren.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * Formats a time given as epoch milliseconds (text) in a station's time zone. The time zone is
 * the offset from UTC in hours as text, e.g. "8", "-5" or "5.5".
 */
public class TimeZoneFormat {

	/** yyyy-MM-dd */
	public String formatByTimeZoneAndZTime(String timeZone, String zTime) {
		return format("yyyy-MM-dd", timeZone, zTime);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public String formatAllByTimeZoneAndZTime(String timeZone, String zTime) {
		return format("yyyy-MM-dd HH:mm:ss", timeZone, zTime);
	}

	/** HH:mm */
	public String formatToHmByTimeZoneAndZTime(String timeZone, String zTime) {
		return format("HH:mm", timeZone, zTime);
	}

	/** Day of month, e.g. "5". */
	public String formatToDByTimeZoneAndZTime(String timeZone, String zTime) {
		return format("d", timeZone, zTime);
	}

	/** Month 1-12, e.g. "7". */
	public String formatToMMByTimeZoneAndZTime(String timeZone, String zTime) {
		return format("M", timeZone, zTime);
	}

	/** Year, e.g. "2014". */
	public String formatToYByTimeZoneAndZTime(String timeZone, String zTime) {
		return format("yyyy", timeZone, zTime);
	}

	private String format(String pattern, String timeZone, String zTime) {
		long millis = Long.parseLong(zTime.trim());
		// a missing time zone counts as UTC
		double hours = 0;
		if (timeZone != null && timeZone.trim().length() > 0) {
			hours = Double.parseDouble(timeZone.trim());
		}
		int offset = (int) Math.round(hours * 3600000d);
		// Locale.US keeps the digits ASCII whatever the device language is
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		sdf.setTimeZone(new SimpleTimeZone(offset, "station"));
		return sdf.format(new Date(millis));
	}
}
