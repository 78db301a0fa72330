package com.gardania.mail2world.vcard;

import com.gardania.mail2world.dao.CalenderEventDao;

import java.net.URLEncoder;

public class CalendarVCard {

	/**
	 * Builds one event as iCalendar text (VCALENDAR with one VEVENT holding DTSTART, DTEND,
	 * SUMMARY, LOCATION and DESCRIPTION) and returns it URL-encoded as UTF-8, the form
	 * CalendarReadVCard reads back. Dates are written as given (yyyyMMddTHHmmssZ). Returns an empty
	 * string if encoding fails.
	 */
	public static String getEventVCard(CalenderEventDao event) {
		StringBuilder sb = new StringBuilder();

		sb.append("BEGIN:VCALENDAR\r\n");
		sb.append("VERSION:2.0\r\n");
		sb.append("BEGIN:VEVENT\r\n");
		sb.append("DTSTART:").append(valueOf(event.dtstart)).append("\r\n");
		sb.append("DTEND:").append(valueOf(event.dtend)).append("\r\n");
		sb.append("SUMMARY:").append(escapeText(event.summary)).append("\r\n");
		sb.append("LOCATION:").append(escapeText(event.location)).append("\r\n");
		sb.append("DESCRIPTION:").append(escapeText(event.description)).append("\r\n");
		sb.append("END:VEVENT\r\n");
		sb.append("END:VCALENDAR");

		String stringEncode = "";

		try {
			stringEncode = URLEncoder.encode(sb.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stringEncode;
	}

	private static String valueOf(String value) {
		return value == null ? "" : value.trim();
	}

	/**
	 * iCalendar text escaping: backslash, semicolon and comma get a backslash, line breaks become
	 * \n, so a value always stays on its one line.
	 */
	private static String escapeText(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,")
				.replace("\r\n", "\\n").replace("\r", "\\n").replace("\n", "\\n");
	}
}
