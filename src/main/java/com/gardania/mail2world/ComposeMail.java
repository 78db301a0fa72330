/*
 * Compose screen that turns the three recipient token fields, the subject, the body and the
 * attached file paths into a MessageDao. initialize fills the fields from the intent extras and,
 * for replies, forwards and drafts, asks MailsBL for the mail's description. onDataRetreived then
 * fills in the quoted body or the draft's fields and downloads pending attachments one at a time,
 * each result starting the next. Sending runs through send's checks and confirmation dialogs,
 * whose yes answers call send again with flags set, until queueMail runs. Saving a draft and
 * discarding wait for their MailsBL callback before finishing.
 */
package com.gardania.mail2world;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardania.infinitum.R;
import com.gardania.mail2world.businesslayer.BLData;
import com.gardania.mail2world.businesslayer.BLError;
import com.gardania.mail2world.businesslayer.BLMethods;
import com.gardania.mail2world.businesslayer.MailsBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.controls.ContactsCompletionView;
import com.gardania.mail2world.da.OfflineSyncDA;
import com.gardania.mail2world.da.OperationDA;
import com.gardania.mail2world.dao.AttachmentDO;
import com.gardania.mail2world.dao.AttachmentDao;
import com.gardania.mail2world.dao.AttachmentDataDao;
import com.gardania.mail2world.dao.MessageDao;
import com.gardania.mail2world.dao.OfflineSyncDO;
import com.gardania.mail2world.dao.PersonDO;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.webservices.BuildXmlRequests;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Compose screen: a new mail (no extras), a reply, reply-all or forward from MailDetail
 * ("from"="maildescription", "composeType", "message", "Attachments", "messageLink") or a draft
 * opened from Drafts ("from"=folder, "mailId"). Send queues the mail for OperationService; save
 * draft and discard talk to the server directly. The result always carries "isChangeInDraft".
 */
public class ComposeMail extends BaseActivity {

	/**
	 * Request code for the file picker; onActivityResult only acts on this code.
	 */
	private static final int PICK_FILE = 1;
	private ContactsCompletionView etTo, etCc, etBcc;
	private EditText etSubject, etcomposeMail;
	private TextView tvAttachedfile;
	/**
	 * strFrom stays "" for a new mail, is "maildescription" for a reply or forward, and otherwise
	 * names the folder of an opened draft. composeType is only set for replies and forwards, so it
	 * is "" in every other sendAction.
	 */
	private String strFrom = "", composeType = "";
	/** Id of the draft being edited, or of the mail replied to or forwarded; "" for a new mail. */
	private String messageId = "";
	/** Local paths of the attached files, in the order of the ### markers of the request. */
	private Vector<String> vecPaths = new Vector<String>();
	/** Attachments still to download (a forward's or an opened draft's). */
	private ArrayList<AttachmentDao> arlDownloads = new ArrayList<AttachmentDao>();
	/**
	 * Created in initialize and used for the description, attachment downloads, drafts and
	 * discards; each reports back through onDataRetreived or onDataRetreivalFailed.
	 */
	private MailsBL mailsBL;

