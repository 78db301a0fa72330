// Replacement for the unavailable mail service, written from the app's calls:
// the server's whole state. Users, sessions, mailboxes, blocked senders,
// address books, device registrations and error reports live in memory only; they are loaded
// from stubs/data (users.json, mailboxes.json) when a server starts.
//
// MailServer runs every request while holding this object's lock, so the routes may change the
// state freely; the public accessors below are synchronized and return copies, for tests.
package stubserver;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class Store {

	public static final String INBOX = "Inbox";
	public static final String SENT = "Sent Items";
	public static final String DRAFTS = "Drafts";
	public static final String DELETED = "Deleted Items";
	public static final String JUNK = "Junk Mail";
	/** Standard folders, with ids 1..5 in this order; custom folders get 6 and up. */
	public static final List<String> STANDARD_FOLDERS = Collections
			.unmodifiableList(java.util.Arrays.asList(INBOX, SENT, DRAFTS, DELETED, JUNK));

	/** System property naming the data folder; default: stubs/data under the working directory. */
	public static final String DATA_PROPERTY = "stubserver.data";

	private final Map<String, User> users = new LinkedHashMap<>();
	/** token -> login. Every token a user was issued stays valid until expireTokens. */
	private final Map<String, String> sessions = new HashMap<>();
	private final List<Map<String, String>> errorReports = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private long nextId = 5000;
	private long lastTime;

	// ================================================================ model

	public static final class User {
		public final String login;
		public String password;
		public String name;
		public final String memberId;
		public boolean mobileEmail = true, mobileFileSync = true, mobilePimSync = true, fileSync = true;
		public int fileQuotaMb = 1024;
		public final List<Folder> folders = new ArrayList<>();
		/** Blocked addresses or domains, lower case. */
		public final Set<String> blocked = new LinkedHashSet<>();
		public final List<GcmDevice> devices = new ArrayList<>();
		/** The address book: one vCard per contact; deleted ones stay as tombstones. */
		public final List<Contact> contacts = new ArrayList<>();
		/** The calendar: one iCalendar text per event, kept like the contacts (Contact.vcard). */
		public final List<Contact> events = new ArrayList<>();
		/** Media files (added by the media-file calls). */
		public final List<StoredFile> files = new ArrayList<>();
		/** SMS and MMS folders (made on demand by the SMS calls). */
		public final List<SmsFolder> smsFolders = new ArrayList<>();
		int nextFolderId = 1;

		User(String login, String password, String name, String memberId) {
			this.login = login.toLowerCase(Locale.ROOT);
			this.password = password;
			this.name = name;
			this.memberId = memberId;
			for (String f : STANDARD_FOLDERS) {
				addFolder(f);
			}
		}

		public Folder addFolder(String name) {
			Folder f = new Folder(String.valueOf(nextFolderId++), name);
			folders.add(f);
			return f;
		}

		/** A folder by id, or else by name (any case); null when there is none. */
		public Folder folder(String idOrName) {
			if (idOrName == null) {
				return null;
			}
			for (Folder f : folders) {
				if (f.id.equals(idOrName.trim())) {
					return f;
				}
			}
			return folderByName(idOrName);
		}

		public Folder folderByName(String name) {
			for (Folder f : folders) {
				if (f.name.equalsIgnoreCase(name.trim())) {
					return f;
				}
			}
			return null;
		}

		public Mail mail(String id) {
			Folder f = folderOf(id);
			return f == null ? null : f.mail(id);
		}

		public Folder folderOf(String mailId) {
			for (Folder f : folders) {
				if (f.mail(mailId) != null) {
					return f;
				}
			}
			return null;
		}

		/** True when mail from this address is blocked, by address or by domain. */
		public boolean isBlocked(String email) {
			String e = email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
			String domain = e.contains("@") ? e.substring(e.indexOf('@') + 1) : e;
			return blocked.contains(e) || blocked.contains(domain) || blocked.contains("@" + domain);
		}

		public long fileBytes() {
			long n = 0;
			for (StoredFile f : files) {
				n += f.data.length;
			}
			return n;
		}

		public boolean isStandard(Folder f) {
			int i = folders.indexOf(f);
			return i >= 0 && i < STANDARD_FOLDERS.size();
		}
	}

	public static final class Folder {
		public final String id;
		public String name;
		/** Newest first. */
		public final List<Mail> mails = new ArrayList<>();

		Folder(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public Mail mail(String id) {
			for (Mail m : mails) {
				if (m.id.equalsIgnoreCase(id)) {
					return m;
				}
			}
			return null;
		}

		public int unread() {
			int n = 0;
			for (Mail m : mails) {
				if (!m.read) {
					n++;
				}
			}
			return n;
		}

		public long sizeBytes() {
			long n = 0;
			for (Mail m : mails) {
				n += m.sizeBytes();
			}
			return n;
		}

		/** Adds a mail keeping the newest-first order. */
		public void add(Mail m) {
			mails.add(m);
			mails.sort(Comparator.comparingLong((Mail x) -> x.received).reversed());
		}
	}

	public static final class Mail {
		public String id;
		public String fromName = "", fromEmail = "", to = "", cc = "", bcc = "", subject = "";
		public String bodyText = "", bodyHtml = "";
		public long received;
		public boolean read, replied, forwarded, flagged;
		public String flagColor = "";
		public String priority = "3";
		public final List<Attachment> attachments = new ArrayList<>();

		/** A copy with the same content and attachments, under a new id. */
		public Mail copy(String newId) {
			Mail m = new Mail();
			m.id = newId;
			m.fromName = fromName;
			m.fromEmail = fromEmail;
			m.to = to;
			m.cc = cc;
			m.bcc = bcc;
			m.subject = subject;
			m.bodyText = bodyText;
			m.bodyHtml = bodyHtml;
			m.received = received;
			m.read = read;
			m.replied = replied;
			m.forwarded = forwarded;
			m.flagged = flagged;
			m.flagColor = flagColor;
			m.priority = priority;
			m.attachments.addAll(attachments);
			return m;
		}

		public long sizeBytes() {
			long n = bodyText.length() + bodyHtml.length() + subject.length();
			for (Attachment a : attachments) {
				n += a.data.length;
			}
			return n;
		}

		@Override
		public String toString() {
			return id + " " + fromEmail + " -> " + to + " \"" + subject + "\"" + (read ? "" : " unread");
		}
	}

	public static final class Attachment {
		public final String fileName;
		public final String contentType;
		public final byte[] data;

		public Attachment(String fileName, String contentType, byte[] data) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}

		public boolean isImage() {
			return contentType.toLowerCase(Locale.ROOT).startsWith("image/");
		}
	}

	public static final class Contact {
		public final String id;
		/** vCard 3.0 text (not URL-encoded). */
		public String vcard;
		/** Last change and first store, epoch milliseconds (for the sync API's time stamps). */
		public long modified, created;
		public boolean deleted;

		public Contact(String id, String vcard, long modified) {
			this.id = id;
			this.vcard = vcard;
			this.modified = modified;
			this.created = modified;
		}
	}

	public static final class GcmDevice {
		public final String deviceId;
		public final String deviceKey;
		public final String deviceType;

		public GcmDevice(String deviceId, String deviceKey, String deviceType) {
			this.deviceId = deviceId;
			this.deviceKey = deviceKey;
			this.deviceType = deviceType;
		}

		@Override
		public String toString() {
			return deviceId + " (" + deviceType + ", key " + deviceKey + ")";
		}
	}

	public static final class StoredFile {
		public final String id;
		public String fileName, folderName, contentType, fileType;
		public byte[] data;
		public long added;

		public StoredFile(String id) {
			this.id = id;
		}
	}

	public static final class SmsFolder {
		public final String id;
		public final String name;
		public final List<Sms> messages = new ArrayList<>();

		SmsFolder(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/** One SMS or MMS; the date is the device form yyyy-MM-ddTHH:mm:ss, kept as sent. */
	public static final class Sms {
		public String id, fromName = "", fromMsisdn = "", to = "", subject = "", date = "", read = "", body = "";
		public final List<Attachment> attachments = new ArrayList<>();
	}

	// ================================================================ sessions

	/** Checks a password and issues a fresh token; null when the login or password is wrong. */
	public synchronized String login(String login, String password) {
		User u = user(login);
		if (u == null || password == null) {
			return null;
		}
		if (!u.password.equals(password) && !u.password.equals(Xml.decode(password))) {
			return null;
		}
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder t = new StringBuilder();
		for (byte x : b) {
			t.append(String.format("%02x", x));
		}
		sessions.put(t.toString(), u.login);
		return t.toString();
	}

	/** The user a token belongs to, or null when the token is unknown or forgotten. */
	public synchronized User userForToken(String token) {
		String login = token == null ? null : sessions.get(token.trim());
		return login == null ? null : users.get(login);
	}

	/**
	 * The user for the first of these tokens that is valid; when {@code login} is given the
	 * token must belong to that user. Null means the call must answer -1003.
	 */
	public synchronized User authenticate(Collection<String> tokens, String login) {
		for (String t : tokens) {
			User u = userForToken(t);
			if (u != null && (login == null || u.login.equalsIgnoreCase(login.trim()))) {
				return u;
			}
		}
		return null;
	}

	/** Forgets every token of this user: later calls with them answer -1003. */
	public synchronized void expireTokens(String login) {
		sessions.values().removeIf(l -> l.equalsIgnoreCase(login));
	}

	/** The tokens currently valid for a user. */
	public synchronized List<String> tokens(String login) {
		List<String> out = new ArrayList<>();
		for (Map.Entry<String, String> e : sessions.entrySet()) {
			if (e.getValue().equalsIgnoreCase(login)) {
				out.add(e.getKey());
			}
		}
		return out;
	}

	// ================================================================ users, ids, time

	public synchronized User user(String login) {
		return login == null ? null : users.get(login.trim().toLowerCase(Locale.ROOT));
	}

	public synchronized List<User> users() {
		return new ArrayList<>(users.values());
	}

	/** Creates a user (sign-up page); null when the login is taken. */
	public synchronized User addUser(String login, String password, String name) {
		if (user(login) != null) {
			return null;
		}
		int memberId = 1001;
		for (User u : users.values()) {
			try {
				memberId = Math.max(memberId, Integer.parseInt(u.memberId) + 1);
			} catch (NumberFormatException e) {
				// keep looking
			}
		}
		User u = new User(login, password, name, String.valueOf(memberId));
		users.put(u.login, u);
		return u;
	}

	/** Stores a media file of a user (uploads; tests); the id is new and also names its link. */
	public synchronized StoredFile addFile(User u, String fileName, String folderName, String fileType, byte[] data) {
		StoredFile f = new StoredFile(newId("f"));
		f.fileName = fileName;
		f.folderName = folderName;
		f.contentType = contentType(fileName);
		f.fileType = fileType;
		f.data = data;
		f.added = now();
		u.files.add(f);
		return f;
	}

	/** A new server-wide id, lower case and path-safe, e.g. "m5001". */
	public synchronized String newId(String prefix) {
		return prefix + (++nextId);
	}

	/** The current time in milliseconds, strictly increasing from call to call. */
	public synchronized long now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	// ================================================================ mail delivery

	/**
	 * Files a mail in a user's Inbox, or in Junk Mail when its sender is blocked. The mail is
	 * stored as given (its id must be new); returns the folder it went to.
	 */
	public synchronized Folder deliver(User to, Mail m) {
		Folder f = to.isBlocked(m.fromEmail) ? to.folderByName(JUNK) : to.folderByName(INBOX);
		f.add(m);
		return f;
	}

	/**
	 * Delivers mail from outside the server to a user (for tests): unread, now, to the Inbox or,
	 * for a blocked sender, to Junk Mail. Returns the new mail's id.
	 */
	public synchronized String receive(String login, String fromName, String fromEmail, String subject, String text) {
		User u = user(login);
		if (u == null) {
			throw new IllegalArgumentException("no such user: " + login);
		}
		Mail m = new Mail();
		m.id = newId("m");
		m.fromName = fromName;
		m.fromEmail = fromEmail;
		m.to = u.login;
		m.subject = subject;
		m.bodyText = text;
		m.received = now();
		deliver(u, m);
		return m.id;
	}

	// ================================================================ SMS

	/** A user's SMS folder by id or name (any case); with create, a missing name is made. */
	public synchronized SmsFolder smsFolder(User u, String idOrName, boolean create) {
		for (SmsFolder f : u.smsFolders) {
			if (f.id.equals(idOrName) || f.name.equalsIgnoreCase(idOrName)) {
				return f;
			}
		}
		if (!create) {
			return null;
		}
		SmsFolder f = new SmsFolder(newId("f"), idOrName);
		u.smsFolders.add(f);
		return f;
	}

	/** Files an SMS in a user's folder (made when missing) under a new id; returns the id. */
	public synchronized String addSms(String login, String folder, Sms m) {
		m.id = newId("s");
		smsFolder(user(login), folder, true).messages.add(m);
		return m.id;
	}

	/** The SMS of a user's folder, in arrival order; empty when there is none. */
	public synchronized List<Sms> sms(String login, String folder) {
		User u = user(login);
		SmsFolder f = u == null ? null : smsFolder(u, folder, false);
		return f == null ? new ArrayList<>() : new ArrayList<>(f.messages);
	}

	// ================================================================ state for tests

	/** The mails of a user's folder (by name or id), newest first; empty when there is none. */
	public synchronized List<Mail> mails(String login, String folder) {
		User u = user(login);
		Folder f = u == null ? null : u.folder(folder);
		return f == null ? new ArrayList<>() : new ArrayList<>(f.mails);
	}

	/** The folder names of a user, in id order. */
	public synchronized List<String> folderNames(String login) {
		List<String> out = new ArrayList<>();
		User u = user(login);
		if (u != null) {
			for (Folder f : u.folders) {
				out.add(f.name);
			}
		}
		return out;
	}

	public synchronized Set<String> blockedSenders(String login) {
		User u = user(login);
		return u == null ? new LinkedHashSet<>() : new LinkedHashSet<>(u.blocked);
	}

	/** The error reports received, each the report's query parameters (lower-case names). */
	public synchronized List<Map<String, String>> errorReports() {
		return new ArrayList<>(errorReports);
	}

	synchronized void addErrorReport(Map<String, String> report) {
		errorReports.add(report);
	}

	// ================================================================ loading

	/** The data folder: the system property stubserver.data, else stubs/data in or above the working directory. */
	public static Path dataDir() {
		String p = System.getProperty(DATA_PROPERTY);
		if (p != null && !p.isEmpty()) {
			return Paths.get(p).toAbsolutePath();
		}
		Path dir = Paths.get("").toAbsolutePath();
		for (Path d = dir; d != null; d = d.getParent()) {
			Path candidate = d.resolve("stubs").resolve("data");
			if (Files.isRegularFile(candidate.resolve("users.json"))) {
				return candidate;
			}
		}
		throw new IllegalStateException("stubs/data/users.json not found from " + dir + "; set -D" + DATA_PROPERTY);
	}

	// The data files' shapes (read with Gson).
	static final class UsersFile {
		List<UserData> users;
	}

	static final class UserData {
		String login, password, name, memberId;
		Boolean mobileEmail, mobileFileSync, mobilePIMSync, fileSync;
		Integer fileQuotaMB;
		List<String> blocked;
		List<VCards.Card> contacts;
	}

	static final class MailboxesFile {
		Map<String, MailboxData> mailboxes;
	}

	static final class MailboxData {
		List<String> folders;
		List<MailData> mails;
	}

	static final class MailData {
		String id, folder, fromName, fromEmail, to, cc, bcc, subject, received, text, html, flagColor, priority;
		boolean read, flagged, replied, forwarded;
		List<AttachmentData> attachments;
	}

	static final class AttachmentData {
		String fileName, contentType, text, base64;
		/** [width, height]: a PNG made at load time. */
		int[] image;
	}

	public static Store load(Path dir) {
		Store s = new Store();
		Gson gson = new Gson();
		try {
			UsersFile uf;
			try (Reader r = Files.newBufferedReader(dir.resolve("users.json"), StandardCharsets.UTF_8)) {
				uf = gson.fromJson(r, UsersFile.class);
			}
			for (UserData d : uf.users) {
				User u = new User(d.login, d.password, d.name, d.memberId);
				u.mobileEmail = d.mobileEmail == null || d.mobileEmail;
				u.mobileFileSync = d.mobileFileSync == null || d.mobileFileSync;
				u.mobilePimSync = d.mobilePIMSync == null || d.mobilePIMSync;
				u.fileSync = d.fileSync == null || d.fileSync;
				if (d.fileQuotaMB != null) {
					u.fileQuotaMb = d.fileQuotaMB;
				}
				if (d.blocked != null) {
					for (String b : d.blocked) {
						u.blocked.add(b.trim().toLowerCase(Locale.ROOT));
					}
				}
				if (d.contacts != null) {
					for (VCards.Card c : d.contacts) {
						u.contacts.add(new Contact(s.newId("c"), VCards.build(c), s.now()));
					}
				}
				s.users.put(u.login, u);
			}
			Path mf = dir.resolve("mailboxes.json");
			if (Files.isRegularFile(mf)) {
				MailboxesFile boxes;
				try (Reader r = Files.newBufferedReader(mf, StandardCharsets.UTF_8)) {
					boxes = gson.fromJson(r, MailboxesFile.class);
				}
				for (Map.Entry<String, MailboxData> e : boxes.mailboxes.entrySet()) {
					User u = s.user(e.getKey());
					if (u == null) {
						throw new IllegalStateException("mailboxes.json: no such user " + e.getKey());
					}
					s.loadMailbox(u, e.getValue());
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + dir + ": " + e, e);
		}
		return s;
	}

	private void loadMailbox(User u, MailboxData box) throws IOException {
		if (box.folders != null) {
			for (String name : box.folders) {
				if (u.folderByName(name) == null) {
					u.addFolder(name);
				}
			}
		}
		if (box.mails == null) {
			return;
		}
		for (MailData d : box.mails) {
			Folder f = u.folderByName(d.folder == null ? INBOX : d.folder);
			if (f == null) {
				f = u.addFolder(d.folder);
			}
			Mail m = new Mail();
			m.id = d.id == null ? newId("m") : d.id.toLowerCase(Locale.ROOT);
			m.fromName = nz(d.fromName);
			m.fromEmail = nz(d.fromEmail);
			m.to = d.to == null ? u.login : d.to;
			m.cc = nz(d.cc);
			m.bcc = nz(d.bcc);
			m.subject = nz(d.subject);
			m.bodyText = nz(d.text);
			m.bodyHtml = nz(d.html);
			m.received = d.received == null ? now() : Instant.parse(d.received).toEpochMilli();
			m.read = d.read;
			m.flagged = d.flagged;
			m.flagColor = d.flagged ? nz(d.flagColor) : "";
			m.replied = d.replied;
			m.forwarded = d.forwarded;
			m.priority = d.priority == null ? "3" : d.priority;
			if (d.attachments != null) {
				for (AttachmentData a : d.attachments) {
					byte[] data;
					if (a.image != null) {
						data = png(a.image[0], a.image[1]);
					} else if (a.base64 != null) {
						data = Base64.getDecoder().decode(a.base64);
					} else {
						data = nz(a.text).getBytes(StandardCharsets.UTF_8);
					}
					String type = a.contentType != null ? a.contentType : contentType(a.fileName);
					m.attachments.add(new Attachment(a.fileName, type, data));
				}
			}
			f.add(m);
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** A small generated picture (a colour gradient with a sun), as PNG bytes. */
	public static byte[] png(int width, int height) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int cx = width * 2 / 3, cy = height / 3, r = Math.max(4, Math.min(width, height) / 6);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int rgb;
				if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r) {
					rgb = 0xFFD23C;
				} else if (y > height * 3 / 4) {
					rgb = 0x2E7D32;
				} else {
					int t = 255 * y / Math.max(1, height);
					rgb = ((40 + t / 2) << 16) | ((90 + t / 3) << 8) | (200 - t / 4);
				}
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A content type from a file name's extension. */
	public static String contentType(String fileName) {
		String n = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
		String ext = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : "";
		switch (ext) {
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "gif": return "image/gif";
		case "bmp": return "image/bmp";
		case "txt": return "text/plain";
		case "htm": case "html": return "text/html";
		case "pdf": return "application/pdf";
		case "doc": return "application/msword";
		case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		case "xls": return "application/vnd.ms-excel";
		case "zip": return "application/zip";
		case "mp3": return "audio/mpeg";
		case "wav": return "audio/wav";
		case "mp4": return "video/mp4";
		case "3gp": return "video/3gpp";
		case "vcf": return "text/vcard";
		default: return "application/octet-stream";
		}
	}

	/** Removes a mail from whichever folder of the user holds it; false when there is none. */
	public synchronized boolean remove(User u, String mailId) {
		for (Folder f : u.folders) {
			for (Iterator<Mail> it = f.mails.iterator(); it.hasNext();) {
				if (it.next().id.equalsIgnoreCase(mailId)) {
					it.remove();
					return true;
				}
			}
		}
		return false;
	}
}
