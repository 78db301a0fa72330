// Replacement for the unavailable mail service, written from the app's calls:
// the e-mail address books (the user's own contacts,
// and with public=1 the list of all users of this server) and the contact store call that the
// app's "save contact" and the contact and calendar sync make. The rest of
// syncAPI/interaction.aspx (time stamps, status, item fetches) is SyncApi's; this one answers
// only XMLApplyModificationsReq for ?Contacts and ?calendar.
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Route.Request;
import stubserver.Route.Response;
import stubserver.Store.Contact;
import stubserver.Store.User;

public final class ContactsApi implements Route {

	private final Store store;

	public ContactsApi(Store store) {
		this.store = store;
	}

	@Override
	public Response handle(Request r) throws UnsupportedEncodingException {
		if (r.is("GET", "restapi/v250/*/Contacts")) {
			return addressBook(r, r.seg(2));
		}
		if (r.is("POST", "syncAPI/interaction.aspx") && SyncApi.isSync(r.rawQuery)
				&& Xml.rootName(r.text()).equalsIgnoreCase("XMLApplyModificationsReq")) {
			return applyModifications(r);
		}
		return null;
	}

	/**
	 * GET_CONTACTS_FROM_SERVER(1): ContactsHandler's feed. homeemail, homeemail2 and workemail
	 * are always present (the app compares them without null checks).
	 */
	private Response addressBook(Request r, String login) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<feed>" + Xml.tokenExpired() + "</feed>");
		}
		boolean everyone = "1".equals(r.param("public"));
		StringBuilder b = new StringBuilder("<feed>").append(Xml.el("title", everyone ? "Directory" : "Contacts"));
		if (everyone) {
			for (User other : store.users()) {
				VCards.Card c = new VCards.Card();
				String name = other.name == null ? "" : other.name.trim();
				int sp = name.lastIndexOf(' ');
				c.first = sp < 0 ? name : name.substring(0, sp);
				c.last = sp < 0 ? "" : name.substring(sp + 1);
				c.homeemail = other.login;
				entry(b, "u" + other.memberId, c);
			}
		} else {
			for (Contact contact : u.contacts) {
				VCards.Card c = VCards.parse(contact.vcard);
				if (!contact.deleted && !c.emails().isEmpty()) {
					entry(b, contact.id, c);
				}
			}
		}
		return Response.xml(b.append("</feed>").toString());
	}

	private static void entry(StringBuilder b, String id, VCards.Card c) {
		b.append("<entry>").append(Xml.el("id", id)).append(Xml.el("title", c.displayName())).append(Xml.el("first", c.first))
				.append(Xml.el("last", c.last)).append(Xml.el("company", c.company)).append(Xml.el("homeemail", c.homeemail))
				.append(Xml.el("homeemail2", c.homeemail2)).append(Xml.el("workemail", c.workemail))
				.append(Xml.el("homephone", c.homephone)).append(Xml.el("workphone", c.workphone))
				.append(Xml.el("mobilephone", c.mobilephone)).append("</entry>");
	}

	/**
	 * CONTACT_STORE_SERVER / CALENDER_STORE_SERVER: {@code <XMLApplyModificationsReq securityToken
	 * userId><items><item clientId [serverId] operation="add|replace|delete" [content=urlencoded
	 * vCard or iCalendar]/>}. Adds, replaces or deletes (tombstone) address-book contacts or
	 * calendar events; answers ApplyModificationsHandler's
	 * {@code <items><item clientId id operation/>}.
	 */
	private Response applyModifications(Request r) throws UnsupportedEncodingException {
		String body = r.text();
		Map<String, String> root = Xml.attrs(body, "XMLApplyModificationsReq");
		String userId = root.get("userId");
		User u = store.authenticate(r.tokens(), userId == null || userId.isEmpty() ? null : userId);
		if (u == null) {
			return Response.xml("<XMLApplyModificationsRes>" + Xml.tokenExpired() + "</XMLApplyModificationsRes>");
		}
		StringBuilder b = new StringBuilder("<XMLApplyModificationsRes><items>");
		for (Map<String, String> item : Xml.allAttrs(body, "item")) {
			String op = item.getOrDefault("operation", "add").toLowerCase(Locale.ROOT);
			String clientId = item.getOrDefault("clientId", "");
			String serverId = item.getOrDefault("serverId", item.getOrDefault("id", ""));
			String content = item.containsKey("content") ? urlDecode(item.get("content")) : null;
			List<Contact> list = SyncApi.items(u, r.rawQuery);
			Contact c = find(list, serverId);
			long now = store.now();
			if (op.equals("delete")) {
				if (c != null) {
					c.deleted = true;
					c.modified = now;
				}
			} else if (op.equals("replace") && c != null) {
				if (content != null) {
					c.vcard = content;
				}
				c.deleted = false;
				c.modified = now;
			} else {
				c = new Contact(store.newId(list == u.contacts ? "c" : "e"), content == null ? "" : content, now);
				list.add(c);
				serverId = c.id;
			}
			b.append("<item clientId=\"").append(Xml.esc(clientId)).append("\" id=\"").append(Xml.esc(serverId))
					.append("\" operation=\"").append(Xml.esc(op)).append("\" />");
		}
		return Response.xml(b.append("</items></XMLApplyModificationsRes>").toString());
	}

	private static Contact find(List<Contact> list, String id) {
		for (Contact c : list) {
			if (c.id.equalsIgnoreCase(id)) {
				return c;
			}
		}
		return null;
	}

	private static String urlDecode(String s) throws UnsupportedEncodingException {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** A contact's content as the sync API carries it (URL-encoded vCard). */
	public static String encode(String vcard) {
		try {
			return URLEncoder.encode(vcard, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
