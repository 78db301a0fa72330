// Replacement for the unavailable mail service, written from the app's calls:
// login (TOKKEN), user information,
// push-notification device registration, error reports, storage size, and the sign-up and
// forgot-password pages the login screen opens in a browser.
package stubserver;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.Route.Request;
import stubserver.Route.Response;

public final class AccountApi implements Route {

	private final Store store;

	public AccountApi(Store store) {
		this.store = store;
	}

	@Override
	public Response handle(Request r) {
		if (r.is("POST", "restapi/v250/Login")) {
			return login(r);
		}
		if (r.is("GET", "restapi/v250/*") && r.seg(2).contains("@")) {
			return userInformation(r);
		}
		if (r.is("GET|POST", "sql/ws.asp")) {
			return pushRegistration(r);
		}
		if (r.is("GET|POST", "WSMailbox.asp")) {
			return errorReport(r);
		}
		if (r.is("GET", "restapi/v250/*/mailboxstorage")) {
			return storageSize(r);
		}
		if (r.is("GET|POST", "register")) {
			return register(r);
		}
		if (r.is("GET|POST", "forgot")) {
			return forgot(r);
		}
		return null;
	}

	/** TOKKEN: {@code <Login><entry><Username/><Domainname/><Password/><RememberMe/>}. */
	private Response login(Request r) {
		String body = r.text();
		String user = Xml.text(body, "Username");
		String domain = Xml.text(body, "Domainname");
		String login = user.contains("@") || domain.isEmpty() ? user : user + "@" + domain;
		// The password is sent unescaped: take the raw text first.
		String password = Xml.raw(body, "Password");
		String token = store.login(login, password);
		if (token == null) {
			return Response.xml(Xml.apiError("-1001", "Invalid user name or password"));
		}
		return Response.xml("<Login><entry>" + Xml.el("Token", token) + Xml.el("EmailAddress", login.toLowerCase(Locale.ROOT))
				+ "</entry></Login>");
	}

	/** USER_INFOMATION: the account flags the app keeps in its prefs (§10.2). */
	private Response userInformation(Request r) {
		Store.User u = store.authenticate(r.tokens(), r.seg(2));
		if (u == null) {
			return Response.xml("<User>" + Xml.tokenExpired() + "</User>");
		}
		return Response.xml("<User><entry>" + Xml.el("MemberID", u.memberId) + Xml.el("EmailAddress", u.login)
				+ Xml.el("MobileEmail", u.mobileEmail) + Xml.el("MobileFileSync", u.mobileFileSync)
				+ Xml.el("MobilePIMSync", u.mobilePimSync) + Xml.el("FileSync", u.fileSync) + "</entry></User>");
	}

	/**
	 * GCM_REGISTRATION / GCM_UNREGISTRATION:
	 * sql/ws.asp?function=MobilePushNotificationInsert|Delete&emailaddress=&Deviceid=&devicekey=&devicetype=&GUID=
	 */
	private Response pushRegistration(Request r) {
		String function = nz(r.param("function"));
		boolean insert = function.equalsIgnoreCase("MobilePushNotificationInsert");
		if (!insert && !function.equalsIgnoreCase("MobilePushNotificationDelete")) {
			return Response.xml(Xml.apiError("-1", "Unknown function " + function));
		}
		String email = r.param("emailaddress");
		Store.User u = store.authenticate(r.tokens(), email == null || email.isEmpty() ? null : email);
		if (u == null) {
			return Response.xml("<PushNotification>" + Xml.tokenExpired() + "</PushNotification>");
		}
		String deviceId = nz(r.param("deviceid"));
		u.devices.removeIf(d -> d.deviceId.equals(deviceId));
		if (insert) {
			u.devices.add(new Store.GcmDevice(deviceId, nz(r.param("devicekey")), nz(r.param("devicetype"))));
		}
		return Response.xml("<PushNotification><entry>" + Xml.el("EmailAddress", u.login) + Xml.el("Deviceid", deviceId)
				+ Xml.el("Status", insert ? "Registered" : "Unregistered") + "</entry></PushNotification>");
	}

