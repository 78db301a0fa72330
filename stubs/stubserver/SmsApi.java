// Replacement for the unavailable mail service, written from the app's calls:
// the SMS/MMS backup of the STAGE host. SMS folders are
// kept per user and made on demand from the FolderName of an upload; GET_ALL_SMS_FOLDER and
// GET_ALL_SMS answer feeds, SEND_SMS stores each entry (MMS parts decoded from Base64) and echoes
// it with its new MessageID.
package stubserver;

import java.util.Base64;
import java.util.Collections;

import stubserver.Route.Request;
import stubserver.Route.Response;
import stubserver.Store.Sms;
import stubserver.Store.SmsFolder;
import stubserver.Store.User;

public final class SmsApi implements Route {

	private final Store store;

	public SmsApi(Store store) {
		this.store = store;
	}

	@Override
	public Response handle(Request r) {
		if (r.is("GET", "restapi/v250/*/SMS/Folders")) {
			return folders(r);
		}
		if (r.is("GET", "restapi/v250/*/SMS/Folders/*/Messages")) {
			return messages(r);
		}
		if (r.is("POST", "restapi/v250/*/SMS")) {
			return send(r);
		}
		return null;
	}

	/** GET_ALL_SMS_FOLDER: SmsFolderHandler's {@code feed/entry/{id,title,count,updated}}. */
	private Response folders(Request r) {
		User u = store.authenticate(r.tokens(), r.seg(2));
		if (u == null) {
			return Response.xml("<feed>" + Xml.tokenExpired() + "</feed>");
		}
		StringBuilder b = new StringBuilder("<feed>");
		for (SmsFolder f : u.smsFolders) {
			b.append("<entry>").append(Xml.el("id", f.id)).append(Xml.el("title", f.name))
					.append(Xml.el("count", f.messages.size())).append(Xml.el("updated", "")).append("</entry>");
		}
		return Response.xml(b.append("</feed>").toString());
	}

	/**
	 * GET_ALL_SMS: GetSmsHandler's feed of the folder's messages received at or after
	 * {@code since} (both dates compared in the device form, to the second).
	 */
	private Response messages(Request r) {
		User u = store.authenticate(r.tokens(), r.seg(2));
		if (u == null) {
			return Response.xml("<feed>" + Xml.tokenExpired() + "</feed>");
		}
		SmsFolder f = store.smsFolder(u, r.seg(5), false);
		String since = r.param("since") == null ? "" : r.param("since");
		since = since.substring(0, Math.min(19, since.length()));
		StringBuilder b = new StringBuilder("<feed>");
		for (Sms m : f == null ? Collections.<Sms>emptyList() : f.messages) {
			if (m.date.compareTo(since) >= 0) {
				b.append("<entry>").append(Xml.el("id", m.id)).append(Xml.el("title", m.subject))
						.append(Xml.el("summary", m.body)).append(Xml.el("received", m.date))
						.append(Xml.el("from", m.fromName)).append(Xml.el("to", m.to))
						.append(Xml.el("fromemail", m.fromMsisdn)).append(Xml.el("read", m.read)).append("</entry>");
			}
		}
		return Response.xml(b.append("</feed>").toString());
	}

	/**
	 * SEND_SMS: {@code <SMS><entry><Token/><FromName/><FromMSISDN/><To/><Subject/><DateReceived/>
	 * <IsRead/><MessageBody/><FolderName/>[<SendAttachmentList><FileName/><AttachmentBase64/>]..}.
	 * A bad token stores nothing and answers an error other than -1003 (the app iterates the
	 * result without a check), so the messages stay unsynced and go again on the next run.
	 */
	private Response send(Request r) {
		User u = store.authenticate(r.tokens(), r.seg(2));
		if (u == null) {
			return Response.xml("<SMS>" + Xml.apiError("-1", "Invalid token") + "</SMS>");
		}
		StringBuilder b = new StringBuilder("<SMS>");
		for (String e : Xml.blocks(r.text(), "entry")) {
			Sms m = new Sms();
			m.fromName = Xml.text(e, "FromName");
			m.fromMsisdn = Xml.text(e, "FromMSISDN");
			m.to = Xml.text(e, "To");
			m.subject = Xml.text(e, "Subject");
			m.date = Xml.text(e, "DateReceived");
			m.read = Xml.text(e, "IsRead");
			// The body is kept untrimmed: the app matches it exactly.
			m.body = Xml.leaf(e, "MessageBody") == null ? "" : Xml.leaf(e, "MessageBody");
			String folder = Xml.text(e, "FolderName");
			for (String a : Xml.blocks(e, "SendAttachmentList")) {
				String name = Xml.text(a, "FileName");
				m.attachments.add(new Store.Attachment(name, Store.contentType(name),
						Base64.getMimeDecoder().decode(Xml.text(a, "AttachmentBase64"))));
			}
			store.addSms(u.login, folder, m);
			b.append("<entry>").append(Xml.el("MessageID", m.id)).append(Xml.el("FromName", m.fromName))
					.append(Xml.el("FromMSISDN", m.fromMsisdn)).append(Xml.el("To", m.to)).append(Xml.el("Subject", m.subject))
					.append(Xml.el("DateReceived", m.date)).append(Xml.el("IsRead", m.read))
					.append(Xml.el("MessageBody", m.body)).append(Xml.el("FolderName", folder)).append("</entry>");
		}
		return Response.xml(b.append("</SMS>").toString());
	}
}
