// Replacement for the unavailable mail service, written from the app's calls:
// folders, mail lists, search, mail details, the mail body page,
// attachments, read/flag/move/block/discard, sending and drafts. Every answer is built from the
// Store; the shapes are those the app's SAX handlers parse (handler/*.java).
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

import stubserver.Route.Request;
import stubserver.Route.Response;
import stubserver.Store.Attachment;
import stubserver.Store.Folder;
import stubserver.Store.Mail;
import stubserver.Store.User;

public final class MailApi implements Route {

	static final String API = "restapi/v250/";
	private static final int PAGE_LENGTH = 100;

	private final Store store;

	public MailApi(Store store) {
		this.store = store;
	}

	@Override
	public Response handle(Request r) throws IOException {
		if (r.path.size() < 4 || !r.seg(0).equalsIgnoreCase("restapi") || !r.seg(1).equalsIgnoreCase("v250")) {
			return null;
		}
		// restapi/v250/DELETE/{login}/Mail/Folders/{id}   and   restapi/v250/DELETE/{login}/Mail/{id}
		if (r.is("POST", "restapi/v250/DELETE/*/Mail/Folders/*")) {
			return deleteFolder(r, r.seg(3), r.seg(6));
		}
		if (r.is("POST", "restapi/v250/DELETE/*/Mail/*")) {
			return discard(r, r.seg(3), r.seg(5));
		}
		String login = r.seg(2);
		if (!login.contains("@")) {
			return null;
		}
		if (r.is("POST", "restapi/v250/*/BlockedSenders")) {
			return block(r, login);
		}
		if (!r.seg(3).equalsIgnoreCase("Mail")) {
			return null;
		}
		if (r.is("GET", "restapi/v250/*/Mail")) {
			return allNewMail(r, login);
		}
		if (r.is("GET", "restapi/v250/*/Mail/Folders")) {
			return folders(r, login);
		}
		if (r.is("POST", "restapi/v250/*/Mail/Folders")) {
			return createFolder(r, login);
		}
		if (r.is("GET", "restapi/v250/*/Mail/Folders/*/Messages")) {
			return messages(r, login, r.seg(5));
		}
		if (r.is("POST", "restapi/v250/*/Mail/Outbox")) {
			return send(r, login);
		}
		if (r.is("POST", "restapi/v250/*/Mail/Drafts")) {
			return draft(r, login);
		}
		if (r.is("GET", "restapi/v250/*/Mail/*")) {
			return description(r, login, r.seg(4));
		}
		if (r.is("PUT|POST", "restapi/v250/*/Mail/*/ReadStatus")) {
			return readStatus(r, login, r.seg(4));
		}
		if (r.is("PUT|POST", "restapi/v250/*/Mail/*/FlaggedStatus")) {
			return flagStatus(r, login, r.seg(4));
		}
		if (r.is("PUT|POST", "restapi/v250/*/Mail/*/Folder")) {
			return move(r, login, r.seg(4));
		}
		if (r.is("GET", "restapi/v250/*/Mail/*/Body")) {
			return bodyPage(r, login, r.seg(4));
		}
		if (r.is("GET", "restapi/v250/*/Mail/*/Attachments")) {
			return attachmentList(r, login, r.seg(4));
		}
		if (r.is("GET", "restapi/v250/*/Mail/*/Attachments/*")) {
			return attachmentXml(r, login, r.seg(4), r.seg(6));
		}
		if (r.is("GET", "restapi/v250/*/Mail/*/Attachments/*/Download")) {
			return attachmentBytes(r, login, r.seg(4), r.seg(6), 0);
		}
		if (r.is("GET", "restapi/v250/*/Mail/*/Attachments/*/Thumb")) {
			int size = 128;
			try {
				size = Integer.parseInt(r.param("AttL").trim());
			} catch (RuntimeException e) {
				// keep 128
			}
			return attachmentBytes(r, login, r.seg(4), r.seg(6), Math.max(8, Math.min(size, 2048)));
		}
		return null;
	}