	/**
	 * ERROR_REPORTING: WSMailbox.asp?Function=LogError&GUID=&email=&Page=&Server=&ErrorDescription=...
	 * Every report is kept, whatever its token (reports also come from signed-out screens), and
	 * the answer is always a quick 200.
	 */
	private Response errorReport(Request r) {
		if (!"LogError".equalsIgnoreCase(r.param("function"))) {
			return Response.xml(Xml.apiError("-1", "Unknown function " + r.param("function")));
		}
		Map<String, String> report = new LinkedHashMap<>(r.query);
		report.remove("guid");
		Store.User u = store.userForToken(r.param("guid"));
		report.put("tokenvalid", String.valueOf(u != null));
		store.addErrorReport(report);
		if (u == null) {
			return Response.xml("<LogError>" + Xml.tokenExpired() + "</LogError>");
		}
		return Response.xml("<LogError><entry>" + Xml.el("Status", "Logged") + "</entry></LogError>");
	}

	/** STORAGE_SIZE (§10.3): quota and use of the stored files, in MB. */
	private Response storageSize(Request r) {
		Store.User u = store.authenticate(r.tokens(), r.seg(2));
		if (u == null) {
			return Response.xml("<MailboxStorage>" + Xml.tokenExpired() + "</MailboxStorage>");
		}
		long mb = 1024L * 1024L;
		long used = (u.fileBytes() + mb - 1) / mb;
		return Response.xml("<MailboxStorage><entry>" + Xml.el("FileQuota", u.fileQuotaMb) + Xml.el("FileUsed", used)
				+ "</entry></MailboxStorage>");
	}

	// ---------------------------------------------------------------- pages

	private Response register(Request r) {
		Map<String, String> f = form(r);
		String message = "";
		if (r.method.equals("POST")) {
			String user = nz(f.get("user")).trim().toLowerCase(Locale.ROOT);
			String domain = nz(f.get("domain")).trim().toLowerCase(Locale.ROOT);
			String password = nz(f.get("password"));
			if (!user.matches("[a-z0-9._-]+") || domain.isEmpty() || password.length() < 4) {
				message = "Please give a user name (letters, digits, . _ -), a domain and a password of 4 or more characters.";
			} else {
				Store.User u = store.addUser(user + "@" + domain, password, nz(f.get("name")).trim());
				if (u == null) {
					message = "The address " + user + "@" + domain + " is already taken.";
				} else {
					return Response.html(page("Account created", "<p>Your account <b>" + Xml.esc(u.login)
							+ "</b> is ready. Go back to the app and sign in.</p>"));
				}
			}
		}
		StringBuilder options = new StringBuilder();
		for (String d : domains()) {
			options.append("<option>").append(Xml.esc(d)).append("</option>");
		}
		return Response.html(page("Sign up", (message.isEmpty() ? "" : "<p class=\"msg\">" + Xml.esc(message) + "</p>")
				+ "<form method=\"post\" action=\"register\">"
				+ "<p><label>Name<br><input name=\"name\"></label></p>"
				+ "<p><label>User name<br><input name=\"user\"></label> @ <select name=\"domain\">" + options + "</select></p>"
				+ "<p><label>Password<br><input name=\"password\" type=\"password\"></label></p>"
				+ "<p><button type=\"submit\">Create account</button></p></form>"));
	}

	private Response forgot(Request r) {
		if (r.method.equals("POST")) {
			String login = nz(form(r).get("email")).trim();
			String text = store.user(login) != null
					? "Instructions to reset the password of " + login + " have been sent to the account's recovery address."
					: "There is no account " + login + ".";
			return Response.html(page("Forgot password", "<p>" + Xml.esc(text) + "</p>"));
		}
		return Response.html(page("Forgot password", "<p>Give your e-mail address and we will send you a way to reset your password.</p>"
				+ "<form method=\"post\" action=\"forgot\"><p><label>E-mail address<br><input name=\"email\"></label></p>"
				+ "<p><button type=\"submit\">Send</button></p></form>"));
	}

	private Set<String> domains() {
		Set<String> out = new LinkedHashSet<>();
		for (Store.User u : store.users()) {
			out.add(u.login.substring(u.login.indexOf('@') + 1));
		}
		return out;
	}

	private static String page(String title, String content) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + Xml.esc(title)
				+ "</title><style>body{font-family:sans-serif;margin:1em}.msg{color:#b00}</style></head><body><h1>"
				+ Xml.esc(title) + "</h1>" + content + "</body></html>";
	}

	private static Map<String, String> form(Request r) {
		Map<String, String> out = new LinkedHashMap<>(r.query);
		if (r.method.equals("POST")) {
			for (String pair : r.text().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					try {
						out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").toLowerCase(Locale.ROOT),
								URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					} catch (Exception e) {
						// skip a malformed pair
					}
				}
			}
		}
		return out;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
