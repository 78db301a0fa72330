// Replacement for the unavailable mail service, written from the app's calls:
// each user's media files (images, videos, audio, documents) with their
// quota. The list (GET_ALL_FILES), one file (DOWNLOAD_FILE, at the link the list gives), delete
// (DELETE_FILE) and the Base64-streamed upload (SAVE_MEDIA_FILES). STORAGE_SIZE is AccountApi's,
// from the same Store.User.files.
package stubserver;

import java.util.Base64;

import stubserver.Route.Request;
import stubserver.Route.Response;

public final class FilesApi implements Route {

	/** The APIError code of an upload that would pass the user's quota. */
	public static final String QUOTA_FULL = "-9006";

	private final Store store;

	public FilesApi(Store store) {
		this.store = store;
	}

	@Override
	public Response handle(Request r) {
		if (r.is("GET", "restapi/v250/*/Files")) {
			return list(r);
		}
		if (r.is("GET", "restapi/v250/*/Files/*")) {
			return download(r);
		}
		if (r.is("POST", "restapi/v250/DELETE/*/Files/*")) {
			return delete(r);
		}
		if (r.is("POST", "restapi/*/Files")) {
			return upload(r);
		}
		return null;
	}

	/** GET_ALL_FILES: one feed for all kinds; title and folder are read as HTML, so escaped twice. */
	private Response list(Request r) {
		Store.User u = store.authenticate(r.tokens(), r.seg(2));
		if (u == null) {
			return Response.xml("<feed>" + Xml.tokenExpired() + "</feed>");
		}
		StringBuilder b = new StringBuilder("<feed>");
		for (Store.StoredFile f : u.files) {
			b.append("<entry>").append(Xml.el("id", f.id)).append(Xml.el("title", Xml.esc(f.fileName)))
					.append("<link href=\"").append(Xml.esc(r.baseUrl + "restapi/v250/" + u.login + "/Files/" + f.id)).append("\"/>")
					.append("<summary/><content/>").append(Xml.el("issued", Xml.date(f.added)))
					.append(Xml.el("updated", Xml.date(f.added))).append(Xml.el("size", f.data.length))
					.append(Xml.el("folder", Xml.esc(f.folderName))).append(Xml.el("type", f.contentType))
					.append("<folderid/>").append(Xml.el("fileid", f.id)).append("<md5/></entry>");
		}
		return Response.xml(b.append("</feed>").toString());
	}

	/** DOWNLOAD_FILE: the entry, FolderName, FileName and FileSize before FileBase64. */
	private Response download(Request r) {
		Store.User u = store.authenticate(r.tokens(), r.seg(2));
		if (u == null) {
			return Response.xml("<File>" + Xml.tokenExpired() + "</File>");
		}
		Store.StoredFile f = file(u, r.seg(4));
		if (f == null) {
			return Response.xml("<File>" + Xml.apiError("-1", "No such file") + "</File>");
		}
		return Response.xml("<File>" + entry(u, f, true) + "</File>");
	}

	/** DELETE_FILE: POST restapi/v250/DELETE/{login}/Files/{fileid}, the entry in the body. */
	private Response delete(Request r) {
		Store.User u = store.authenticate(r.tokens(), r.seg(3));
		if (u == null) {
			return Response.xml("<File>" + Xml.tokenExpired() + "</File>");
		}
		Store.StoredFile f = file(u, r.seg(5));
		if (f == null) {
			return Response.xml("<File>" + Xml.apiError("-1", "No such file") + "</File>");
		}
		u.files.remove(f);
		return Response.xml("<File>" + entry(u, f, false) + "</File>");
	}

	/**
	 * SAVE_MEDIA_FILES: POST restapi/{login}/Files (no v250), the file Base64 in FileBase64. Names
	 * come escaped as HTML inside XML, so decoded twice. Past the quota: APIError -9006.
	 */
	private Response upload(Request r) {
		Store.User u = store.authenticate(r.tokens(), r.seg(1));
		if (u == null) {
			return Response.xml("<File>" + Xml.tokenExpired() + "</File>");
		}
		String body = r.text();
		byte[] data = Base64.getMimeDecoder().decode(Xml.text(body, "FileBase64"));
		if (u.fileBytes() + data.length > u.fileQuotaMb * 1024L * 1024L) {
			return Response.xml(Xml.apiError(QUOTA_FULL, "The file storage quota is full"));
		}
		Store.StoredFile f = store.addFile(u, Xml.decode(Xml.text(body, "FileName")),
				Xml.decode(Xml.text(body, "FolderName")), Xml.text(body, "FileType"), data);
		return Response.xml("<File>" + entry(u, f, false) + "</File>");
	}

	/** The file's entry as DOWNLOAD_FILE gives it; upload and delete answer it without the data. */
	private static String entry(Store.User u, Store.StoredFile f, boolean withData) {
		return "<entry>" + Xml.el("FileID", f.id) + Xml.el("MemberID", u.memberId) + Xml.el("DateAdded", Xml.date(f.added))
				+ Xml.el("FileName", f.fileName) + Xml.el("ContentType", f.contentType) + Xml.el("FileType", f.fileType)
				+ Xml.el("Author", u.name) + "<Comments></Comments>" + Xml.el("FolderName", f.folderName)
				+ Xml.el("FileSize", f.data.length) + "<MD5></MD5>"
				+ (withData ? Xml.el("FileBase64", Base64.getEncoder().encodeToString(f.data)) : "") + "</entry>";
	}

	private static Store.StoredFile file(Store.User u, String id) {
		for (Store.StoredFile f : u.files) {
			if (f.id.equalsIgnoreCase(id)) {
				return f;
			}
		}
		return null;
	}
}
