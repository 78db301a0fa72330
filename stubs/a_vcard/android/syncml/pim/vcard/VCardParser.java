/*
 * Stand-in for the VCardParser class of the android-vcard library (a_vcard.android.*), which is
 * not available from the registries here. Written from the callers in this project
 * (vcard/ContactReadVCardParser, vcard/CalendarReadVCard), not from the real library.
 */
package a_vcard.android.syncml.pim.vcard;

import a_vcard.android.syncml.pim.VBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A small vCard 2.1 / 3.0 parser. It unfolds continuation lines (CRLF plus a space or tab) and
 * quoted-printable soft line breaks, splits each line into NAME;PARAMS:VALUE, collects the TYPE
 * parameters (TYPE=a,b as well as bare 2.1 parameters such as ;HOME;WORK), decodes
 * quoted-printable values, unescapes \\ \; \, \n, splits the structured properties N, ADR and ORG
 * at unescaped ";" and reports nested BEGIN/END records to the builder. Blank lines and lines
 * without a ":" are skipped.
 */
public class VCardParser {

	/**
	 * Properties whose value is a list of components separated by ";".
	 */
	private static final List<String> STRUCTURED = Arrays.asList("N", "ADR", "ORG");

	/**
	 * Bare 2.1 parameters that name an encoding rather than a type.
	 */
	private static final List<String> ENCODINGS = Arrays.asList("QUOTED-PRINTABLE", "BASE64",
			"B", "7BIT", "8BIT");

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public VCardParser() {
	}

