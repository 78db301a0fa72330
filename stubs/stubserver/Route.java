// Replacement for the unavailable mail service, written from the app's calls:
// one group of server calls. MailServer asks each registered Route in turn;
// a Route answers the requests that are its own and returns null for all others. All Routes
// work over the same Store.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface Route {

	/** The response for a request of this route, or null when the request is not this route's. */
	Response handle(Request request) throws Exception;

	/** One HTTP request, read completely. */
	final class Request {
		public final String method;
		/** Path segments, percent-decoded, empty segments dropped ("a//b/" gives [a, b]). */
		public final List<String> path;
		/** Query parameters with lower-case names (Guid and GUID are the same); first one wins. */
		public final Map<String, String> query;
		/** The query string as sent, e.g. "Contacts" for syncAPI/interaction.aspx?Contacts. */
		public final String rawQuery;
		/** Request headers with lower-case names. */
		public final Map<String, String> headers;
		public final byte[] body;
		/** The server's own base URL, ending in '/', for the URLs the server hands out. */
		public final String baseUrl;
		private String text;

		public Request(String method, String rawPath, String rawQuery, Map<String, String> headers, byte[] body,
				String baseUrl) {
			this.method = method.toUpperCase(Locale.ROOT);
			List<String> segs = new ArrayList<>();
			for (String s : rawPath.split("/")) {
				if (!s.isEmpty()) {
					segs.add(urlDecode(s, false));
				}
			}
			this.path = Collections.unmodifiableList(segs);
			this.rawQuery = rawQuery == null ? "" : rawQuery;
			Map<String, String> q = new LinkedHashMap<>();
			for (String pair : this.rawQuery.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String name = urlDecode(eq < 0 ? pair : pair.substring(0, eq), true).toLowerCase(Locale.ROOT);
				String value = eq < 0 ? "" : urlDecode(pair.substring(eq + 1), true);
				q.putIfAbsent(name, value);
			}
			this.query = Collections.unmodifiableMap(q);
			this.headers = headers;
			this.body = body == null ? new byte[0] : body;
			this.baseUrl = baseUrl;
		}

		/** The body as UTF-8 text. */
		public String text() {
			if (text == null) {
				text = new String(body, StandardCharsets.UTF_8);
			}
			return text;
		}

		/** A query parameter by name, any case; null when absent. */
		public String param(String name) {
			return query.get(name.toLowerCase(Locale.ROOT));
		}

		public String seg(int i) {
			return i < path.size() ? path.get(i) : null;
		}

		/**
		 * True when the verb is one of {@code verbs} ("GET", "GET|POST", or null for any) and the
		 * path matches {@code pattern}: segments separated by '/', compared ignoring case, '*'
		 * matching any one segment.
		 */
		public boolean is(String verbs, String pattern) {
			if (verbs != null && !("|" + verbs.toUpperCase(Locale.ROOT) + "|").contains("|" + method + "|")) {
				return false;
			}
			String[] p = pattern.split("/");
			if (p.length != path.size()) {
				return false;
			}
			for (int i = 0; i < p.length; i++) {
				if (!p[i].equals("*") && !p[i].equalsIgnoreCase(path.get(i))) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Every token the request carries: the Guid/GUID query parameter, a {@code <Token>}
		 * element and a securityToken="..." attribute of the body.
		 */
		public List<String> tokens() {
			List<String> out = new ArrayList<>();
			if (param("guid") != null) {
				out.add(param("guid").trim());
			}
			if (body.length > 0) {
				String t = Xml.leaf(text(), "Token");
				if (t != null) {
					out.add(t.trim());
				}
				String root = Xml.rootName(text());
				if (!root.isEmpty()) {
					String s = Xml.attrs(text(), root).get("securityToken");
					if (s != null) {
						out.add(s.trim());
					}
				}
			}
			return out;
		}

		private static String urlDecode(String s, boolean plusIsSpace) {
			try {
				return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				return s;
			}
		}

		@Override
		public String toString() {
			return method + " /" + String.join("/", path);
		}
	}

	/** One HTTP response; the body is never empty and is always sent with its Content-Length. */
	final class Response {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Response xml(String xml) {
			return new Response(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		}

		public static Response html(String html) {
			return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}

		public static Response text(String text) {
			return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Response bytes(String contentType, byte[] data) {
			return new Response(200, contentType, data);
		}
	}
}