	// ================================================================ folders

	/** FOLDER: one entry per folder (FolderHandler). */
	private Response folders(Request r, String login) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<feed>" + Xml.tokenExpired() + "</feed>");
		}
		StringBuilder b = new StringBuilder("<feed>").append(Xml.el("title", "Folders"));
		int sort = 1;
		for (Folder f : u.folders) {
			b.append("<entry>").append(Xml.el("id", f.id)).append(Xml.el("title", f.name))
					.append(Xml.el("summary", f.name)).append(Xml.el("sort", sort++))
					.append(Xml.el("count", f.mails.size())).append(Xml.el("newcount", f.unread()))
					.append(Xml.el("size", f.sizeBytes())).append("</entry>");
		}
		return Response.xml(b.append("</feed>").toString());
	}

	/** CREATE_FOLDER: {@code <Folder><entry><Token/><MemberID/><FolderName/>..}; echoes with the new FolderID. */
	private Response createFolder(Request r, String login) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<Folder>" + Xml.tokenExpired() + "</Folder>");
		}
		String name = Xml.text(r.text(), "FolderName");
		if (name.isEmpty()) {
			return Response.xml("<Folder>" + Xml.apiError("-2010", "A folder name is required") + "</Folder>");
		}
		if (u.folderByName(name) != null) {
			return Response.xml("<Folder>" + Xml.apiError("-2011", "A folder named " + name + " already exists") + "</Folder>");
		}
		return Response.xml(folderEcho(u.addFolder(name)));
	}

	/** DELETE_FOLDER: mails still in it go to Deleted Items; the standard folders stay. */
	private Response deleteFolder(Request r, String login, String folderId) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<Folder>" + Xml.tokenExpired() + "</Folder>");
		}
		Folder f = u.folder(folderId);
		if (f == null) {
			return Response.xml("<Folder>" + Xml.apiError("-2012", "No folder " + folderId) + "</Folder>");
		}
		if (u.isStandard(f)) {
			return Response.xml("<Folder>" + Xml.apiError("-2013", "The folder " + f.name + " cannot be deleted") + "</Folder>");
		}
		Folder deleted = u.folderByName(Store.DELETED);
		for (Mail m : f.mails) {
			deleted.add(m);
		}
		f.mails.clear();
		u.folders.remove(f);
		return Response.xml(folderEcho(f));
	}

	private static String folderEcho(Folder f) {
		return "<Folder><entry>" + Xml.el("FolderID", f.id) + Xml.el("FolderName", f.name)
				+ Xml.el("MessageCount", f.mails.size()) + Xml.el("NewMessageCount", f.unread()) + "</entry></Folder>";
	}

	// ================================================================ mail lists

	/**
	 * GET .../Mail/Folders/{id}/Messages: with msgidonly=1 the id list (GET_TOP_100_MAIL_ID);
	 * with to=, from= or subject= a search; with pagenumber= one page of 100 (GET_MAILS);
	 * otherwise the whole folder (ALL_MAIL_OF_FOLDER, GET_TOP_100_MAILS_IDS).
	 */
	private Response messages(Request r, String login, String folderId) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<feed>" + Xml.tokenExpired() + "</feed>");
		}
		Folder f = u.folder(folderId);
		if (f == null) {
			return Response.xml("<feed>" + Xml.apiError("-2012", "No folder " + folderId) + "</feed>");
		}
		if ("1".equals(r.param("msgidonly"))) {
			StringBuilder b = new StringBuilder("<feed>").append(Xml.el("title", f.name)).append(Xml.el("count", f.mails.size()));
			for (Mail m : f.mails) {
				b.append("<entry>").append(Xml.el("title", m.id)).append("</entry>");
			}
			return Response.xml(b.append("</feed>").toString());
		}
		List<Mail> mails = new ArrayList<>(f.mails);
		for (String field : new String[] { "to", "from", "subject" }) {
			String q = r.param(field);
			if (q != null) {
				mails.removeIf(m -> !matches(m, field, q));
			}
		}
		return Response.xml(feed(r, u, f.name, mails, mails.size(), countUnread(mails), false));
	}

	/** ALL_MAIL: .../Mail/?new=1: the unread mail of every folder, each entry naming its folder. */
	private Response allNewMail(Request r, String login) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<feed>" + Xml.tokenExpired() + "</feed>");
		}
		List<Mail> mails = new ArrayList<>();
		for (Folder f : u.folders) {
			for (Mail m : f.mails) {
				if (!m.read || !"1".equals(r.param("new"))) {
					mails.add(m);
				}
			}
		}
		mails.sort((a, b) -> Long.compare(b.received, a.received));
		return Response.xml(feed(r, u, "All New Mail", mails, mails.size(), countUnread(mails), true));
	}

	private static boolean matches(Mail m, String field, String q) {
		String needle = q.trim().toLowerCase(Locale.ROOT);
		String hay;
		switch (field) {
		case "to": hay = m.to + " " + m.cc; break;
		case "from": hay = m.fromName + " " + m.fromEmail; break;
		default: hay = m.subject;
		}
		return hay.toLowerCase(Locale.ROOT).contains(needle);
	}

	private static int countUnread(List<Mail> mails) {
		int n = 0;
		for (Mail m : mails) {
			if (!m.read) {
				n++;
			}
		}
		return n;
	}

	/** The MailHandler feed: feed-level title/author/count/new, then one page of entries. */
	private String feed(Request r, User u, String title, List<Mail> mails, int count, int unread, boolean anyFolder) {
		int from = 0, to = mails.size();
		String page = r.param("pagenumber");
		if (page != null) {
			int p = Math.max(1, parseInt(page, 1));
			int len = Math.max(1, parseInt(r.param("pagelength"), PAGE_LENGTH));
			from = Math.min(mails.size(), (p - 1) * len);
			to = Math.min(mails.size(), from + len);
		}
		String token = token(r, u);
		StringBuilder b = new StringBuilder("<feed>");
		b.append(Xml.el("title", title)).append("<author>").append(Xml.el("name", u.name)).append(Xml.el("email", u.login))
				.append("</author>").append(Xml.el("count", count)).append(Xml.el("new", unread));
		for (Mail m : mails.subList(from, to)) {
			Folder f = u.folderOf(m.id);
			b.append("<entry>").append(Xml.el("id", m.id)).append(Xml.el("title", m.subject))
					.append("<link rel=\"alternate\" type=\"text/html\" href=\"").append(Xml.esc(bodyLink(r, u, m, token)))
					.append("\"/>").append(Xml.el("summary", summary(m))).append(Xml.el("content", ""))
					.append(Xml.el("issued", Xml.date(m.received))).append(Xml.el("updated", Xml.date(m.received)))
					.append(Xml.el("from", m.fromName.isEmpty() ? m.fromEmail : m.fromName))
					.append(Xml.el("fromemail", m.fromEmail)).append(Xml.el("to", m.to))
					.append(Xml.el("read", m.read)).append(Xml.el("reply", m.replied)).append(Xml.el("forward", m.forwarded))
					.append(Xml.el("followup", m.flagged)).append(Xml.el("attachment", !m.attachments.isEmpty()))
					.append(Xml.el("priority", m.priority)).append(Xml.el("received", Xml.date(m.received)))
					.append(Xml.el("colorflag", m.flagged ? m.flagColor : "")).append(Xml.el("colorcode", "000000"))
					.append(Xml.el("folder", f == null ? "" : f.name)).append("</entry>");
		}
		return b.append("</feed>").toString();
	}

	private static String summary(Mail m) {
		String s = m.bodyText.isEmpty() ? m.bodyHtml.replaceAll("(?s)<[^>]*>", " ") : m.bodyText;
		s = Xml.decode(s).replaceAll("\\s+", " ").trim();
		return s.length() > 120 ? s.substring(0, 120) + "..." : s;
	}

	/** The mail body page; carries its own token (the app adds none), takes "&markunread=1". */
	private static String bodyLink(Request r, User u, Mail m, String token) {
		return r.baseUrl + API + u.login + "/Mail/" + m.id + "/Body?Guid=" + token + "&link=noborder";
	}

	/** The first of the request's tokens that belongs to this user. */
	private String token(Request r, User u) {
		for (String t : r.tokens()) {
			if (store.userForToken(t) == u) {
				return t;
			}
		}
		return "";
	}

	private static int parseInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	// ================================================================ one mail

	/**
	 * MAIL_DESCRIPTION: MessageHandler's {@code <Message><entry>} with the attachments last.
	 * DateReceived has a 7-digit fraction (MailDetail's updateView cuts it to the feed's form).
	 */
	private Response description(Request r, String login, String id) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<Message><entry>" + Xml.tokenExpired() + "</entry></Message>");
		}
		Mail m = u.mail(id);
		if (m == null) {
			return Response.xml("<Message><entry>" + Xml.apiError("-2001", "No message " + id) + "</entry></Message>");
		}
		String token = token(r, u);
		StringBuilder b = new StringBuilder("<Message><entry>");
		b.append(Xml.el("MemberID", u.memberId)).append(Xml.el("MessageID", m.id)).append(Xml.el("FolderID", u.folderOf(m.id).id))
				.append(Xml.el("FromName", m.fromName)).append(Xml.el("FromEmail", m.fromEmail)).append(Xml.el("ToEmail", m.to))
				.append(Xml.el("CC", m.cc)).append(Xml.el("BCC", m.bcc)).append(Xml.el("Subject", m.subject))
				.append(Xml.el("DateReceived", Xml.date(m.received).replace("+", "00000+"))).append(Xml.el("HasAttachment", !m.attachments.isEmpty()))
				.append(Xml.el("IsRead", m.read)).append(Xml.el("IsForwarded", m.forwarded)).append(Xml.el("IsReplied", m.replied))
				.append(Xml.el("IsFlagged", m.flagged)).append(Xml.el("FlagColor", m.flagged ? m.flagColor : ""))
				.append(Xml.el("Priority", m.priority)).append(Xml.el("BodyText", m.bodyText.isEmpty() ? summaryText(m) : m.bodyText))
				.append(Xml.el("BodyHTML", bodyHtml(m)));
		for (int i = 0; i < m.attachments.size(); i++) {
			Attachment a = m.attachments.get(i);
			String link = attachmentLink(r, u, m, i);
			b.append("<ViewAttachmentList>").append(Xml.el("FileName", a.fileName)).append(Xml.el("ContentType", a.contentType))
					.append(Xml.el("Size", (a.data.length + 1023) / 1024))
					.append(Xml.el("ThumbURL", link + "/Thumb?Guid=" + token + "&AttL=128"))
					.append(Xml.el("DownloadURL", link + "/Download?Guid=" + token)).append(Xml.el("Link", link))
					.append("</ViewAttachmentList>");
		}
		return Response.xml(b.append("</entry></Message>").toString());
	}

	private static String summaryText(Mail m) {
		return Xml.decode(m.bodyHtml.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("(?s)<[^>]*>", "")).trim();
	}

	private static String bodyHtml(Mail m) {
		if (!m.bodyHtml.isEmpty()) {
			return m.bodyHtml;
		}
		return "<div>" + Xml.esc(m.bodyText).replace("\n", "<br>") + "</div>";
	}

	/** The attachment's XML download; the app appends "?Guid=token", so it has no query. */
	private static String attachmentLink(Request r, User u, Mail m, int index) {
		return r.baseUrl + API + u.login + "/Mail/" + m.id + "/Attachments/" + (index + 1);
	}

	/** The mail `link`: an HTML page of the body. Without markunread=1 it marks the mail read. */
	private Response bodyPage(Request r, String login, String id) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml(Xml.tokenExpired());
		}
		Mail m = u.mail(id);
		if (m == null) {
			return Response.xml(Xml.apiError("-2001", "No message " + id));
		}
		if (!"1".equals(r.param("markunread"))) {
			m.read = true;
		}
		return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + Xml.esc(m.subject)
				+ "</title></head><body>" + bodyHtml(m) + "</body></html>");
	}

	// ================================================================ attachments

	/** ATTACHMENT (no UI caller): AttachmentHandler reads link's 3rd attribute by position. */
	private Response attachmentList(Request r, String login, String id) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<feed>" + Xml.tokenExpired() + "</feed>");
		}
		Mail m = u.mail(id);
		if (m == null) {
			return Response.xml("<feed>" + Xml.apiError("-2001", "No message " + id) + "</feed>");
		}
		String token = token(r, u);
		StringBuilder b = new StringBuilder("<feed>");
		for (int i = 0; i < m.attachments.size(); i++) {
			Attachment a = m.attachments.get(i);
			String link = attachmentLink(r, u, m, i);
			b.append("<entry>").append(Xml.el("id", m.id + "-" + (i + 1))).append(Xml.el("title", a.fileName))
					.append(Xml.el("summary", link + "/Thumb?Guid=" + token + "&AttL=128"))
					.append(Xml.el("size", (a.data.length + 1023) / 1024)).append(Xml.el("contenttype", a.contentType))
					.append(Xml.el("content", link + "/Download?Guid=" + token))
					.append("<link rel=\"enclosure\" type=\"text/xml\" href=\"").append(Xml.esc(link)).append("\"/></entry>");
		}
		return Response.xml(b.append("</feed>").toString());
	}

	/** Link?Guid=token: {@code <Attachment><entry><FileName/><ContentType/><AttachmentBase64/>}. */
	private Response attachmentXml(Request r, String login, String id, String index) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<Attachment>" + Xml.tokenExpired() + "</Attachment>");
		}
		Attachment a = attachment(u, id, index);
		if (a == null) {
			return Response.xml("<Attachment>" + Xml.apiError("-2002", "No attachment " + index + " in " + id) + "</Attachment>");
		}
		return Response.xml("<Attachment><entry>" + Xml.el("FileName", a.fileName) + Xml.el("ContentType", a.contentType)
				+ Xml.el("AttachmentBase64", Base64.getEncoder().encodeToString(a.data)) + "</entry></Attachment>");
	}

	/** DownloadURL (thumb 0) and ThumbURL: the raw bytes; images scaled to fit thumb pixels. */
	private Response attachmentBytes(Request r, String login, String id, String index, int thumb) throws IOException {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml(Xml.tokenExpired());
		}
		Attachment a = attachment(u, id, index);
		if (a == null) {
			return Response.xml(Xml.apiError("-2002", "No attachment " + index + " in " + id));
		}
		if (thumb > 0 && a.isImage()) {
			byte[] scaled = scale(a.data, thumb);
			if (scaled != null) {
				return Response.bytes("image/png", scaled);
			}
		}
		return Response.bytes(a.contentType, a.data);
	}

	private static Attachment attachment(User u, String id, String index) {
		Mail m = u.mail(id);
		int i = parseInt(index, 0) - 1;
		return m == null || i < 0 || i >= m.attachments.size() ? null : m.attachments.get(i);
	}

	/** The image scaled down to fit a size x size box (never up), as PNG; null if unreadable. */
	private static byte[] scale(byte[] data, int size) throws IOException {
		BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
		if (src == null) {
			return null;
		}
		double f = Math.min(1.0, (double) size / Math.max(src.getWidth(), src.getHeight()));
		int w = Math.max(1, (int) Math.round(src.getWidth() * f)), h = Math.max(1, (int) Math.round(src.getHeight() * f));
		BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				dst.setRGB(x, y, src.getRGB(Math.min(src.getWidth() - 1, (int) (x / f)), Math.min(src.getHeight() - 1, (int) (y / f))));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(dst, "png", out);
		return out.toByteArray();
	}

	// ================================================================ status changes

	/** READ_STATUS(_OFFLINE): {@code <MessageReadStatus><entry><Token/><MessageID/><IsRead/>}. */
	private Response readStatus(Request r, String login, String id) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<MessageReadStatus>" + Xml.tokenExpired() + "</MessageReadStatus>");
		}
		Mail m = u.mail(id);
		if (m == null) {
			return Response.xml("<MessageReadStatus>" + Xml.apiError("-2001", "No message " + id) + "</MessageReadStatus>");
		}
		m.read = bool(Xml.text(r.text(), "IsRead"));
		return Response.xml("<MessageReadStatus><entry>" + Xml.el("MessageID", m.id) + Xml.el("IsRead", m.read)
				+ "</entry></MessageReadStatus>");
	}

	/** FLAG_STATUS(_OFFLINE): {@code <MessageFlaggedStatus><entry><Token/><MessageID/><IsFlagged/><FlagColor/>}. */
	private Response flagStatus(Request r, String login, String id) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<MessageFlaggedStatus>" + Xml.tokenExpired() + "</MessageFlaggedStatus>");
		}
		Mail m = u.mail(id);
		if (m == null) {
			return Response.xml("<MessageFlaggedStatus>" + Xml.apiError("-2001", "No message " + id) + "</MessageFlaggedStatus>");
		}
		m.flagged = bool(Xml.text(r.text(), "IsFlagged"));
		String color = Xml.text(r.text(), "FlagColor");
		m.flagColor = m.flagged && !color.equalsIgnoreCase("Clear Star") ? color : "";
		return Response.xml("<MessageFlaggedStatus><entry>" + Xml.el("MessageID", m.id) + Xml.el("IsFlagged", m.flagged)
				+ Xml.el("FlagColor", m.flagColor) + "</entry></MessageFlaggedStatus>");
	}

	/** MOVE_TO_FOLDER / DELETE_OFFLINE: {@code <MessageFolder><entry><Token/><MessageID/><FolderID/>}. */
	private Response move(Request r, String login, String id) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<MessageFolder>" + Xml.tokenExpired() + "</MessageFolder>");
		}
		Folder from = u.folderOf(id);
		String targetId = Xml.text(r.text(), "FolderID");
		Folder to = u.folder(targetId);
		if (from == null) {
			return Response.xml("<MessageFolder>" + Xml.apiError("-2001", "No message " + id) + "</MessageFolder>");
		}
		if (to == null) {
			return Response.xml("<MessageFolder>" + Xml.apiError("-2012", "No folder " + targetId) + "</MessageFolder>");
		}
		Mail m = from.mail(id);
		if (from != to) {
			from.mails.remove(m);
			to.add(m);
		}
		return Response.xml("<MessageFolder><entry>" + Xml.el("MessageID", m.id) + Xml.el("FolderID", to.id)
				+ Xml.el("FolderName", to.name) + "</entry></MessageFolder>");
	}

	/** BLOCKED: {@code <BlockedSender><entry><Token/><EmailOrDomain/>}; later mail from it goes to Junk Mail. */
	private Response block(Request r, String login) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<BlockedSender>" + Xml.tokenExpired() + "</BlockedSender>");
		}
		String who = Xml.text(r.text(), "EmailOrDomain").toLowerCase(Locale.ROOT);
		if (who.isEmpty()) {
			return Response.xml("<BlockedSender>" + Xml.apiError("-2020", "An address or domain is required") + "</BlockedSender>");
		}
		u.blocked.add(who);
		return Response.xml("<BlockedSender><entry>" + Xml.el("EmailOrDomain", who) + "</entry></BlockedSender>");
	}

	/** DISCARD_MESSAGE: deletes the message (a draft) for good; echoes its MessageID. */
	private Response discard(Request r, String login, String id) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml("<Message>" + Xml.tokenExpired() + "</Message>");
		}
		if (!store.remove(u, id)) {
			return Response.xml("<Message>" + Xml.apiError("-2001", "No message " + id) + "</Message>");
		}
		return Response.xml("<Message><entry>" + Xml.el("MemberID", u.memberId) + Xml.el("MessageID", id.toLowerCase(Locale.ROOT))
				+ "</entry></Message>");
	}

	private static boolean bool(String s) {
		return s.trim().equalsIgnoreCase("true") || s.trim().equals("1");
	}

	// ================================================================ send and draft

	/**
	 * The part of a MESSAGE_SEND / MESSAGE_DRAFT body before the first attachment: the header
	 * fields and the bodies (which may hold raw markup) are read from it alone.
	 */
	private static String head(String body) {
		int att = body.toLowerCase(Locale.ROOT).indexOf("<sendattachmentlist");
		return att < 0 ? body : body.substring(0, att);
	}

	/** The mail a MESSAGE_SEND / MESSAGE_DRAFT body describes, sent by user u. */
	private Mail parseMessage(String body, User u) {
		String head = head(body);
		Mail m = new Mail();
		m.fromName = Xml.text(head, "FromName");
		if (m.fromName.isEmpty()) {
			m.fromName = u.name;
		}
		m.fromEmail = u.login;
		m.to = Xml.text(head, "ToEmail");
		m.cc = Xml.text(head, "CC");
		m.bcc = Xml.text(head, "BCC");
		m.subject = Xml.text(head, "Subject");
		String priority = Xml.text(head, "Priority");
		m.priority = priority.isEmpty() ? "3" : priority;
		m.bodyText = Xml.body(head, "BodyText");
		m.bodyHtml = Xml.body(head, "BodyHTML");
		m.received = store.now();
		for (String block : Xml.blocks(body, "SendAttachmentList")) {
			String name = Xml.text(block, "FileName");
			String b64 = Xml.raw(block, "AttachmentBase64");
			byte[] data;
			try {
				data = Base64.getMimeDecoder().decode(b64 == null ? "" : b64.trim());
			} catch (IllegalArgumentException e) {
				data = new byte[0];
			}
			name = name.isEmpty() ? "attachment" : name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
			m.attachments.add(new Attachment(name, Store.contentType(name), data));
		}
		return m;
	}

	/**
	 * MESSAGE_SEND: files a read copy in the sender's Sent Items and delivers an unread copy to
	 * the Inbox (or Junk Mail, if the sender is blocked there) of every To/CC/BCC recipient who
	 * is a user of this server. Answers SendMailHandler's {@code <Message><entry>} echo.
	 */
	private Response send(Request r, String login) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			return Response.xml(Xml.tokenExpired());
		}
		String body = r.text();
		Mail m = parseMessage(body, u);
		Set<String> recipients = new LinkedHashSet<>();
		recipients.addAll(addresses(m.to));
		recipients.addAll(addresses(m.cc));
		recipients.addAll(addresses(m.bcc));
		if (recipients.isEmpty()) {
			return Response.xml(Xml.apiError("-2030", "No recipient"));
		}
		// the CC goes out as mail headers give it: "Name <address>" each, named when a user here
		List<String> cc = new ArrayList<>();
		for (String a : addresses(m.cc)) {
			User named = store.user(a);
			cc.add((named == null ? "" : named.name + " ") + "<" + a + ">");
		}
		m.cc = String.join(", ", cc);
		m.id = store.newId("m");
		m.read = true;
		u.folderByName(Store.SENT).add(m);
		for (String to : recipients) {
			User rcpt = store.user(to);
			if (rcpt != null) {
				Mail copy = m.copy(store.newId("m"));
				copy.read = false;
				copy.bcc = "";
				store.deliver(rcpt, copy);
			}
		}
		String head = head(body);
		markAnswered(u, Xml.text(head, "MessageID"), Xml.text(head, "SendAction"), m.subject);
		return Response.xml("<Message><entry>" + Xml.el("MessageID", m.id) + Xml.el("FromName", m.fromName)
				+ Xml.el("FromEmail", m.fromEmail) + Xml.el("ToEmail", m.to) + Xml.el("CC", m.cc) + Xml.el("Subject", m.subject)
				+ Xml.el("DateReceived", Xml.date(m.received)) + Xml.el("HasAttachment", !m.attachments.isEmpty())
				+ Xml.el("IsRead", true) + Xml.el("IsFlagged", false) + Xml.el("Priority", m.priority) + "</entry></Message>");
	}

	/**
	 * A reply or forward sends the original's MessageID (MailDetail passes it on); SendAction's
	 * values are unknown, so the subject's "Re:"/"Fw:" prefix decides when it does not say.
	 */
	private static void markAnswered(User u, String id, String action, String subject) {
		Mail original = id.isEmpty() ? null : u.mail(id);
		Folder f = original == null ? null : u.folderOf(id);
		if (original == null || f.name.equals(Store.DRAFTS)) {
			return;
		}
		String a = action.toLowerCase(Locale.ROOT), s = subject.trim().toLowerCase(Locale.ROOT);
		if (a.contains("forw") || a.startsWith("fw") || (!a.contains("repl") && (s.startsWith("fw:") || s.startsWith("fwd:")))) {
			original.forwarded = true;
		} else if (a.contains("repl") || s.startsWith("re:")) {
			original.replied = true;
		}
	}

	/** The addresses of a To/CC/BCC value ("a@x, B <b@y>; c@z"), lower case. */
	static List<String> addresses(String list) {
		List<String> out = new ArrayList<>();
		for (String part : list.split("[,;]")) {
			String p = part.trim();
			int lt = p.lastIndexOf('<'), gt = p.lastIndexOf('>');
			if (lt >= 0 && gt > lt) {
				p = p.substring(lt + 1, gt).trim();
			}
			if (p.contains("@")) {
				out.add(p.toLowerCase(Locale.ROOT));
			}
		}
		return out;
	}

	/**
	 * MESSAGE_DRAFT: replaces the draft named by MessageID (if it is in Drafts) or creates a new
	 * one; answers MessageSendHandler's {@code <Message>} with the draft's MessageID.
	 */
	private Response draft(Request r, String login) {
		User u = store.authenticate(r.tokens(), login);
		if (u == null) {
			// MessageSendHandler has no error handling: no Message element gives a null result.
			return Response.xml(Xml.tokenExpired());
		}
		String body = r.text();
		Mail m = parseMessage(body, u);
		m.read = true;
		Folder drafts = u.folderByName(Store.DRAFTS);
		String id = Xml.text(head(body), "MessageID");
		Mail old = id.isEmpty() ? null : drafts.mail(id);
		if (old != null) {
			drafts.mails.remove(old);
			m.id = old.id;
		} else {
			m.id = store.newId("m");
		}
		drafts.add(m);
		return Response.xml("<Message><entry>" + Xml.el("MemberID", u.memberId) + Xml.el("MessageID", m.id)
				+ Xml.el("FromName", m.fromName) + Xml.el("FromEmail", m.fromEmail) + Xml.el("ToEmail", m.to) + Xml.el("CC", m.cc)
				+ Xml.el("BCC", m.bcc) + Xml.el("Subject", m.subject) + Xml.el("DateReceived", Xml.date(m.received))
				+ Xml.el("HasAttachment", !m.attachments.isEmpty()) + Xml.el("IsRead", true) + Xml.el("IsForwarded", false)
				+ Xml.el("IsReplied", false) + Xml.el("IsFlagged", false) + Xml.el("Priority", m.priority) + "</entry></Message>");
	}
}
