package com.gardania.mail2world.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Number and date helpers. Dates are in the calendar wire form yyyyMMdd'T'HHmmss'Z' (UTC), the
 * form DeviceCalendarBL.convertDate produces.
 */
public class StringUtils {

	private static final String DATE_FORMAT = "yyyyMMdd'T'HHmmss'Z'";
	private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

	public StringUtils() {
	}

	/**
	 * Returns the number as text, e.g. 12 gives "12".
	 */
	public static String getString(int value) {
		return String.valueOf(value);
	}

	/**
	 * Parses an int. Null, empty or unparsable text gives 0.
	 */
	public static int toInt(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Parses a long. Null, empty or unparsable text gives 0.
	 */
	public static long getLong(String value) {
		try {
			return value == null ? 0 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The same time one day later. Text that cannot be parsed is returned unchanged.
	 */
	public static String getNextDay(String date) {
		return addToDate(date, Calendar.DAY_OF_MONTH, 1);
	}

	/**
	 * The same time seven days later. Text that cannot be parsed is returned unchanged.
	 */
	public static String getNextWeekDay(String date) {
		return addToDate(date, Calendar.DAY_OF_MONTH, 7);
	}

	/**
	 * The same time one month later (31 January gives the last day of February). Text that cannot
	 * be parsed is returned unchanged.
	 */
	public static String getNextMonthDay(String date) {
		return addToDate(date, Calendar.MONTH, 1);
	}

	/**
	 * The same time one year later. Text that cannot be parsed is returned unchanged.
	 */
	public static String getNextYearDay(String date) {
		return addToDate(date, Calendar.YEAR, 1);
	}

	/**
	 * Whole days from fromDate to toDate (toDate minus fromDate, rounded down), so the result is
	 * 0 or more exactly when fromDate is not after toDate. Returns -1 when either date cannot be
	 * parsed, which ends the callers' repeat loops.
	 */
	public static long getDiffBtwDatesInDays(String fromDate, String toDate) {
		Date from = parseDate(fromDate);
		Date to = parseDate(toDate);
		if (from == null || to == null) {
			return -1;
		}
		long diff = to.getTime() - from.getTime();
		if (diff >= 0) {
			return diff / DAY_IN_MILLIS;
		}
		return -((-diff + DAY_IN_MILLIS - 1) / DAY_IN_MILLIS);
	}

	private static String addToDate(String date, int field, int amount) {
		Date parsed = parseDate(date);
		if (parsed == null) {
			return date;
		}
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
		calendar.setTime(parsed);
		calendar.add(field, amount);
		return getFormat().format(calendar.getTime());
	}

	/**
	 * Null when the text is not in the wire form.
	 */
	private static Date parseDate(String date) {
		if (date == null) {
			return null;
		}
		try {
			return getFormat().parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * SimpleDateFormat is not thread safe, so each call gets its own instance.
	 */
	private static SimpleDateFormat getFormat() {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return format;
	}
}
