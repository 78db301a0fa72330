// Replacement for the unavailable mail service, written from the app's calls:
// small helpers to read the app's request bodies leniently and to write
// the response XML the app's SAX handlers parse.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Xml {

	private Xml() {
	}

	// ---------------------------------------------------------------- writing

	/** Escapes text for element content and attribute values; drops characters XML forbids. */
	public static String esc(Object value) {
		if (value == null) {
			return "";
		}
		String s = value.toString();
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&apos;"); break;
			default:
				if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
					b.append(c);
				}
			}
		}
		return b.toString();
	}

	/** {@code <name>value</name>}, always as a start/end pair (an empty value gives empty text). */
	public static String el(String name, Object value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	/** The error element every handler looks for; -1003 means "token expired". */
	public static String apiError(String code, String description) {
		return "<APIError>" + el("Code", code) + el("Description", description) + "</APIError>";
	}

	public static final String TOKEN_EXPIRED = "-1003";

	public static String tokenExpired() {
		return apiError(TOKEN_EXPIRED, "Token expired");
	}

	/**
	 * The mail date form the app needs: yyyy-MM-ddTHH:mm:ss.SS+hh:mm (always 28 characters, two
	 * fraction digits, UTC offset written with a colon).
	 */
	public static String date(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		long hundredths = Math.floorMod(millis, 1000L) / 10;
		return f.format(new Date(millis)) + String.format(Locale.US, ".%02d+00:00", hundredths);
	}

	// ---------------------------------------------------------------- lenient reading

	/**
	 * The raw text between the first {@code <tag>} (or {@code <tag attr..>}) and the next
	 * {@code </tag>}, matched case-insensitively, or null when the tag is absent. A
	 * self-closing {@code <tag/>} gives "". No entity decoding.
	 */
	public static String raw(String xml, String tag) {
		int[] r = find(xml, lower(xml), tag, 0, false);
		return r == null ? null : xml.substring(r[0], r[1]);
	}

	/** Like {@link #raw} but runs to the last {@code </tag>}: for bodies that may hold markup. */
	public static String rawGreedy(String xml, String tag) {
		int[] r = find(xml, lower(xml), tag, 0, true);
		return r == null ? null : xml.substring(r[0], r[1]);
	}

	/** {@link #raw} with entities decoded; null when absent. */
	public static String leaf(String xml, String tag) {
		String r = raw(xml, tag);
		return r == null ? null : decode(r);
	}

	/** {@link #leaf}, but "" instead of null, and the literal "null" (from Java concatenation) as "". */
	public static String text(String xml, String tag) {
		String r = leaf(xml, tag);
		return r == null || r.equals("null") ? "" : r.trim();
	}

	/** The raw inner text of every {@code <tag>..</tag>} block, in order. */
	public static List<String> blocks(String xml, String tag) {
		List<String> out = new ArrayList<>();
		String lower = lower(xml);
		int from = 0;
		int[] r;
		while ((r = find(xml, lower, tag, from, false)) != null) {
			out.add(xml.substring(r[0], r[1]));
			from = Math.max(r[1], r[0]) + 1;
		}
		return out;
	}

	/**
	 * Finds the content range of a tag. Returns {start, end} of the inner text, or null. The
	 * name must be followed by '>', '/', or white space, so "CC" does not match "CCList".
	 */
	private static int[] find(String xml, String lower, String tag, int from, boolean greedy) {
		if (xml == null) {
			return null;
		}
		String open = "<" + tag.toLowerCase(Locale.ROOT);
		int i = from;
		while ((i = lower.indexOf(open, i)) >= 0) {
			int after = i + open.length();
			if (after >= lower.length()) {
				return null;
			}
			char c = lower.charAt(after);
			if (c == '>' || c == '/' || Character.isWhitespace(c)) {
				int gt = lower.indexOf('>', after);
				if (gt < 0) {
					return null;
				}
				if (lower.charAt(gt - 1) == '/') {
					return new int[] { gt + 1, gt + 1 };
				}
				String close = "</" + tag.toLowerCase(Locale.ROOT);
				int end = greedy ? lower.lastIndexOf(close) : lower.indexOf(close, gt + 1);
				if (end < gt + 1) {
					return new int[] { gt + 1, lower.length() };
				}
				return new int[] { gt + 1, end };
			}
			i = after;
		}
		return null;
	}

	private static String lower(String xml) {
		return xml == null ? null : xml.toLowerCase(Locale.ROOT);
	}

	private static final Pattern ATTR = Pattern.compile("([A-Za-z_:][-A-Za-z0-9_:.]*)\\s*=\\s*\"([^\"]*)\"");
	private static final Pattern ROOT = Pattern.compile("<\\s*([A-Za-z_][-A-Za-z0-9_:.]*)");

	/** The attributes of the first {@code <tag ...>} (decoded, keys as written), or an empty map. */
	public static Map<String, String> attrs(String xml, String tag) {
		Map<String, String> out = new LinkedHashMap<>();
		if (xml == null) {
			return out;
		}
		Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE).matcher(xml);
		if (m.find() && m.group(1) != null) {
			out.putAll(attrList(m.group(1)));
		}
		return out;
	}

	/** The attributes of every {@code <tag ...>} element, in order. */
	public static List<Map<String, String>> allAttrs(String xml, String tag) {
		List<Map<String, String>> out = new ArrayList<>();
		Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE).matcher(xml);
		while (m.find()) {
			out.add(m.group(1) == null ? new LinkedHashMap<>() : attrList(m.group(1)));
		}
		return out;
	}

	private static Map<String, String> attrList(String s) {
		Map<String, String> out = new LinkedHashMap<>();
		Matcher a = ATTR.matcher(s);
		while (a.find()) {
			out.put(a.group(1), decode(a.group(2)));
		}
		return out;
	}

	/** The name of the first element of a body (skipping a prolog), or "". */
	public static String rootName(String xml) {
		if (xml == null) {
			return "";
		}
		Matcher m = ROOT.matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	/** Decodes the XML entities and numeric character references; other '&' text is kept as is. */
	public static String decode(String s) {
		if (s == null || s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder b = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi > i && semi - i <= 10) {
				String name = s.substring(i + 1, semi);
				String rep = null;
				switch (name) {
				case "lt": rep = "<"; break;
				case "gt": rep = ">"; break;
				case "amp": rep = "&"; break;
				case "quot": rep = "\""; break;
				case "apos": rep = "'"; break;
				default:
					try {
						if (name.startsWith("#x") || name.startsWith("#X")) {
							rep = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
						} else if (name.startsWith("#")) {
							rep = new String(Character.toChars(Integer.parseInt(name.substring(1))));
						}
					} catch (IllegalArgumentException e) {
						rep = null;
					}
				}
				if (rep != null) {
					b.append(rep);
					i = semi + 1;
					continue;
				}
			}
			b.append(c);
			i++;
		}
		return b.toString();
	}

	/**
	 * A mail body as the app sends it: raw markup when it holds a '<' (the app does not escape
	 * bodies), otherwise escaped text that is decoded. Runs to the last closing tag.
	 */
	public static String body(String xml, String tag) {
		String r = rawGreedy(xml, tag);
		if (r == null || r.equals("null")) {
			return "";
		}
		return r.indexOf('<') >= 0 ? r : decode(r);
	}
}
