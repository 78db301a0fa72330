// Replacement for the unavailable mail service, written from the app's calls:
// the address book keeps each contact as vCard 3.0 text, the form the
// app's contact calls carry. This builds such a card from plain fields and reads the fields
// (names, e-mails, phones) back out for the e-mail address-book feed.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class VCards {

	private VCards() {
	}

	/** The fields of the address-book feed (ContactsHandler's entry elements). */
	public static final class Card {
		public String first = "", last = "", company = "";
		public String homeemail = "", homeemail2 = "", workemail = "";
		public String homephone = "", workphone = "", mobilephone = "";

		public String displayName() {
			String n = (nz(first) + " " + nz(last)).trim();
			return n.isEmpty() ? nz(homeemail) : n;
		}

		/** The non-empty e-mail addresses, home first. */
		public List<String> emails() {
			List<String> out = new ArrayList<>();
			for (String e : new String[] { homeemail, homeemail2, workemail }) {
				if (e != null && !e.trim().isEmpty()) {
					out.add(e.trim());
				}
			}
			return out;
		}
	}

	/** A vCard 3.0 (CRLF lines, every EMAIL and TEL with two TYPE parameters). */
	public static String build(Card c) {
		StringBuilder b = new StringBuilder();
		b.append("BEGIN:VCARD\r\nVERSION:3.0\r\n");
		b.append("N:").append(esc(c.last)).append(';').append(esc(c.first)).append(";;;\r\n");
		b.append("FN:").append(esc(c.displayName())).append("\r\n");
		if (!nz(c.company).isEmpty()) {
			b.append("ORG:").append(esc(c.company)).append("\r\n");
		}
		line(b, "EMAIL;type=INTERNET;type=HOME;type=pref", c.homeemail);
		line(b, "EMAIL;type=INTERNET;type=HOME", c.homeemail2);
		line(b, "EMAIL;type=INTERNET;type=WORK", c.workemail);
		line(b, "TEL;type=HOME;type=VOICE", c.homephone);
		line(b, "TEL;type=WORK;type=VOICE", c.workphone);
		line(b, "TEL;type=HOME;type=CELL", c.mobilephone);
		b.append("END:VCARD\r\n");
		return b.toString();
	}

	private static void line(StringBuilder b, String name, String value) {
		if (value != null && !value.trim().isEmpty()) {
			b.append(name).append(':').append(esc(value.trim())).append("\r\n");
		}
	}

	/** Reads the feed fields from vCard text (2.1 or 3.0, folded or not). */
	public static Card parse(String vcard) {
		Card c = new Card();
		String fn = "";
		String unfolded = vcard.replace("\r\n", "\n").replace("\r", "\n").replaceAll("\n[ \t]", "");
		for (String line : unfolded.split("\n")) {
			int colon = line.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String head = line.substring(0, colon).toUpperCase(Locale.ROOT);
			String value = line.substring(colon + 1).trim();
			String name = head.contains(";") ? head.substring(0, head.indexOf(';')) : head;
			if (name.contains(".")) {
				name = name.substring(name.indexOf('.') + 1); // item1.EMAIL
			}
			String params = head.substring(name.length());
			switch (name) {
			case "N": {
				String[] p = value.split("(?<!\\\\);", -1);
				c.last = unesc(p[0]);
				c.first = p.length > 1 ? unesc(p[1]) : "";
				break;
			}
			case "FN":
				fn = unesc(value);
				break;
			case "ORG":
				c.company = unesc(value.split("(?<!\\\\);")[0]);
				break;
			case "EMAIL":
				if (params.contains("WORK") && c.workemail.isEmpty()) {
					c.workemail = unesc(value);
				} else if (c.homeemail.isEmpty()) {
					c.homeemail = unesc(value);
				} else if (c.homeemail2.isEmpty()) {
					c.homeemail2 = unesc(value);
				} else if (c.workemail.isEmpty()) {
					c.workemail = unesc(value);
				}
				break;
			case "TEL":
				if (params.contains("CELL") && c.mobilephone.isEmpty()) {
					c.mobilephone = unesc(value);
				} else if (params.contains("WORK") && c.workphone.isEmpty()) {
					c.workphone = unesc(value);
				} else if (c.homephone.isEmpty()) {
					c.homephone = unesc(value);
				}
				break;
			default:
				break;
			}
		}
		// The app's own cards put the whole name into N's first part and FN ("N:Alice;;;").
		if (c.first.isEmpty() && !fn.isEmpty()) {
			c.first = fn;
			c.last = "";
		}
		return c;
	}

	private static String esc(String s) {
		return nz(s).replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n");
	}

	private static String unesc(String s) {
		return s.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",").replace("\\;", ";").replace("\\\\", "\\")
				.trim();
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
