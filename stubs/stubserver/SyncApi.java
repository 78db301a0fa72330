// Replacement for the unavailable mail service, written from the app's calls:
// the sync API at syncAPI/interaction.aspx that the contact
// and calendar sync use. ?Contacts works on a user's address book and ?calendar on the user's
// events, both lists of Store.Contact (text, server id, change times, tombstones). This route
// answers the time stamp, the status since a time and the items by id; the stores that the app
// sends (XMLApplyModificationsReq) are ContactsApi's.
package stubserver;

import java.util.List;
import java.util.Map;

import stubserver.Route.Request;
import stubserver.Route.Response;
import stubserver.Store.Contact;
import stubserver.Store.User;

public final class SyncApi implements Route {

	private final Store store;

	public SyncApi(Store store) {
		this.store = store;
	}

	/** True for the query strings that name a sync domain. */
	static boolean isSync(String query) {
		return query.equalsIgnoreCase("Contacts") || query.equalsIgnoreCase("calendar");
	}

	/** The items of the domain the query names: the events for ?calendar, else the contacts. */
	static List<Contact> items(User u, String query) {
		return query.equalsIgnoreCase("calendar") ? u.events : u.contacts;
	}

	@Override
	public Response handle(Request r) throws Exception {
		if (!r.is("POST", "syncAPI/interaction.aspx")) {
			return null;
		}
		String root = Xml.rootName(r.text());
		if (root.equalsIgnoreCase("getServiceInfoReq")) {
			// CONTACT_TIME_STAMP: no credentials; the app reads the 13 digits after serverTime=".
			return Response.xml("<getServiceInfoRes serverTime=\"" + store.now() + "\" />");
		}
		if (!isSync(r.rawQuery) || !(root.equalsIgnoreCase("XMLStatusForReq") || root.equalsIgnoreCase("XMLItemsByIdReq"))) {
			return null;
		}
		Map<String, String> attrs = Xml.attrs(r.text(), root);
		String res = root.replace("Req", "Res");
		User u = store.authenticate(r.tokens(), attrs.get("userId"));
		if (u == null) {
			return Response.xml("<" + res + ">" + Xml.tokenExpired() + "</" + res + ">");
		}
		StringBuilder b = new StringBuilder("<").append(res).append("><items>");
		if (root.equalsIgnoreCase("XMLStatusForReq")) {
			// The items changed in (from, to]: added, replaced or deleted (tombstones).
			long from = Long.parseLong(attrs.getOrDefault("from", "0").trim());
			long to = Long.parseLong(attrs.getOrDefault("to", String.valueOf(Long.MAX_VALUE)).trim());
			for (Contact c : items(u, r.rawQuery)) {
				if (c.modified > from && c.modified <= to) {
					String status = c.deleted ? "deleted" : c.created > from ? "added" : "replaced";
					b.append("<item id=\"").append(Xml.esc(c.id)).append("\" status=\"").append(status).append("\" />");
				}
			}
		} else {
			for (Map<String, String> item : Xml.allAttrs(r.text(), "item")) {
				for (Contact c : items(u, r.rawQuery)) {
					if (!c.deleted && c.id.equalsIgnoreCase(item.getOrDefault("id", ""))) {
						b.append("<item id=\"").append(Xml.esc(c.id)).append("\" content=\"")
								.append(Xml.esc(ContactsApi.encode(c.vcard))).append("\" />");
					}
				}
			}
		}
		return Response.xml(b.append("</items></").append(res).append(">").toString());
	}
}