	/**
	 * Parses the text and reports its records to the builder.
	 * 
	 * @param text
	 *            the vCard text, one or more records
	 * @param charset
	 *            the charset of quoted-printable values that name none (null means UTF-8)
	 * @return true when at least one record was found, false when the text holds none
	 * @throws VCardException
	 *             when an END has no BEGIN or a record is not closed
	 */
	public boolean parse(String text, String charset, VBuilder builder)
			throws VCardException, IOException {
		if (text == null || builder == null) {
			return false;
		}
		int depth = 0;
		boolean found = false;
		for (String line : unfold(text)) {
			if (line.trim().length() == 0) {
				continue;
			}
			int colon = indexOutsideQuotes(line, ':', 0);
			if (colon < 0) {
				continue;
			}
			List<String> head = splitOutsideQuotes(line.substring(0, colon), ';');
			String name = head.get(0).trim();
			// A group prefix such as "item1." is dropped.
			name = name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.US);
			String rawValue = line.substring(colon + 1);

			if (name.equals("BEGIN")) {
				builder.startRecord(rawValue.trim().toUpperCase(Locale.US));
				depth++;
				found = true;
				continue;
			}
			if (name.equals("END")) {
				if (depth == 0) {
					throw new VCardException("END:" + rawValue.trim() + " without BEGIN");
				}
				builder.endRecord();
				depth--;
				continue;
			}
			if (depth == 0) {
				// Properties outside any record are ignored.
				continue;
			}

			Set<String> types = new LinkedHashSet<String>();
			String encoding = "";
			String valueCharset = charset;
			for (int i = 1; i < head.size(); i++) {
				String param = head.get(i).trim();
				int equals = param.indexOf('=');
				if (equals < 0) {
					String upper = param.toUpperCase(Locale.US);
					if (ENCODINGS.contains(upper)) {
						encoding = upper;
					} else if (param.length() > 0) {
						types.add(param);
					}
					continue;
				}
				String key = param.substring(0, equals).trim().toUpperCase(Locale.US);
				String paramValue = param.substring(equals + 1).trim();
				if (key.equals("TYPE")) {
					for (String type : splitOutsideQuotes(paramValue, ',')) {
						type = unquote(type.trim());
						if (type.length() > 0) {
							types.add(type);
						}
					}
				} else if (key.equals("ENCODING")) {
					encoding = unquote(paramValue).toUpperCase(Locale.US);
				} else if (key.equals("CHARSET")) {
					valueCharset = unquote(paramValue);
				}
			}

			String value = rawValue;
			if (encoding.equals("QUOTED-PRINTABLE")) {
				value = decodeQuotedPrintable(value, valueCharset);
			}

			List<String> values = new ArrayList<String>();
			if (encoding.equals("BASE64") || encoding.equals("B")) {
				// Binary data (e.g. PHOTO) is kept as its Base64 text.
				value = value.replace(" ", "").replace("\t", "");
				values.add(value);
			} else if (STRUCTURED.contains(name)) {
				StringBuilder joined = new StringBuilder();
				for (String component : splitUnescaped(value, ';')) {
					String unescaped = unescape(component);
					if (values.size() > 0) {
						joined.append(';');
					}
					joined.append(unescaped);
					values.add(unescaped);
				}
				value = joined.toString();
			} else {
				value = unescape(value);
				values.add(value);
			}
			builder.property(name, types, values, value);
		}
		if (depth != 0) {
			throw new VCardException("Record without END");
		}
		return found;
	}

	/**
	 * Splits the text into logical lines: a line starting with a space or tab continues the
	 * previous one (the one whitespace character is dropped), and a quoted-printable line ending
	 * in "=" continues on the next line.
	 */
	private static List<String> unfold(String text) {
		String[] rawLines = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
		List<String> lines = new ArrayList<String>();
		StringBuilder current = null;
		for (String rawLine : rawLines) {
			if (current != null && (rawLine.startsWith(" ") || rawLine.startsWith("\t"))) {
				current.append(rawLine.substring(1));
				continue;
			}
			if (current != null && current.length() > 0
					&& current.charAt(current.length() - 1) == '='
					&& isQuotedPrintable(current.toString())) {
				current.setLength(current.length() - 1);
				current.append(rawLine);
				continue;
			}
			if (current != null) {
				lines.add(current.toString());
			}
			current = new StringBuilder(rawLine);
		}
		if (current != null) {
			lines.add(current.toString());
		}
		return lines;
	}

	private static boolean isQuotedPrintable(String line) {
		int colon = indexOutsideQuotes(line, ':', 0);
		return colon > 0
				&& line.substring(0, colon).toUpperCase(Locale.US).contains("QUOTED-PRINTABLE");
	}

	/**
	 * Decodes =XX sequences into bytes and reads them in the given charset (UTF-8 when it is null
	 * or unknown). A "=" not followed by two hex digits is kept as it is.
	 */
	private static String decodeQuotedPrintable(String value, String charset) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '=' && i + 2 < value.length()) {
				int high = Character.digit(value.charAt(i + 1), 16);
				int low = Character.digit(value.charAt(i + 2), 16);
				if (high >= 0 && low >= 0) {
					bytes.write(high * 16 + low);
					i += 2;
					continue;
				}
			}
			byte[] encoded = String.valueOf(c).getBytes(UTF_8);
			bytes.write(encoded, 0, encoded.length);
		}
		return new String(bytes.toByteArray(), toCharset(charset));
	}

	private static Charset toCharset(String charset) {
		try {
			if (charset != null && Charset.isSupported(charset)) {
				return Charset.forName(charset);
			}
		} catch (IllegalArgumentException e) {
			// an illegal name falls back to UTF-8
		}
		return UTF_8;
	}

	/**
	 * Resolves \\ \; \, \: and \n (or \N); any other backslash is kept.
	 */
	private static String unescape(String value) {
		if (value.indexOf('\\') < 0) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				char next = value.charAt(i + 1);
				if (next == 'n' || next == 'N') {
					sb.append('\n');
					i++;
					continue;
				}
				if (next == '\\' || next == ';' || next == ',' || next == ':') {
					sb.append(next);
					i++;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Splits at each separator that is not escaped with a backslash; empty parts are kept.
	 */
	private static List<String> splitUnescaped(String value, char separator) {
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				part.append(c).append(value.charAt(++i));
			} else if (c == separator) {
				parts.add(part.toString());
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		parts.add(part.toString());
		return parts;
	}

	/**
	 * Splits at each separator outside double quotes; empty parts are kept.
	 */
	private static List<String> splitOutsideQuotes(String value, char separator) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = indexOutsideQuotes(value, separator, start)) >= 0) {
			parts.add(value.substring(start, index));
			start = index + 1;
		}
		parts.add(value.substring(start));
		return parts;
	}

	private static int indexOutsideQuotes(String value, char wanted, int from) {
		boolean quoted = false;
		for (int i = from; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == wanted && !quoted) {
				return i;
			}
		}
		return -1;
	}

	private static String unquote(String value) {
		if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}
}