	@Override
	public void initialize() {
		LinearLayout llCompose = (LinearLayout) inflater.inflate(R.layout.compose_mail, null);
		llMiddle.addView(llCompose, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		etTo = (ContactsCompletionView) llCompose.findViewById(R.id.etTo);
		etCc = (ContactsCompletionView) llCompose.findViewById(R.id.etCc);
		etBcc = (ContactsCompletionView) llCompose.findViewById(R.id.etBcc);
		etSubject = (EditText) llCompose.findViewById(R.id.etSubject);
		etcomposeMail = (EditText) llCompose.findViewById(R.id.etcomposeMail);
		tvAttachedfile = (TextView) llCompose.findViewById(R.id.tvAttachedfile);
		// All three fields suggest from the same shared list, Constants.arrPersonDOs.
		for (ContactsCompletionView et : new ContactsCompletionView[] { etTo, etCc, etBcc }) {
			et.setAdapter(new ArrayAdapter<PersonDO>(this, R.layout.autotext, Constants.arrPersonDOs));
		}
		// Every button on the screen routes to onClick, which dispatches on the view id.
		for (int id : new int[] { R.id.ivSendTop, R.id.llSavedraft, R.id.llDiscard, R.id.llAddCcBcc, R.id.llAtach }) {
			llCompose.findViewById(id).setOnClickListener(this);
		}
		// Set before anything else, so leaving with Back still reports false.
		setDraftResult(false);
		mailsBL = new MailsBL(this);
		// A new mail sends no server request; it only gets the signature.
		if (getIntent().getExtras() == null) {
			appendSignature();
			return;
		}
		strFrom = getIntent().getStringExtra("from");
		if (strFrom.equalsIgnoreCase("maildescription")) {
			composeType = getIntent().getStringExtra("composeType");
			MessageDao message = (MessageDao) getIntent().getSerializableExtra("message");
			messageId = message.messageId;
			// A forward leaves the recipients empty and takes the original's attachments. Any
			// other compose type is treated as a reply.
			if (composeType.equalsIgnoreCase(getString(R.string.compose_forward))) {
				etSubject.setText("Fw: " + message.subject);
				if (getIntent().hasExtra("Attachments")) {
					arlDownloads.addAll((ArrayList<AttachmentDao>) getIntent().getSerializableExtra("Attachments"));
				}
			} else {
				etSubject.setText("Re: " + message.subject);
				etTo.setText(message.fromEmail);
				if (composeType.equalsIgnoreCase(getString(R.string.compose_reply_all))) {
					String to = others(message.toEmail);
					etTo.append(to.length() > 0 ? ", " + to : "");
					etCc.setText(others(message.cc));
					// Opens Cc/Bcc only when others left something in Cc.
					showCcBcc();
				}
			}
			// The body is still empty here, so the signature lands above the quoted text that
			// onDataRetreived appends later.
			appendSignature();
		} else {
			// An opened draft gets no signature; its fields come with the description.
			messageId = getIntent().getStringExtra("mailId");
		}
		// The original's body (quoted) or the draft's fields come with its description.
		showLoder(getString(R.string.loading));
		// The answer arrives in onDataRetreived as MAIL_DESCRIPTOR.
		mailsBL.getMailDescription(messageId, this);
	}

	/** The addresses of a To/CC list ("Name <address>" or a bare address) other than the user's own. */
	private String others(String list) {
		List<String> out = new ArrayList<String>();
		// A null list yields no addresses; entries may be separated by commas or semicolons.
		for (String email : list == null ? new String[0] : list.split("[,;]")) {
			if (email.contains("<") && email.contains(">")) {
				email = email.substring(email.indexOf("<") + 1, email.indexOf(">"));
			}
			// Blank entries are dropped, and the login name is compared ignoring case.
			if (email.trim().length() > 0
					&& !email.trim().equalsIgnoreCase(Mail2WorldPrefrences.getLoginName(this))) {
				out.add(email.trim());
			}
		}
		return TextUtils.join(", ", out);
	}

	/** Shows Cc and Bcc when a reply-all or a draft fills them. */
	private void showCcBcc() {
		// Reuses the Add Cc/Bcc click, which also hides that link.
		if (etCc.length() + etBcc.length() > 0) {
			onClick(findViewById(R.id.llAddCcBcc));
		}
	}

	/** The mobile signature of the settings; an empty one is switched off there. */
	private void appendSignature() {
		if (Mail2WorldPrefrences.getSignature(this).length() > 0) {
			etcomposeMail.append("\n\n" + Mail2WorldPrefrences.getSignature(this));
		}
	}

	/**
	 * Always RESULT_OK; the caller reads the extra to decide whether its draft list changed.
	 */
	private void setDraftResult(boolean isChangeInDraft) {
		setResult(RESULT_OK, new Intent().putExtra("isChangeInDraft", isChangeInDraft));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivSendTop) {
			send(false, false);
		} else if (v.getId() == R.id.llSavedraft) {
			showLoder(getString(R.string.savin_draft));
			// The paths go to MailsBL comma-joined; success comes back as MAIL_DRAFT.
			mailsBL.draftMail(buildMessage(), this, TextUtils.join(",", vecPaths));
		} else if (v.getId() == R.id.llDiscard) {
			// The "discard" tag routes the yes answer to onButtonYesClick.
			showAlertDialog(getString(R.string.app_name), getString(R.string.do_you_discard),
					getString(R.string.yes), getString(R.string.no), true, "discard", null);
		} else if (v.getId() == R.id.llAddCcBcc) {
			etCc.setVisibility(View.VISIBLE);
			etBcc.setVisibility(View.VISIBLE);
			// The link is hidden so it cannot be pressed again.
			v.setVisibility(View.GONE);
		} else if (v.getId() == R.id.llAtach) {
			new AlertDialog.Builder(this).setItems(R.array.attachimageoptions,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes this array: image, video, then any file, in the order
							// of R.array.attachimageoptions.
							String[] types = { "image/*", "video/*", "*/*" };
							startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
									.setType(types[which]), PICK_FILE);
						}
					}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or one with no URI adds nothing.
		if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// a picker's content:// URI names its file in the media store's data column
			String path = data.getData().getPath();
			Cursor c = getContentResolver().query(data.getData(), new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (c != null) {
				int dataColumn = c.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (c.moveToFirst() && dataColumn >= 0 && c.getString(dataColumn) != null) {
					path = c.getString(dataColumn);
				}
				c.close();
			}
			addAttachment(path);
		}
	}

	private void addAttachment(String path) {
		// vecPaths and the lines of tvAttachedfile stay in the same order.
		vecPaths.add(path);
		tvAttachedfile.append((tvAttachedfile.length() > 0 ? "\n" : "") + new File(path).getName());
	}

	/** Checks the recipients and subject, asks what the settings ask for, then queues the mail. */
	private void send(boolean subjectAsked, boolean sendAsked) {
		// getObjects also parses typed text that is not a token yet, so untokenized addresses
		// count as recipients.
		List<PersonDO> persons = recipients();
		String message = null;
		if (persons.isEmpty()) {
			message = getString(R.string.please_enter_one_recipient);
		}
		// The loop does not stop early, and an invalid address overrides the "no recipient"
		// message.
		for (PersonDO p : persons) {
			if (!Patterns.EMAIL_ADDRESS.matcher(p.getEmail()).matches()) {
				message = getString(R.string.valide_email);
			}
		}
		// The checks run in order: errors, then an empty subject, then the optional confirmation.
		// The flags skip questions already answered. With an empty subject and confirmation on,
		// "yes" calls send(true, false), which asks "send"; "yes" again calls send(true, true),
		// which queues the mail.
		if (message != null) {
			showAlertDialog(getString(R.string.app_name), message, getString(R.string.ok), null, true, "", null);
		} else if (!subjectAsked && etSubject.getText().toString().trim().length() == 0) {
			showAlertDialog(getString(R.string.app_name), getString(R.string.msg_no_subject),
					getString(R.string.yes), getString(R.string.no), true, "no subject", null);
		} else if (!sendAsked && Mail2WorldPrefrences.getKeyValueBoolean(this, Mail2WorldPrefrences.CONFIRM_SENDING, false)) {
			showAlertDialog(getString(R.string.app_name), getString(R.string.send_msg),
					getString(R.string.yes), getString(R.string.no), true, "send", null);
		} else {
			queueMail();
		}
	}

	private List<PersonDO> recipients() {
		List<PersonDO> persons = new ArrayList<PersonDO>();
		for (ContactsCompletionView et : new ContactsCompletionView[] { etTo, etCc, etBcc }) {
			for (Object o : et.getObjects()) {
				persons.add((PersonDO) o);
			}
		}
		return persons;
	}

	/**
	 * Takes only each token's address, joined with ", ".
	 */
	private static String emails(ContactsCompletionView et) {
		List<String> emails = new ArrayList<String>();
		for (Object o : et.getObjects()) {
			emails.add(((PersonDO) o).getEmail());
		}
		return TextUtils.join(", ", emails);
	}

	private MessageDao buildMessage() {
		MessageDao dao = new MessageDao();
		dao.memberId = Mail2WorldPrefrences.getMEmberId(this);
		dao.messageId = messageId;
		dao.sendAction = composeType;
		dao.fromName = "";
		dao.fromEmail = Mail2WorldPrefrences.getLoginName(this);
		dao.toEmail = emails(etTo);
		dao.cc = emails(etCc);
		dao.bcc = emails(etBcc);
		dao.subject = Tools.convertSpeCharToHtml(etSubject.getText().toString());
		dao.dateReceived = "";
		dao.priority = "3";
		dao.bodyText = Tools.convertSpeCharToHtml(etcomposeMail.getText().toString());
		// Each line break becomes escaped br markup; "a\nb" gives "a&lt;br/&gt;b".
		dao.bodyHtml = dao.bodyText.replace("\n", "&lt;br/&gt;");
		// Attachments carry only file names here; the files themselves travel by path in the
		// operation.
		dao.hasAttachment = vecPaths.size() > 0;
		for (String path : vecPaths) {
			AttachmentDO aDo = new AttachmentDO();
			aDo.fileName = new File(path).getName();
			dao.vecAttachments.add(aDo);
		}
		return dao;
	}

	/**
	 * Puts the mail in the operation queue with an offline copy and starts OperationService, which
	 * sends it now or, offline, when the network returns. Recipients not in the address book go
	 * with it, for the "save contacts" question after sending.
	 */
	private void queueMail() {
		MessageDao dao = buildMessage();
		// Built once with the current token, and the same body goes to both the operation and the
		// offline copy.
		String requestBody = BuildXmlRequests.getSendOrDraftMessageXml(Mail2WorldPrefrences.getToken(this), dao);
		List<String> names = new ArrayList<String>(), emails = new ArrayList<String>();
		for (PersonDO p : recipients()) {
			// isThere starts true for an address already collected, so duplicates are skipped. It
			// also becomes true for any address-book match, ignoring case.
			boolean isThere = emails.contains(p.getEmail());
			for (PersonDO known : Constants.arrPersonDOs) {
				isThere |= known.getEmail().equalsIgnoreCase(p.getEmail());
			}
			if (!isThere) {
				names.add(Tools.getNameFromEmailId(p.getEmail()));
				emails.add(p.getEmail());
			}
		}
		// The new names and addresses are comma-joined for the "save contacts" question.
		OperationDA.insertOperation(requestBody, TextUtils.join(",", vecPaths), messageId, strFrom,
				etSubject.getText().toString(), TextUtils.join(",", names), TextUtils.join(",", emails));
		OfflineSyncDO offlineSyncDO = new OfflineSyncDO();
		offlineSyncDO.messageId = messageId;
		offlineSyncDO.RequestBody = requestBody;
		offlineSyncDO.OperationType = Constants.OPERATION_TYPE_COMPOSE_MAIL;
		offlineSyncDO.DeleteTime = System.currentTimeMillis();
		offlineSyncDO.SyncOnline = 1;
		offlineSyncDO.HttpMethod = "Post";
		OfflineSyncDA.insertSingleMessage(offlineSyncDO);
		startService(new Intent(this, OperationService.class).putExtra("SUBJECT", etSubject.getText().toString()));
		showToast(getString(R.string.sending_));
		// True only when editing a draft, so the Drafts list knows to refresh.
		setDraftResult(strFrom.equalsIgnoreCase("Drafts"));
		finish();
	}

	@Override
	public void onButtonYesClick(String from, Object object) {
		// Each yes answer re-enters send with the flags for the questions already answered.
		if (from.equalsIgnoreCase("no subject")) {
			send(true, false);
		} else if (from.equalsIgnoreCase("send")) {
			send(true, true);
		} else if (from.equalsIgnoreCase("discard")) {
			// Discarding a draft deletes it on the server and finishes on DISCARD_MESSAGE;
			// anything else just closes, reporting false.
			if (strFrom.equalsIgnoreCase("Drafts")) {
				mailsBL.discardMessage(messageId, this);
			} else {
				finish();
			}
		}
	}

	/**
	 * Downloads the next attachment still to come into the cache folder, one at a time and only
	 * after the description came: MailsBL's requests share one set of parameters.
	 */
	private void downloadNextAttachment() {
		if (!arlDownloads.isEmpty()) {
			// Takes the head of the list; the next download starts only from the result of this
			// one.
			AttachmentDao att = arlDownloads.remove(0);
			// getName strips any directories from the title, so the file goes straight into the
			// cache folder.
			mailsBL.getAttachmentData(att.link, this, new File(getCacheDir(), new File(att.title).getName()).getAbsolutePath());
		}
	}

	@Override
	public void onDataRetreived(final BLData data) {
		super.onDataRetreived(data);
		// The loader is hidden before the result is handled on the UI thread.
		hideLoder();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A description that is not a MessageDao is ignored, and no download starts.
				if (data.getMethodName() == BLMethods.MAIL_DESCRIPTOR && data.getData() instanceof MessageDao) {
					MessageDao message = (MessageDao) data.getData();
					if (strFrom.equalsIgnoreCase("maildescription")) {
						// The original's body is appended under a quoted-text marker, below the
						// signature.
						etcomposeMail.append("\n\n----- " + getString(R.string.quoted_text) + " -----\n" + message.bodyText);
					} else {
						// The draft's addresses go in as plain text; getObjects turns them into
						// recipients.
						etTo.setText(message.toEmail);
						etCc.setText(message.cc);
						etBcc.setText(message.bcc);
						showCcBcc();
						etSubject.setText(message.subject);
						etcomposeMail.setText(message.bodyText);
						// The draft's attachments are queued so they are attached again locally.
						arlDownloads.addAll(message.vecAttachmentDao);
					}
					downloadNextAttachment();
				} else if (data.getMethodName() == BLMethods.GET_ATTACHMENT_DATA && data.getData() != null) {
					// A result without data adds nothing, but the next download still starts.
					if (((AttachmentDataDao) data.getData()).data != null)
						addAttachment(((AttachmentDataDao) data.getData()).data);
					downloadNextAttachment();
				} else if (data.getMethodName() == BLMethods.MAIL_DRAFT && data.getData() != null) {
					// Keeps the id the server gave the saved draft.
					messageId = ((MessageDao) data.getData()).messageId;
					showToast(getString(R.string.saved_draft));
					setDraftResult(true);
					finish();
				} else if (data.getMethodName() == BLMethods.DISCARD_MESSAGE) {
					setDraftResult(true);
					finish();
				}
			}
		});
	}

	@Override
	public void onDataRetreivalFailed(BLError error) {
		hideLoder();
		showToast(getString(R.string.common_error_message));
	}
}
