/*
 * Shows the mails of one folder as swipeable pages, each rendering its body in a WebView, and lets
 * the user delete, move, block, star, mark unread, reply, forward and download attachments. The
 * mail list is built on a background thread, either from Constants.vecMailEntriesAllMail (for
 * "all_mail" or search) or from the local store for the folder. The pager then opens on the page
 * whose id matches the "messageId" extra. Message details come back through onDataRetreived and
 * are merged into hashMessage, keyed by lower-cased message id and guarded by the sync lock,
 * before the matching page is refreshed. Body HTML captured through the HTMLOUT JavaScript bridge
 * and the text body are cached to files, so later opens skip the network. When offline, state
 * changes go to the local store and are queued as OfflineSyncDO rows, which syncData replays
 * through the business layer once a connected Wi-Fi state is reported.
 */
package com.gardania.mail2world;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardania.infinitum.R;
import com.gardania.mail2world.businesslayer.BLData;
import com.gardania.mail2world.businesslayer.BLError;
import com.gardania.mail2world.businesslayer.BLMethods;
import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.businesslayer.FolderBL;
import com.gardania.mail2world.businesslayer.MailsBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.FileManager;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.da.MailEntryDA;
import com.gardania.mail2world.da.OfflineSyncDA;
import com.gardania.mail2world.dao.AttachmentDao;
import com.gardania.mail2world.dao.FolderDao;
import com.gardania.mail2world.dao.MailEntryDao;
import com.gardania.mail2world.dao.MailItemDao;
import com.gardania.mail2world.dao.MessageDao;
import com.gardania.mail2world.dao.OfflineSyncDO;
import com.gardania.mail2world.handler.AttachmentDataHandler;
import com.gardania.mail2world.util.FileUtils;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.NetworkUtility;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.webservices.BuildXmlRequests;
import com.gardania.mail2world.webservices.HttpHelper;
import com.gardania.mail2world.webservices.ServiceUrls;
import com.gardania.mail2world.webservices.WSMethods;
import com.gardania.mail2world.webservices.WSUrlDO;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

@SuppressLint({ "DefaultLocale" })
public class MailDetail extends BaseActivity implements DataListener, FileUtils.DownloadListner {

	// Index in vecMailItem of the page whose id matches selectedMessageId, set in getAllMailItems.
	// If no id matches, it keeps its previous value, which is 0 on first load.
	private int position;
	private final String MIME_TYPE = "text/html";
	// Base URL for every loadDataWithBaseURL call. Relative attachment links such as "preview-3"
	// resolve against it, and MyWebViewClient strips that same prefix to recover the index.
	private final String BASE_URL = "http://mail.example";
	private final String ENCODING_TYPE = "utf-8";
	private String folderId;
	// Id of the mail the user tapped in the list, taken from the "messageId" extra; it picks the
	// starting page.
	private String selectedMessageId;
	private boolean isFromSearch;
	private int pos;
	private ViewPager vpMailDetail;
	private TextView tvMailTitle;
	private ImageView ivMailIcon;
	private Button btnLabel;
	private Button btnDelete;
	// Backing list for the pager pages. It is assigned on a background thread in getAllMailItems
	// and read on the UI thread afterwards, so page handlers assume it is non-null once the
	// adapter is set.
	private Vector<MailItemDao> vecMailItem;
	// Name of the folder the screen was opened from. When it equals "Deleted Items" (ignoring
	// case), the delete button asks for permanent deletion instead of moving the mail.
	private String strFrom = "";
	// Per-message cache keyed by the lower-cased message id, holding body HTML, text, attachments
	// and headers. storeMessage only merges a server response when an entry for that id already
	// exists here.
	private HashMap<String, MessageDao> hashMessage = new HashMap<String, MessageDao>();
	private Button btnUnRead;
	// Set by the unread button; once true, changeReadState closes the screen after sending its
	// broadcast.
	private boolean isFromUnRead = false;
	// Thumbnail download threads keyed by message id. destroyItem interrupts and removes a page's
	// thread, so a page that is built again starts a fresh download.
	private HashMap<String, Thread> hashThread = new HashMap<String, Thread>();
	private Detailadapter detailadapter;
	// Monitor shared by storeMessage, bindAttachment and onPageFinished, so hashMessage merges and
	// HTML capture checks do not interleave across threads.
	private final String sync = "";
	private LinearLayout llDetail;
	// Thumbnail edge length in pixels requested from the server; for a px of 2.0 it is 300, which
	// replaces "AttL=128" in each thumbnail URL.
	private int thumbnailSize;
	private Button btnDeleteBlock;
	// Target folder of the latest moveToFolder call; the MOVE_TO_FOLDER callback moves the local
	// row into this folder.
	private String tempFolderId;
	// Id of the folder named "Deleted Items", resolved once in initializeControls. Delete,
	// block-and-delete and offline delete all move mails here.
	private String deleteFolderId;
	// Tag handed to showAlertDialog for the permanent-deletion prompt shown in the deleted-items
	// folder.
	private static final String PermanentDelete = "PermanentDelete";

	// Attachment flag of the page most recently selected, handed from the page-selection code to
	// mRunnable.
	boolean hasAttachment;

	// Set in onPause, so onResume rebuilds all pages once; getItemPosition returns POSITION_NONE,
	// so notifyDataSetChanged recreates every page.
	private boolean refreshViewPager;

	// Star-colour dialog; showStarOption opens a new one only when this is null or no longer
	// showing, so two cannot stack.
	Dialog dialog = null;

	// Id of the page whose details mRunnable requests when it runs 500 ms after the page was
	// chosen.
	String messageID;

	/** Check Network is Available Or Not */
	private boolean isNetThere = true;

	/** Receiver to know the Network Status */
	BroadcastReceiver internetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Each broadcast first refreshes isNetThere, which gates detail fetches, HTML capture
			// and online or offline branching everywhere else.
			isNetThere = NetworkUtility.isNetworkConnected(MailDetail.this);
			// Only a Wi-Fi state-change broadcast whose NetworkInfo reports connected starts
			// replaying the offline queue.
			if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {

				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (networkInfo.isConnected()) {
					syncData();
				}
			}

		}
	};

	// True while a "download all" run is in progress; it switches the progress label to the "(k of
	// n)" form and makes onComplete chain to the next file.
	private boolean issaveall = false;
	// Attachments being downloaded in a "download all" run; posi is the index of the one in
	// progress.
	private Vector<AttachmentDao> vecattachment;
	private int posi = 0;

	@Override
	public void initialize() {
		// initializeControls must run first: it reads folderId and the other extras that
		// getAllMailItems and the button handlers depend on.
		initializeControls();
		// Thumbnails are requested at 150 density-scaled pixels, e.g. 150 * 1.5 = 225 when px is
		// 1.5.
		thumbnailSize = (int) (150 * px);
		if (getIntent().hasExtra("strFrom")) {
			strFrom = getIntent().getExtras().getString("strFrom");
		}
		// Loads the list asynchronously; the pager stays empty until the background thread posts
		// the adapter.
		getAllMailItems(folderId);
		ivMailIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Outside the deleted-items folder a delete is a move to deleteFolderId; inside it
				// the user only gets the permanent-deletion prompt.
				if (!strFrom.equalsIgnoreCase("Deleted Items")) {
					int position = vpMailDetail.getCurrentItem();
					// Online, the move is sent at once (possibly after a confirmation). Offline,
					// the request is stored in the sync queue and the stored entry is returned to
					// the caller.
					if (isNetThere) {
						deleteMail(vecMailItem
								.get(position).messageId, position);

					} else {
						// Looks up the full stored entry by id because the offline request and the
						// returned result need a MailEntryDao, not the list item.
						MailEntryDao mailEntryDao = new MailEntryDA().getMailEntry(
								vecMailItem.get(position).messageId);
						OfflineDeleteDetail(mailEntryDao);
					}
				} else {
					showAlertDialog(getString(R.string.app_name), getString(R.string.permanent_deletion_message), getString(R.string.ok), null,
							false, PermanentDelete, null);
				}
			}

		});

		btnLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Folder names are translated by changLanguage before the move dialog lists them.
				Vector<FolderDao> vecFolders = Mail2WorldApplication.getAllFolders();
				vecFolders = changLanguage(vecFolders);
				int position = vpMailDetail.getCurrentItem();
				showMoveOption(vecFolders, vecMailItem.get(position).messageId, position);

			}

		});

		btnUnRead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must be set before changeReadState so that the call finishes the activity after
				// marking the mail unread.
				isFromUnRead = true;
				if (vpMailDetail != null) {
					int postion = vpMailDetail.getCurrentItem();
					changeReadState(vecMailItem
							.get(postion).messageId, false, vecMailItem
									.get(postion));
				}
			}
		});

		btnDeleteBlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = vpMailDetail.getCurrentItem();
				// Block acts on the sender address of the mail on the current page.
				MailItemDao mail = vecMailItem.get(position);
				showBlockOption(getResources().getStringArray(R.array.bock_option), mail.messageId, mail.fromEmaiId,
						position);

			}
		});
	}

	// Queues a move of the mail into deleteFolderId for later replay. It builds the MOVE_TO_FOLDER
	// URL and the move-folder XML from login, message id, token and target folder, then stores
	// them as an OfflineSyncDO of type "Delete" with HTTP method "Put". Once the row is written,
	// it returns the entry to the caller under "result" and closes the screen.
	private void OfflineDeleteDetail(final MailEntryDao mailEntryDao) {

		OfflineSyncDA offlineDeleteSyncDA = new OfflineSyncDA();

		final WSUrlDO wsUrl = new WSUrlDO();
		wsUrl.paramOne = Mail2WorldPrefrences.getLoginName(MailDetail.this);
		wsUrl.paramTwo = mailEntryDao.id;
		wsUrl.paramThree = Mail2WorldPrefrences.getToken(MailDetail.this);
		wsUrl.paramFour = deleteFolderId;
		wsUrl.object = mailEntryDao;

		// Spaces in the generated URL are escaped before storing; see encodeUrl.
		String RequestUrl = encodeUrl(ServiceUrls.getWSUrl(WSMethods.MOVE_TO_FOLDER, wsUrl));
		BuildXmlRequests buildRequests = new BuildXmlRequests();
		String RequestBody = buildRequests.getMoveFolderXml(wsUrl.paramThree, wsUrl.paramTwo, wsUrl.paramFour);

		final OfflineSyncDO offlineDeleteSyncDO = new OfflineSyncDO();
		offlineDeleteSyncDO.messageId = mailEntryDao.id;
		offlineDeleteSyncDO.RequestBody = RequestBody;
		offlineDeleteSyncDO.RequestUrl = RequestUrl;
		offlineDeleteSyncDO.OperationType = "Delete";
		offlineDeleteSyncDO.DeleteTime = System.currentTimeMillis();
		offlineDeleteSyncDO.SyncOnline = 1;
		offlineDeleteSyncDO.HttpMethod = "Put";
		// The database insert runs off the UI thread. The result is set and finish called on the
		// UI thread only after the insert returns, so the caller never sees a delete that was not
		// queued.
		new Thread(new Runnable() {

			@Override
			public void run() {

				OfflineSyncDA.insertSingleMessage(offlineDeleteSyncDO);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("result", mailEntryDao);
						setResult(RESULT_OK, returnIntent);
						finish();

					}
				});

			}
		}).start();
	}

	// Escapes only spaces, e.g. "a b c" becomes "a%20b%20c"; every other character is left as is.
	private String encodeUrl(String strUrl) {
		Log.d("strUrl", "" + strUrl);
		strUrl = strUrl.replace(" ", "%20");
		return strUrl;
	}

	// Installed only after the first page is shown, so it handles user swipes. Each newly selected
	// page is marked read if needed, its subject goes into the title bar, and a detail fetch is
	// scheduled.
	private void registerPagerPageChangeListner() {
		vpMailDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int postion) {
				MailItemDao mailDao = vecMailItem.get(postion);
				// An unread mail becomes read as soon as its page is selected, online or offline.
				if (!mailDao.isRead) {
					LogUtils.errorLog("ReadStates", "position = " + postion);
					changeReadState(vecMailItem.get(postion).messageId, true,
							vecMailItem.get(postion));
				}
				if (vecMailItem.get(postion).subject != null) {
					tvMailTitle.setText(vecMailItem.get(postion).subject);
				} else {
					tvMailTitle.setText("");
				}
				if (mHandler != null) {

					// Cancels the fetch scheduled for the previous page, so fast swiping only
					// fetches the page the user stays on for 500 ms. Swiping A→B→C within that
					// time fetches only C.
					mHandler.removeCallbacks(mRunnable);
					messageID = mailDao.messageId;
					hasAttachment = mailDao.isAttachment;
					// An empty "to" field means the full headers have not been loaded yet;
					// storeMessage fills it in, so a page is fetched at most until its details
					// arrive.
					if (mailDao.to == null || mailDao.to.length() <= 0)
						mHandler.postDelayed(mRunnable, 500);

				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	// Created on the UI thread with the activity, so mRunnable runs there too.
	private Handler mHandler = new Handler();

	// Requests the full description of messageID. A placeholder MessageDao is put into hashMessage
	// first because storeMessage ignores responses for ids with no entry. Offline, nothing is
	// requested and the page keeps the list data.
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (isNetThere) {
				llDetail.setTag(messageID);
				MessageDao messageDao = new MessageDao();
				messageDao.messageId = messageID;
				messageDao.hasAttachment = hasAttachment;
				// The key is lower-cased to match every other hashMessage lookup.
				hashMessage.put(messageID.toLowerCase(), messageDao);
				MailsBL mailsBL = new MailsBL(MailDetail.this);

				mailsBL.getMailDescription(messageID, MailDetail.this);
				LogUtils.errorLog("MailDetail", "Add in hashmap postion = " + position + " message  id = " + messageID.toLowerCase());
			} else {
				LogUtils.errorLog("MailDetail", "Add in hashmap postion != " + position + " message  id = ");
			}
		}
	};

	// Shows a dialog with one cell per folder. The current folder's cell is hidden but still
	// added, so child index i always corresponds to vecFolder.get(i). Tapping a cell marks it,
	// moves the mail into that folder (which also closes the screen) and dismisses the dialog.
	public void showMoveOption(Vector<FolderDao> vecFolder, final String messageId,
			final int posotion) {

		final Dialog dialog = new Dialog(this, R.style.Dialog);
		LinearLayout llStar = (LinearLayout) inflater.inflate(
				R.layout.vehicule_popup, null);
		// Dialog width is the device width minus 50 pixels; the list height below is fixed at 300
		// * px.
		dialog.setContentView(llStar, new LinearLayout.LayoutParams(Constants.DEVICE_WIDTH
				- 50, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();

		final LinearLayout llMoreOption = (LinearLayout) llStar.findViewById(R.id.llVehicule);
		TextView tvTitle = (TextView) llStar.findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.move));

		llStar.findViewById(R.id.llButtons).setVisibility(View.GONE);
		llStar.findViewById(R.id.viewBottomLine).setVisibility(View.GONE);
		llMoreOption.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (300 * px)));
		for (int i = 0; i < vecFolder.size(); i++) {

			LinearLayout llCell = (LinearLayout) inflater.inflate(R.layout.vehicule_cell, null);
			TextView tvName = (TextView) llCell.findViewById(R.id.tvVehName);
			ImageView ivImage = (ImageView) llCell.findViewById(R.id.ivImage);
			tvName.setText(toTitleCase(vecFolder.get(i).folderName));
			final ImageView ivCheck = (ImageView) llCell.findViewById(R.id.ivCheck);
			// Tag "0" means unselected and "1" selected; the click handler finds the chosen folder
			// by scanning for "1".
			llCell.setTag("0");
			ivImage.setVisibility(View.GONE);
			ivCheck.setBackgroundResource(android.R.drawable.radiobutton_off_background);
			llMoreOption.addView(llCell);

			// Hiding rather than skipping keeps child indexes aligned with vecFolder, which the
			// click loop relies on.
			if (folderId != null && folderId.equalsIgnoreCase(vecFolder.get(i).folderId)) {
				llCell.setVisibility(View.GONE);
			}

			llCell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears every cell first so exactly one cell carries "1" when the loop below
					// runs.
					resetAll();
					ivCheck.setBackgroundResource(R.drawable.checkbox_on);
					v.setTag("1");

					// The child index doubles as the index into vecFolder because cells were added
					// in folder order.
					for (int i = 0; i < llMoreOption.getChildCount(); i++) {
						if (llMoreOption.getChildAt(i).getTag().toString()
								.equalsIgnoreCase("1")) {

							moveToFolder(messageId, vecFolder.get(i).folderId);
						}
					}
					dialog.dismiss();
				};

				private void resetAll() {
					for (int i = 0; i < llMoreOption.getChildCount(); i++) {
						LinearLayout llCell = (LinearLayout) llMoreOption.getChildAt(i);
						ImageView ivCheck = (ImageView) llCell.findViewById(R.id.ivCheck);
						ivCheck.setBackgroundResource(R.drawable.checkbox_off);
						llCell.setTag("0");
					}
				}
			});
		}

		llStar.findViewById(R.id.tvCancel).setVisibility(View.GONE);
		llStar.findViewById(R.id.tvOk).setVisibility(View.GONE);
	}

	// Shows the block choices from the bock_option array. Option 0 blocks the sender only; any
	// other option blocks and also moves the mail to Deleted Items. Tapping an unselected cell
	// clears the others, selects it, runs block for the selected index and dismisses the dialog.
	public void showBlockOption(String[] strBlockOptions, final String messageId, final String fromEmail,
			final int position) {

		final Dialog dialog = new Dialog(this, R.style.Dialog);
		LinearLayout llStar = (LinearLayout) inflater.inflate(
				R.layout.vehicule_popup, null);

		llStar.findViewById(R.id.llButtons).setVisibility(View.GONE);
		View viewBottomLine = llStar.findViewById(R.id.viewBottomLine);
		viewBottomLine.setVisibility(View.GONE);

		dialog.setContentView(llStar, new LinearLayout.LayoutParams(-2 - (int) (50 * px),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();

		final LinearLayout llReadOption = (LinearLayout) llStar.findViewById(R.id.llVehicule);
		TextView tvTitle = (TextView) llStar.findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.block));
		for (int i = 0; i < strBlockOptions.length; i++) {

			LinearLayout llCell = (LinearLayout) inflater.inflate(R.layout.vehicule_cell, null);
			TextView tvName = (TextView) llCell.findViewById(R.id.tvVehName);
			ImageView ivImage = (ImageView) llCell.findViewById(R.id.ivImage);
			tvName.setText(strBlockOptions[i]);
			final ImageView ivCheck = (ImageView) llCell.findViewById(R.id.ivCheck);
			llCell.setTag("0");
			llReadOption.addView(llCell);

			if (i == 0) {
				// The first option gets the block-only icon; all others get the block-and-delete
				// icon.
				ivImage.setBackgroundResource(R.drawable.block_only);
			} else {
				ivImage.setBackgroundResource(R.drawable.block_delete);
			}
			llCell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getTag().toString().equalsIgnoreCase("0")) {
						resetAll();
						ivCheck.setBackgroundResource(R.drawable.checkbox_on);
						v.setTag("1");

						for (int i = 0; i < llReadOption.getChildCount(); i++) {
							if (llReadOption.getChildAt(i).getTag().toString()
									.equalsIgnoreCase("1")) {
								if (i == 0) {
									block(true, messageId, fromEmail, position);

								} else {
									block(false, messageId, fromEmail, position);
								}

							}
						}
						dialog.dismiss();

					} else {
						ivCheck.setBackgroundResource(R.drawable.checkbox_off);
						v.setTag("0");

						for (int i = 0; i < llReadOption.getChildCount(); i++) {
							if (llReadOption.getChildAt(i).getTag().toString()
									.equalsIgnoreCase("1")) {
								if (i == 0) {
									block(true, messageId, fromEmail, position);

								} else {
									block(false, messageId, fromEmail, position);
								}
							}
						}
						dialog.dismiss();

					}
				}

				private void resetAll() {
					for (int i = 0; i < llReadOption.getChildCount(); i++) {
						LinearLayout llCell = (LinearLayout) llReadOption.getChildAt(i);
						ImageView ivCheck = (ImageView) llCell.findViewById(R.id.ivCheck);
						ivCheck.setBackgroundResource(R.drawable.checkbox_off);
						llCell.setTag("0");
					}
				}
			});
		}

		llStar.findViewById(R.id.tvCancel).setVisibility(View.GONE);
		llStar.findViewById(R.id.tvOk).setVisibility(View.GONE);

	}

	// Blocking needs the network. Offline, only a toast is shown and nothing is queued. For
	// block-and-delete, moveToFolder also closes the screen.
	private void block(boolean isBlockOnly, String messageId, String fromEmail, int position) {
		if (isNetworkAvailable()) {
			MailsBL mailsBL = new MailsBL(MailDetail.this);
			mailsBL.blockSender(fromEmail, this);
			if (!isBlockOnly) {
				moveToFolder(messageId, deleteFolderId);
			}
		} else {
			showToast(getString(R.string.operation_internet_unavailabe));
		}

	}

	// With the "con_deleting" preference on, the user confirms first; the answer arrives in
	// onButtonYesClick with the tag "delete mail" and the message id as object.
	private void deleteMail(final String messageId, int position) {
		if (Mail2WorldPrefrences.getKeyValueBoolean(MailDetail.this, "con_deleting", false)) {
			showAlertDialog(getString(R.string.app_name), getString(R.string.sure_to_delete),
					getString(R.string.yes), getString(R.string.no), true, "delete mail", messageId);
		} else {
			moveToFolder(messageId, deleteFolderId);
		}
	}

	// Broadcasts OPERATION_MOVE with the message id so receivers of the MAIL_DETAIL action can
	// update, sends the move request and closes the screen without waiting for its result.
	private void moveToFolder(String messageId, String folderId) {

		Intent intentDetail = new Intent("com.gardania.mail2world.MAIL_DETAIL")
				.putExtra("operation", Constants.OPERATION_MOVE).putExtra(
						"messageId", messageId);
		sendBroadcast(intentDetail);
		// Stored before the request so the MOVE_TO_FOLDER callback updates the local row with the
		// same target folder.
		this.tempFolderId = folderId;
		new FolderBL(this).moveToFolder(messageId, folderId, this, messageId);

		finish();
	}

	@Override
	public void onButtonNoClick(String from, Object object) {

		super.onButtonNoClick(from, object);

	}

	// Confirmed deletes go straight to FolderBL; unlike moveToFolder, this path sends no broadcast
	// and does not finish the activity.
	@Override
	public void onButtonYesClick(String from, Object object) {
		super.onButtonYesClick(from, object);
		if (from.equalsIgnoreCase("delete mail")) {
			new FolderBL(this).moveToFolder(object.toString(), deleteFolderId, this, object.toString());
		}

	}

	// Online, the change goes to the server and the local row is updated in the READ_STATUS
	// callback. Offline, the local row is updated now and the request is queued. Either way a
	// MAIL_DETAIL broadcast with OPERATION_READ and the new state goes out, and the screen closes
	// if the unread button started the call.
	private void changeReadState(String mailId, boolean isMarkerdRead, MailItemDao mailItemDao) {
		if (isNetworkAvailable()) {
			LogUtils.errorLog("ReadStates", "MessageId = " + mailId);
			MailsBL mailsBL = new MailsBL(MailDetail.this);
			mailsBL.setReadState(mailId, isMarkerdRead, MailDetail.this, mailItemDao);
		} else {
			(new MailEntryDA()).updateReadStatus(mailItemDao.messageId, isMarkerdRead);
			offlineSynReadUndreadOpeartion(isMarkerdRead, mailItemDao);
		}
		Intent resultIntent = new Intent("com.gardania.mail2world.MAIL_DETAIL").putExtra("messageId",
				mailId).putExtra("operation", Constants.OPERATION_READ).putExtra("isRead",
						isMarkerdRead);
		sendBroadcast(resultIntent);

		if (isFromUnRead) {
			finish();
		}
	}

	/**
	 * Queues a read/unread state change for later sync while offline.
	 * 
	 * @param flag
	 * @param mailEntryDao
	 */
	private void offlineSynReadUndreadOpeartion(boolean flag, MailItemDao mailEntryDao) {
		// Only the login, token and flag go into the request; the mail itself travels as
		// wsUrl.object for URL building.
		final WSUrlDO wsUrl = new WSUrlDO();

		wsUrl.paramTwo = Mail2WorldPrefrences.getLoginName(MailDetail.this);
		wsUrl.paramThree = Mail2WorldPrefrences.getToken(MailDetail.this);
		// The flag is sent as its text form, "true" or "false".
		wsUrl.paramFour = "" + flag;
		wsUrl.object = mailEntryDao;

		String RequestUrl = encodeUrl(ServiceUrls.getWSUrl(WSMethods.READ_STATUS_OFFLINE, wsUrl));
		String RequestBody = BuildXmlRequests.getReadStatusXml(wsUrl.paramThree, wsUrl.paramTwo, wsUrl.paramFour);
		final OfflineSyncDO offlineDeleteSyncDO = new OfflineSyncDO();
		offlineDeleteSyncDO.messageId = mailEntryDao.messageId;
		offlineDeleteSyncDO.RequestBody = RequestBody;
		offlineDeleteSyncDO.RequestUrl = RequestUrl;
		// The queue type decides which replay call syncData makes: read rows call
		// setReadStateOffline with true, unread rows with false.
		if (flag) {
			offlineDeleteSyncDO.OperationType = Constants.OPERATION_TYPE_READ;
		} else {
			offlineDeleteSyncDO.OperationType = Constants.OPERATION_TYPE_UNREAD;
		}
		offlineDeleteSyncDO.DeleteTime = System.currentTimeMillis();
		offlineDeleteSyncDO.SyncOnline = 1;
		offlineDeleteSyncDO.HttpMethod = "Put";
		new Thread(new Runnable() {

			@Override
			public void run() {
				OfflineSyncDA.insertSingleMessage(offlineDeleteSyncDO);

			}
		}).start();
	}

	// Sets or clears the star and its colour. Online it calls the server, with the local row
	// updated in the FLAG_STATUS callback; offline it updates the local row and queues the
	// request. Either way it broadcasts OPERATION_STAR with the state, colour and message id.
	public void changeFlagStatus(boolean status, String starColor, MailItemDao mail) {
		if (isNetworkAvailable()) {
			MailsBL mailsBL = new MailsBL(MailDetail.this);
			mailsBL.switchtoFlag(mail.messageId, status, starColor, MailDetail.this,
					mail.messageId);
		} else {
			(new MailEntryDA()).updateStarStatus(mail.messageId, status, starColor);
			offlineSyncStarOpeartion(status, starColor, mail);
		}

		Intent intent = new Intent("com.gardania.mail2world.MAIL_DETAIL").putExtra("operation",
				Constants.OPERATION_STAR).putExtra("isStar", status).putExtra("starColor",
						starColor).putExtra("messageId", mail.messageId);
		sendBroadcast(intent);
	}

	// Builds the FLAG_STATUS URL and XML from the message id, token, "true"/"false" flag and
	// colour, and queues them as a star operation on a background thread.
	private void offlineSyncStarOpeartion(boolean flag, String color, MailItemDao mailItemDao) {
		final WSUrlDO wsUrl = new WSUrlDO();
		wsUrl.paramOne = Mail2WorldPrefrences.getLoginName(MailDetail.this);
		wsUrl.paramTwo = mailItemDao.messageId;
		wsUrl.paramThree = Mail2WorldPrefrences.getToken(MailDetail.this);
		wsUrl.paramFour = "" + flag;
		wsUrl.paramFive = color;
		wsUrl.object = mailItemDao;

		String RequestUrl = encodeUrl(ServiceUrls.getWSUrl(WSMethods.FLAG_STATUS, wsUrl));
		String RequestBody = BuildXmlRequests.getFlagStatusXml(wsUrl.paramTwo, wsUrl.paramThree, wsUrl.paramFour,
				wsUrl.paramFive);
		final OfflineSyncDO offlineDeleteSyncDO = new OfflineSyncDO();
		offlineDeleteSyncDO.messageId = mailItemDao.messageId;
		offlineDeleteSyncDO.RequestBody = RequestBody;
		offlineDeleteSyncDO.RequestUrl = RequestUrl;
		offlineDeleteSyncDO.OperationType = Constants.OPERATION_TYPE_STAR;
		offlineDeleteSyncDO.DeleteTime = System.currentTimeMillis();
		offlineDeleteSyncDO.SyncOnline = 1;
		offlineDeleteSyncDO.HttpMethod = "Put";
		new Thread(new Runnable() {
			public void run() {
				OfflineSyncDA.insertSingleMessage(offlineDeleteSyncDO);
			}
		}).start();
	}

	// Inflates the screen into llMiddle and reads the launch extras. The launching intent must
	// carry extras, and folderId must be non-null because getAllMailItems calls equalsIgnoreCase
	// on it.
	private void initializeControls() {
		llDetail = (LinearLayout) inflater.inflate(R.layout.mail_detail, null);
		llMiddle.addView(llDetail, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tvMailTitle = (TextView) llDetail.findViewById(R.id.tvMailTitle);
		vpMailDetail = (ViewPager) llDetail.findViewById(R.id.vpMailDetail);
		btnDelete = (Button) llDetail.findViewById(R.id.btnDelete);
		btnLabel = (Button) llDetail.findViewById(R.id.btnLabel);
		btnUnRead = (Button) llDetail.findViewById(R.id.btnUnRead);
		btnDeleteBlock = (Button) llDetail.findViewById(R.id.btnDeleteBlock);
		ivMailIcon = (ImageView) llDetail.findViewById(R.id.ivMailIcon);
		Bundle bundle = getIntent().getExtras();
		pos = bundle.getInt("position");
		folderId = bundle.getString("folderId");
		selectedMessageId = bundle.getString("messageId");
		isFromSearch = bundle.getBoolean("isFromSearch");
		// Resolved by folder name, so delete targets depend on a folder called "Deleted Items"
		// being known to getFolderId.
		deleteFolderId = getFolderId("Deleted Items");

	}

	// Builds vecMailItem on a background thread, then sets up the pager on the UI thread. With an
	// empty or missing list it installs an adapter over null, which reports zero pages.
	private void getAllMailItems(final String folderId) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// For all mail or search results, the list comes from the shared entry vector. A
				// stored MailItemDao is preferred; otherwise the entry's fields are copied into a
				// new one. If that vector is empty, vecMailItem keeps its previous value (null on
				// first load), and the empty branch runs.
				if (folderId.equalsIgnoreCase("all_mail") || isFromSearch) {
					if (Constants.vecMailEntriesAllMail != null && Constants.vecMailEntriesAllMail.size() > 0) {
						vecMailItem = new Vector<MailItemDao>();

						for (MailEntryDao mailEntry : Constants.vecMailEntriesAllMail) {
							// The lookup uses the lower-cased id, while copied items keep the id
							// exactly as the entry has it.
							MailItemDao mailItemDao = (new MailEntryDA()).getMailItem(mailEntry.id
									.toLowerCase());

							if (mailItemDao == null) {
								mailItemDao = new MailItemDao();
								mailItemDao.messageId = mailEntry.id;
								mailItemDao.isRead = mailEntry.read;
								mailItemDao.isStar = mailEntry.followup;
								mailItemDao.isAttachment = mailEntry.attachment;
								mailItemDao.fromName = mailEntry.from;
								mailItemDao.fromEmaiId = mailEntry.fromEmail;
								mailItemDao.subject = mailEntry.title;
								mailItemDao.link = mailEntry.link;
								mailItemDao.colorFlag = mailEntry.colorFlag;
								mailItemDao.cc = mailEntry.ccEmail;
								mailItemDao.to = mailEntry.toEmail;
								mailItemDao.time = mailEntry.received;
								mailItemDao.forward = mailEntry.forward;
								mailItemDao.isReplay = mailEntry.reply;
							}
							vecMailItem.add(mailItemDao);
						}
					}
				} else {
					vecMailItem = (new MailEntryDA()).getMailItems(folderId);
				}

				// Linear search for the tapped mail, compared ignoring case; the loop breaks on
				// the first match.
				int index = 0;
				if (vecMailItem != null && vecMailItem.size() > 0) {
					for (MailItemDao item : vecMailItem) {
						if (item.messageId.equalsIgnoreCase(selectedMessageId)) {
							position = index;
							break;
						}
						index++;
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							detailadapter = new Detailadapter(vecMailItem);
							vpMailDetail.setAdapter(detailadapter);
							// The page-change listener is not installed yet, so this selection
							// does not reach onPageSelected; the block below repeats that work for
							// the first page.
							vpMailDetail.setCurrentItem(position);
							hideLoder();
							if (vecMailItem.size() >= position) {
								if (vecMailItem.get(position).subject != null) {
									tvMailTitle.setText(vecMailItem.get(position).subject);
								} else {
									tvMailTitle.setText("");
								}
								// Opening a mail marks it read, as a later swipe to it would.
								if (!vecMailItem.get(position).isRead) {
									changeReadState(vecMailItem.get(position).messageId, true,
											vecMailItem.get(position));
								}

								if (mHandler != null) {

									mHandler.removeCallbacks(mRunnable);
									messageID = vecMailItem.get(position).messageId;
									hasAttachment = vecMailItem.get(position).isAttachment;
									if (vecMailItem.get(position).to == null
											|| vecMailItem.get(position).to
													.length() <= 0) {
										// The first page's details are fetched after 500 ms only
										// when its "to" field is empty, the same rule the
										// page-change listener uses.
										mHandler.postDelayed(mRunnable, 500);
									}

								}
							}
							// Registered last so the programmatic setCurrentItem above does not
							// trigger it.
							registerPagerPageChangeListner();
						}
					});

				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							detailadapter = new Detailadapter(null);
							vpMailDetail.setAdapter(detailadapter);
							hideLoder();
						}
					});
				}

			}
		}).start();
	}

	// Caches the captured body HTML to its file path on the first capture only. When the message
	// is in hashMessage, its page reloads from memory; showHTML sets bodyHtml before calling here,
	// so the reload uses the new HTML.
	private void saveMailBodyHtml(String messageBody, String messageId) {
		File file = FileManager.getMailBodyHtmlPath(this, messageId);
		if (!file.exists()) {
			MessageDao messageDao = hashMessage.get(messageId.toLowerCase());
			if (messageDao != null) {
				detailadapter.updateWebView(messageDao);
			}
			Tools.saveMailDetail(file, messageBody);
		}
	}

	// Same as saveMailBodyHtml but for the text body, which instantiateItem reads back to seed
	// hashMessage when the page is built again.
	private void saveMailBodyText(String messageBody, String messageId) {
		File file = FileManager.getMailBodyTextPath(this, messageId);
		if (!file.exists()) {
			MessageDao messageDao = hashMessage.get(messageId.toLowerCase());
			if (messageDao != null) {
				detailadapter.updateWebView(messageDao);
			}
			Tools.saveMailDetail(file, messageBody);
		}
	}

	// Opens the compose screen for reply, reply-all or forward. When a list item is given, its
	// header fields overwrite those in messageDao and bcc is cleared. A copy holding only header
	// and state fields is sent as "message", so bodies and attachment lists stay out of the
	// intent. With a list item, compose starts only when the item has a link; with no list item,
	// it always starts.
	private void relyMessage(String composeType, MessageDao messageDao, MailItemDao mailItemDao) {

		Intent intent = new Intent(MailDetail.this, ComposeMail.class);
		if (mailItemDao != null) {
			messageDao.bcc = "";
			messageDao.cc = mailItemDao.cc;
			messageDao.toEmail = mailItemDao.to;
			messageDao.fromEmail = mailItemDao.fromEmaiId;
			messageDao.fromName = mailItemDao.fromName;
			messageDao.dateReceived = mailItemDao.time;
			messageDao.hasAttachment = mailItemDao.isAttachment;
			messageDao.isFlagged = mailItemDao.isStar;
			messageDao.isForwarded = mailItemDao.forward;
			messageDao.isReplied = mailItemDao.isReplay;
			messageDao.memberId = Mail2WorldPrefrences.getMEmberId(MailDetail.this);
			messageDao.subject = mailItemDao.subject;
		}

		// Copies field by field so the intent carries only headers, flags and error; body HTML,
		// text and attachment vectors are left behind.
		MessageDao messageDaoTemp = new MessageDao();
		messageDaoTemp.memberId = messageDao.memberId;
		messageDaoTemp.messageId = messageDao.messageId;
		messageDaoTemp.fromName = messageDao.fromName;
		messageDaoTemp.fromEmail = messageDao.fromEmail;
		messageDaoTemp.toEmail = messageDao.toEmail;
		messageDaoTemp.cc = messageDao.cc;
		messageDaoTemp.bcc = messageDao.bcc;
		messageDaoTemp.subject = messageDao.subject;
		messageDaoTemp.dateReceived = messageDao.dateReceived;
		messageDaoTemp.hasAttachment = messageDao.hasAttachment;
		messageDaoTemp.isRead = messageDao.isRead;
		messageDaoTemp.isForwarded = messageDao.isForwarded;
		messageDaoTemp.isReplied = messageDao.isReplied;
		messageDaoTemp.isFlagged = messageDao.isFlagged;
		messageDaoTemp.priority = messageDao.priority;
		messageDaoTemp.sendAction = messageDao.sendAction;
		messageDaoTemp.error = messageDao.error;

		intent.putExtra("from", "maildescription");
		intent.putExtra("composeType", composeType);
		intent.putExtra("message", messageDaoTemp);
		// Only forwards carry attachments, as an ArrayList under "Attachments", and only when the
		// message has an attachment vector.
		if (composeType.equalsIgnoreCase(getString(R.string.compose_forward))
				&& messageDao.vecAttachmentDao != null) {
			ArrayList<AttachmentDao> arl = new ArrayList<AttachmentDao>();
			arl.addAll(messageDao.vecAttachmentDao);
			intent.putExtra("Attachments", arl);
		}
		if (mailItemDao != null && mailItemDao.link != null) {
			intent.putExtra("messageLink", mailItemDao.link);
			startActivity(intent);
		} else if (mailItemDao == null) {
			startActivity(intent);
		}

	}

	// Shows the reply-all / forward / download-all popup under the tapped view. Download-all is
	// hidden for mails without attachments, and a touch outside the popup dismisses it through the
	// interceptor.
	private void showDropDownPopup(View view, final MessageDao message, final MailItemDao mailItemDao) {
		LinearLayout llLayout = (LinearLayout) inflater.inflate(R.layout.replyoption, null);
		final PopupWindow popup = new PopupWindow(llLayout, (int) (180 * px), LinearLayout.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);

		popup.showAsDropDown(view);
		popup.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();
					return true;
				}
				return false;
			}
		});

		LinearLayout llReplyAll = (LinearLayout) llLayout.findViewById(R.id.llReplyAll);
		LinearLayout llForword = (LinearLayout) llLayout.findViewById(R.id.llForword);
		LinearLayout llDownloadAll = (LinearLayout) llLayout.findViewById(R.id.llDownloadAll);
		if (!message.hasAttachment) {
			llDownloadAll.setVisibility(View.GONE);
		}
		llReplyAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				relyMessage(getString(R.string.compose_reply_all), message, mailItemDao);

			}
		});

		llForword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				relyMessage(getString(R.string.compose_forward), message, mailItemDao);
			}
		});
		llDownloadAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				// Starts a "download all" run with the first attachment; onComplete advances posi
				// and chains the rest.
				vecattachment = message.vecAttachmentDao;

				if (vecattachment != null && vecattachment.size() > 0) {
					issaveall = true;
					posi = 0;
					String folderPath = FileManager.getExternalDownloadFolder(MailDetail.this).getAbsolutePath();
					// Every file in the run is named from its title through attachmentFileName
					// inside the external download folder.
					String filePath = FileManager.getFileName(folderPath, attachmentFileName(vecattachment.get(posi).title));
					showProgressBar(vecattachment.get(posi).link, filePath);
				}
			}
		});
	}

	// Reduces a title to its last path segment, so "docs/report.pdf" becomes "report.pdf". A
	// segment of "." or ".." becomes "_" or "__", so the name never points at the folder itself or
	// its parent. A null title gives null.
	private String attachmentFileName(String title) {
		if (title == null) {
			return null;
		}
		String name = new File(title).getName();
		if (name.equals(".") || name.equals("..")) {
			name = name.replace('.', '_');
		}
		return name;
	}

	// Handles a MAIL_DESCRIPTOR result under the sync lock. The response replaces the placeholder
	// in hashMessage, but only when a placeholder exists for its id. On the UI thread it then
	// updates either the matching list item (if it is not on screen) or the title bar, refreshes
	// the current page's view, and finally caches the text body.
	private void storeMessage(Object data) {
		if (data != null) {
			synchronized (sync) {
				final MessageDao message = (MessageDao) data;

				if (message != null) {
					if (data == null) {
						Log.e("MailDetail", " data = null");
					} else {
						Log.e("MailDetail", " data != null and message id = " + message.messageId);
					}
					MessageDao messagetDao = hashMessage.get(message.messageId.toLowerCase());

					if (messagetDao != null) {
						// Body HTML and the raw attachment list are carried over from the cached
						// entry, so HTML already captured from the page is not lost when the new
						// object takes its place.
						message.vecAttachments = messagetDao.vecAttachments;
						message.bodyHtml = messagetDao.bodyHtml;
						hashMessage.put(message.messageId.toLowerCase(), message);

						if (message.vecAttachmentDao != null && message.vecAttachmentDao.size() > 0) {
							// Attachment HTML is rebuilt from the response's attachments so the
							// page can append it to the body.
							message.attachementText = getAttachmentHtml(message.vecAttachmentDao, message.messageId);
						}

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// When the response belongs to a page other than the current one,
								// only the list item's to, subject and cc are updated, which also
								// stops further detail fetches for that page.
								int pos = vpMailDetail.getCurrentItem();
								if (!vecMailItem.get(pos).messageId.equalsIgnoreCase(message.messageId)) {
									for (MailItemDao mailItemDao : vecMailItem) {
										if (mailItemDao.messageId.equalsIgnoreCase(message.messageId)) {
											mailItemDao.to = message.toEmail;
											mailItemDao.subject = message.subject;
											mailItemDao.cc = message.cc;
											break;
										}
									}
								} else {
									if (message.subject != null) {
										tvMailTitle.setText(message.subject);
										vecMailItem.get(pos).subject = message.subject;
									} else {
										tvMailTitle.setText("");
									}
								}

								// Looks up the current page's view by its message-id tag; pages
								// not yet built are skipped and pick up the cached data in
								// instantiateItem.
								View view = vpMailDetail.findViewWithTag(vecMailItem.get(pos).messageId);
								if (view != null) {
									detailadapter.updateView(view, message);
								}
							}
						});

						// Written after the UI update is posted; saveMailBodyText only writes when
						// no cached text file exists yet.
						saveMailBodyText(((MessageDao) data).bodyText, ((MessageDao) data).messageId);
					}
				}
			}
		}

	}

	// Handles a GET_ATTACHMENTS result: stores the attachment list and its HTML on the cached
	// message and reloads its page. An entry for messageId must already be in hashMessage.
	@SuppressLint("DefaultLocale")
	private void bindAttachment(Vector<AttachmentDao> vecAttachment, String messageId) {

		synchronized (sync) {
			MessageDao message = hashMessage.get(messageId.toLowerCase());
			message.attachementText = getAttachmentHtml(vecAttachment, messageId);
			message.vecAttachmentDao = vecAttachment;
			detailadapter.updateWebView(message);

		}
	}

	// Builds the attachment HTML appended after the body, with the video tiles first, then the
	// image tiles, then other files with download buttons. Images link to "preview-N" and videos
	// to "videopreview-N", where N counts only that kind. Download buttons link to "download-i",
	// and every img id is "test"+i, where i is the index in the full vector. Sizes over 1024 are
	// divided by 1024, so "2048" shows "2.0 Mb" and "500" shows "500 Kb".
	private String getAttachmentHtml(Vector<AttachmentDao> vecAttachment, String messageId) {
		StringBuilder builder = new StringBuilder();
		StringBuilder attImage = new StringBuilder();
		StringBuilder attVideo = new StringBuilder();
		StringBuilder attOther = new StringBuilder();

		attImage.append("&nbsp<div style=\"float:left;width:auto;\">");

		String path = "";
		AttachmentDao obj;
		String sizestr = null;
		int imagecount = 0;
		int videocount = 0;
		for (int i = 0; i < vecAttachment.size(); i++) {
			obj = vecAttachment.get(i);
			int atsize = Tools.str2Int(obj.size);

			if (atsize > 1024) {
				double d = (atsize / 1024.0);
				sizestr = d + " Mb";
			} else {
				sizestr = atsize + " Kb";
			}
			if (obj.contentType.toLowerCase().contains("image")) {
				path = FileManager.createCacheDir(MailDetail.this, messageId);
				// Thumbnail files are named after the thumbnail URL's hashCode plus ".png", the
				// same name downloadThumnail writes, so a cached thumbnail is shown at once.
				// Otherwise the src stays empty until updateImageThumbnail sets it.
				File f = new File(path, obj.thumbnail.hashCode() + ".png");
				path = "";
				if (f.exists()) {
					path = "file://" + f.getAbsolutePath();

				}
				//static height width
				attImage.append("<div style=\"float:left;width:160px;margin-right:5px\">");
				attImage.append("<a href =\"preview-" + (imagecount++) + "\"><img  src = '" + path
						+ "' height = 160 width = 160 id ='test" + i + "' /></a>");
				attImage.append("<p style=\"margin:0px\">").append("size : " + sizestr).append("</p>");
				attImage.append("</div>");
				attImage.append("&nbsp");
			} else if (fileExtension(obj.title)) {
				path = "file:///android_asset/video_thumbnail.jpg";
				//static height width
				attVideo.append("<div style=\"float:left;width:160px;margin-right:5px\">");
				attVideo.append("<a href =\"videopreview-" + (videocount++) + "\"><img  src = '" + path
						+ "' height = 160 width = 160 id ='test" + i + "' /></a>");
				attVideo.append("<p style=\"margin:0px\">").append("size : " + sizestr).append("</p>");
				attVideo.append("</div>");
				attVideo.append("&nbsp");
			} else {
				// Titles are HTML-encoded before insertion so characters such as "<" or "&" in a
				// file name show as text.
				attOther.append("<br />").append("<h4 style=\"margin:0px\">").append(TextUtils.htmlEncode(obj.title)).append("</h4>")
						.append("<p style=\"margin:5px 8px 0 0;width:auto;float:left\">").append("size : " + sizestr).append("</p>")
						.append("<a href=\"download-" + i + "\"><Button type=\"button\">" + getString(R.string.download) + "</Button></a>");
			}
		}
		attImage.append("</div>");

		builder.append(attVideo).append(attImage).append(attOther);

		return builder.toString();
	}

	// Returns true when the text after the last dot contains one of the listed video extensions,
	// so "clip.mp4" and "a.webm" match while "notes.txt" and ".mp4" (dot at index 0) do not. The
	// file name must be non-null.
	boolean fileExtension(String fileName) {

		boolean found = true;

		String[] fileextension = { "mp4", "3gp", "avi", "divx", "f4v", "flv", "mkv", "mp4", "mpeg", "mov", "vob", "wmv", "webm", "xvid" };
		String extension = "";

		int i = fileName.lastIndexOf('.');

		if (i > 0) {
			extension = fileName.substring(i + 1);
		}

		for (int j = 0; j < fileextension.length; j++) {
			if (!extension.equalsIgnoreCase("") && extension.contains(fileextension[j])) {
				return found;
			}
		}
		found = false;
		return found;
	}

	@Override
	public void onDataRetreived(BLData blData) {
		super.onDataRetreived(blData);
		// An expired token on any call other than LOGIN stops normal handling and shows the
		// token-expiry message instead.
		if (blData.getMethodName() != BLMethods.LOGIN && blData.isTokenExpire) {
			tokenExpMessage();
		} else {
			switch (blData.getMethodName()) {
			case MAIL_DESCRIPTOR:
				storeMessage(blData.getData());
				break;

			case GET_ATTACHMENTS:
				String messageId = blData.getPayload().toString();
				@SuppressWarnings("unchecked")
				Vector<AttachmentDao> vecAttachmentDao = (Vector<AttachmentDao>) blData.getData();
				bindAttachment(vecAttachmentDao, messageId);
				break;

			case FLAG_STATUS:

				messageId = blData.payload.toString();
				// The FLAG_STATUS result is a two-element vector: the star state as a Boolean,
				// then the colour, both written to the local row.
				Vector<Object> vecResponse = (Vector<Object>) blData.getData();
				(new MailEntryDA()).updateStarStatus(messageId, (Boolean) vecResponse.get(0), vecResponse.get(1).toString());
				break;

			case READ_STATUS:
				// The payload is the same MailItemDao passed to setReadState, so updating it also
				// updates the item shown in the pager.
				MailItemDao mail = (MailItemDao) blData.payload;
				Boolean isRead = (Boolean) blData.getData();
				mail.isRead = isRead;

				(new MailEntryDA()).updateReadStatus(mail.messageId, isRead);
				break;

			case MOVE_TO_FOLDER:
				// The local row is moved into tempFolderId, the target of the most recent
				// moveToFolder call.
				messageId = blData.payload.toString();
				(new MailEntryDA()).moveFolder(messageId, tempFolderId);
				break;

			case FLAG_STATUS_OFFLINE:
			case READ_STATUS_OFFLINE:
			case DELETE_OFFLINE:
				// A replayed queue entry succeeded: its row is removed by message id and operation
				// type, and the screen closes.
				if (blData != null && blData.getPayload() != null) {
					OfflineSyncDO offlineSyncDO = (OfflineSyncDO) blData.getPayload();
					OfflineSyncDA.deleteMessage(offlineSyncDO.messageId, offlineSyncDO.OperationType);
					finish();
				}
			default:
				break;
			}

		}
	}

	@Override
	public void onDataRetreivalFailed(BLError blError) {
		// Only failures of replayed queue entries are handled. The row is updated through
		// OfflineSyncDA.updateMessage, a toast shows its id, and syncData runs again; other
		// failures are ignored here.
		switch (blError.getName()) {
		case FLAG_STATUS_OFFLINE:
		case READ_STATUS_OFFLINE:
		case DELETE_OFFLINE:
			if (blError != null && blError.getErrorData() != null) {
				OfflineSyncDO mail = (OfflineSyncDO) blError.getErrorData();
				OfflineSyncDA.updateMessage(mail.messageId, mail.OperationType);
				showToast("Updating Data Successfully" + "=" + mail.messageId);
				syncData();
			}
			break;

		default:
			break;
		}
	}

	private String getFormattedEmails(String strEmails) {
		StringBuffer stringBuffer = new StringBuffer();
		String[] strArrayEmails = strEmails.split(",");
		for (String string : strArrayEmails) {
			if (string.contains("<") && string.contains(">")) {
				int startIndex = string.indexOf("<");
				int lastIndex = string.indexOf(">");
				string = string.substring(startIndex + 1, lastIndex).replace(" ", "");
				stringBuffer.append(string).append(",");
			}

		}
		String stEmails = stringBuffer.toString();
		if (stEmails.contains(",")) {
			// Drops the trailing comma left by the loop.
			stEmails = stEmails.substring(0, stEmails.lastIndexOf(","));
		}
		Log.i("Formatted Emails", stEmails + "=");
		return stEmails;

	}

	@Override
	public void onClick(View v) {

	}

	// Bar and label inside the view inflated by the latest showProgressBar call; the download
	// callbacks update them.
	ProgressBar progressBar;
	TextView tvProgress;

	Timer timer;

	// Shows the progress dialog and downloads one attachment on a background thread. The dialog is
	// created once and reused, with a fresh content view each time. The response stream is parsed
	// by AttachmentDataHandler, which gets the target path, the stream length and this activity as
	// its download listener. Any exception dismisses the dialog through onError.
	@SuppressLint("NewApi")
	private void showProgressBar(final String url, final String downloadPath) {
		View v = inflater.inflate(R.layout.progressdialog, null);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("Download Progress");
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
			progressDialog.setProgress(0);
			progressDialog.setCancelable(true);
		}
		progressDialog.setView(v);
		progressBar = (ProgressBar) v.findViewById(R.id.prgbar);
		tvProgress = (TextView) v.findViewById(R.id.tvprogress);
		// In a "download all" run the label names the first file, e.g. "0/100 (1 of 4)".
		if (!issaveall)
			tvProgress.setText("0/100");
		else {
			tvProgress.setText("0/100 (1 of " + vecattachment.size() + ")");
		}

		progressDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The session token is appended as the Guid query parameter on every
					// attachment request.
					String sUrl = url + "?Guid=" + Mail2WorldPrefrences.getToken(MailDetail.this);
					HttpHelper http = new HttpHelper();
					HttpHelper.StreamDao stramDao = http.downloadFile(sUrl);

					AttachmentDataHandler handler = new AttachmentDataHandler(downloadPath, stramDao.length,
							MailDetail.this);
					SAXParserFactory.newInstance().newSAXParser().parse(stramDao.is, handler);

				} catch (Exception e) {
					onError();
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void openFile(String filePath, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		if (mimeType == null) {
			intent.setDataAndType(Uri.fromFile(file), "text/*");
		} else {
			intent.setDataAndType(Uri.fromFile(file), mimeType);
		}

		startActivity(Intent.createChooser(intent, "Choose an Application:"));
	}

	// Called from the download thread, so UI changes are posted to the UI thread, and only while
	// the dialog is showing. With count 40, posi 1 and three attachments, the label reads "40/100
	// (2 of 3)".
	@Override
	public void onProgrss(final int count) {
		if (progressDialog != null && progressDialog.isShowing()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!issaveall)
						tvProgress.setText(count + "/100");
					else
						tvProgress.setText(count + "/100 (" + (posi + 1) + " of " + vecattachment.size() + ")");
					progressDialog.setProgress(count);
				}
			});
		}
	}

	// For a single download, dismisses the dialog and opens the file. In a "download all" run, it
	// either advances posi and starts the next download on a new thread, or, after the last file,
	// clears issaveall and dismisses the dialog. Files saved in a run are not opened.
	@Override
	public void onComplete(final String filePath, final String mimeType) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!issaveall) {
					progressBar.setProgress(100);
					if (progressBar != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					openFile(filePath, mimeType);
				} else {
					// posi is the index just finished, so with 3 files, completions at 0 and 1
					// start files 1 and 2, and completion at 2 ends the run.
					if (posi < vecattachment.size() - 1) {
						posi++;
						if (progressBar != null && progressDialog.isShowing()) {
							progressBar.setProgress(0);
							tvProgress.setText("0/100 (" + (posi + 1) + " of " + vecattachment.size() + ")");

						}

						new Thread(new Runnable() {

							@Override
							public void run() {
								try {

									// Reads posi inside the new thread; it was incremented on the
									// UI thread before the thread started.
									String sUrl = vecattachment.get(posi).link + "?Guid="
											+ Mail2WorldPrefrences.getToken(MailDetail.this);
									HttpHelper http = new HttpHelper();
									HttpHelper.StreamDao stramDao = http.downloadFile(sUrl);

									String folderPath = FileManager.getExternalDownloadFolder(MailDetail.this)
											.getAbsolutePath();
									String filePth = FileManager.getFileName(folderPath,
											attachmentFileName(vecattachment.get(posi).title));
									AttachmentDataHandler handler = new AttachmentDataHandler(filePth,
											stramDao.length, MailDetail.this);
									SAXParserFactory.newInstance().newSAXParser().parse(stramDao.is, handler);

								} catch (Exception e) {
									onError();
									e.printStackTrace();
								}
							}
						}).start();
					} else {
						issaveall = false;
						progressBar.setProgress(100);
						if (progressBar != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			}
		});
	}

	@Override
	public void onError() {
		// Posted to the UI thread because download threads call it directly from their catch
		// blocks.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressBar != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Network changes are observed only while registered here; the receiver is unregistered in
		// onDestroy.
		IntentFilter internetFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(internetReceiver, internetFilter);
		// Returning from a pause rebuilds every page so pages reflect state changed elsewhere.
		if (refreshViewPager) {
			if (detailadapter != null)
				detailadapter.notifyDataSetChanged();
			refreshViewPager = false;
		}

	}

	@Override
	public void onPause() {
		// Delegates so the flag is set right after the superclass pause.
		onpause();
	}

	private void onpause() {
		super.onPause();
		refreshViewPager = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered after the superclass teardown; refreshViewPager is reset so a later
		// instance state does not carry it.
		unregisterReceiver(internetReceiver);
		refreshViewPager = false;
	}

	// On a background thread, takes the row returned by OfflineSyncDA.getOldMessage and, while
	// online, replays it by its operation type: delete through FolderBL, star and read/unread
	// through MailsBL, and compose mail by starting OperationService. Results arrive in
	// onDataRetreived (row deleted) or onDataRetreivalFailed (row updated, sync restarted).
	private void syncData() {
		// The try only covers creating and starting the thread; exceptions inside run are not
		// caught here.
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {

					OfflineSyncDO offlineDeleteSyncDO = OfflineSyncDA.getOldMessage();
					if (offlineDeleteSyncDO != null && isNetThere) {
						if (offlineDeleteSyncDO.OperationType.equalsIgnoreCase(Constants.OPERATION_TYPE_DELETE)) {
							FolderBL mailsBL = new FolderBL(MailDetail.this);
							mailsBL.deleteOfflineData(MailDetail.this, offlineDeleteSyncDO, offlineDeleteSyncDO.messageId, offlineDeleteSyncDO.RequestBody);

						} else if (offlineDeleteSyncDO.OperationType.equalsIgnoreCase(Constants.OPERATION_TYPE_STAR)) {
							MailsBL mailsBL = new MailsBL(MailDetail.this);
							mailsBL.switchtoFlagOffline(offlineDeleteSyncDO.messageId, MailDetail.this, offlineDeleteSyncDO, offlineDeleteSyncDO.RequestBody);

						} else if (offlineDeleteSyncDO.OperationType.equalsIgnoreCase(Constants.OPERATION_TYPE_READ)) {
							MailsBL mailsBL = new MailsBL(MailDetail.this);
							mailsBL.setReadStateOffline(offlineDeleteSyncDO.messageId, true, MailDetail.this, offlineDeleteSyncDO);

						} else if (offlineDeleteSyncDO.OperationType.equalsIgnoreCase(Constants.OPERATION_TYPE_UNREAD)) {
							MailsBL mailsBL = new MailsBL(MailDetail.this);
							mailsBL.setReadStateOffline(offlineDeleteSyncDO.messageId, false, MailDetail.this,
									offlineDeleteSyncDO);

						} else if (offlineDeleteSyncDO.OperationType.equalsIgnoreCase(Constants.OPERATION_TYPE_COMPOSE_MAIL)) {
							Intent intent = new Intent(MailDetail.this, OperationService.class);
							startService(intent);
						}
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MyJavaScriptInterface {
		// Each page gets its own bridge, which saves the page under its own message id only.
		private final String pageMessageId;

		MyJavaScriptInterface(String pageMessageId) {
			this.pageMessageId = pageMessageId;
		}

		/**
		 * Called from page JavaScript injected in onPageFinished, on the WebView's bridge thread.
		 * An entry for the id must exist in hashMessage; onPageFinished only injects the call when
		 * one does. Capture is skipped while offline.
		 */
		@JavascriptInterface
		public void showHTML(String html, String messageId) {
			if (isNetThere && pageMessageId.equalsIgnoreCase(messageId)) {
				MessageDao messageDao = hashMessage.get(messageId.toLowerCase());
				messageDao.bodyHtml = html;
				saveMailBodyHtml(html, messageId);
			}
		}
	}

	// Pager adapter that builds one mail page per list item. Pages are tagged with their message
	// id so other code can find them with findViewWithTag.
	class Detailadapter extends PagerAdapter {

		private Vector<MailItemDao> vecMailItemDao;

		public Detailadapter(Vector<MailItemDao> vecMailItem) {
			this.vecMailItemDao = vecMailItem;
		}

		@Override
		public int getCount() {
			// A null or empty list gives zero pages, which is how the empty result of
			// getAllMailItems shows an empty pager.
			return ((vecMailItemDao != null) && (vecMailItemDao.size() > 0)) ? vecMailItemDao
					.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the page's root view itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			final MailItemDao mailItem = vecMailItemDao.get(position);
			LogUtils.errorLog("instantiateItem", "postion = " + position);
			LinearLayout llDetail = (LinearLayout) inflater.inflate(R.layout.mail_des_cell, null);
			LinearLayout llTo = (LinearLayout) llDetail.findViewById(R.id.llTo);
			LinearLayout llCc = (LinearLayout) llDetail.findViewById(R.id.llCc);
			LinearLayout llBodyHTML = (LinearLayout) llDetail.findViewById(R.id.llBodyHTML);

			TextView tvMailId = (TextView) llDetail.findViewById(R.id.tvMailId);
			ImageView ivStar = (ImageView) llDetail.findViewById(R.id.ivStar);
			ImageView ivReply = (ImageView) llDetail.findViewById(R.id.ivReply);
			ImageView ivMenu = (ImageView) llDetail.findViewById(R.id.ivMenu);

			LinearLayout llMore = (LinearLayout) llDetail.findViewById(R.id.llMore);
			TextView tvFrom = (TextView) llDetail.findViewById(R.id.tvFrom);
			TextView tvReciver = (TextView) llDetail.findViewById(R.id.tvReciver);
			TextView tvCcRecipiets = (TextView) llDetail.findViewById(R.id.tvCcRecipiets);
			TextView tvTime = (TextView) llDetail.findViewById(R.id.tvTime);

			final Button btnMore = (Button) llDetail.findViewById(R.id.btnMore);
			WebView wvView = (WebView) llDetail.findViewById(R.id.wvView);
			TextView tvNoConnection = (TextView) llDetail.findViewById(R.id.tvNoNetwork);
			WebSettings settings = wvView.getSettings();
			settings.setJavaScriptEnabled(true);
			// With "auto_fit" on (the default), the page loads zoomed out to fit a wide viewport,
			// with zoom controls and an initial scale of 70 percent.
			if (Mail2WorldPrefrences.getKeyValueBoolean(MailDetail.this, "auto_fit", true)) {
				settings.setLoadWithOverviewMode(true);
				wvView.setVerticalScrollBarEnabled(true);
				wvView.setHorizontalScrollBarEnabled(true);
				settings.setBuiltInZoomControls(true);
				settings.setUseWideViewPort(true);
				wvView.setInitialScale(70);
			}

			MessageDao messageDao;

			// A page built again reuses the cached message. Otherwise a new placeholder is made,
			// which is stored in hashMessage only when a cached text body exists on disk.
			if (hashMessage.containsKey(mailItem.messageId.toLowerCase())) {
				messageDao = hashMessage.get(mailItem.messageId.toLowerCase());
				LogUtils.errorLog("instantiateItem", "Already in hashmap postion = " + position + ", MessageId = " + mailItem.messageId
						+ ", MessageDAO " + messageDao);
			} else {
				messageDao = new MessageDao();
				messageDao.messageId = mailItem.messageId;
				messageDao.hasAttachment = mailItem.isAttachment;
				File f = FileManager.getMailBodyTextPath(MailDetail.this, mailItem.messageId);
				if (f.exists()) {
					messageDao.bodyText = Tools.getStringFromFile(f);
					hashMessage.put(mailItem.messageId.toLowerCase(), messageDao);
					LogUtils.errorLog("MailDetail", "Add in hashmap postion = " + position + " message  id = " + mailItem.messageId.toLowerCase());
				}
			}

			// Both the root and the WebView carry the message id: the root for findViewWithTag
			// lookups, the WebView for MyWebViewClient to find the cached message.
			llDetail.setTag(mailItem.messageId);
			tvMailId.setText(mailItem.fromEmaiId);
			wvView.getSettings().setJavaScriptEnabled(true);
			wvView.setTag(mailItem.messageId);
			wvView.setWebViewClient(new MyWebViewClient(llBodyHTML, wvView));
			// The bridge is added only while no HTML has been captured for this message, so pages
			// loaded from memory never call showHTML.
			if (messageDao.bodyHtml == null) {
				wvView.addJavascriptInterface(new MyJavaScriptInterface(mailItem.messageId), "HTMLOUT");
			}
			if (messageDao.bodyHtml == null) {
				File f = FileManager.getMailBodyHtmlPath(MailDetail.this, mailItem.messageId);
				if (f.exists()) {
					wvView.setVisibility(View.VISIBLE);
					llBodyHTML.setVisibility(View.GONE);
					tvNoConnection.setVisibility(View.GONE);
					messageDao.bodyHtml = Tools.getStringFromFile(f);
					wvView.loadDataWithBaseURL(BASE_URL, messageDao.bodyHtml, MIME_TYPE, ENCODING_TYPE, "");
				} else {
					if (isNetThere) {
						wvView.setVisibility(View.VISIBLE);
						tvNoConnection.setVisibility(View.GONE);

						// An unread mail that is not the current page (a neighbour the pager
						// builds in advance) is loaded with "&markunread=1" appended to its link;
						// the current page loads the plain link.
						if (!mailItem.isRead
								&& !vecMailItem.get(vpMailDetail.getCurrentItem()).messageId.equalsIgnoreCase(mailItem.messageId)) {
							wvView.loadUrl(mailItem.link + "&markunread=1");
							Log.e("for body html laoded url", mailItem.link + "&markunread=1");
						} else
						{	
							wvView.loadUrl(mailItem.link);
							Log.e("for body html laoded url", mailItem.link);
						}
								
					} else {
						wvView.setVisibility(View.GONE);
						llBodyHTML.setVisibility(View.GONE);
						tvNoConnection.setVisibility(View.VISIBLE);
					}
				}

					// When the message is flagged with attachments but its list is empty, the list
					// is fetched synchronously here, and the page is reloaded with the attachment
					// HTML if body HTML is already known.
					if (mailItem.isAttachment && messageDao.vecAttachmentDao != null && messageDao.vecAttachmentDao.size() == 0) {
						MailsBL mailBL = new MailsBL(MailDetail.this);
						Vector<AttachmentDao> vecAttachment = mailBL.getAttachment(mailItem.messageId);
						if (vecAttachment != null && vecAttachment.size() != 0) {
							messageDao.vecAttachmentDao = vecAttachment;
							messageDao.attachementText = getAttachmentHtml(vecAttachment, mailItem.messageId);
							if (messageDao.bodyHtml != null && messageDao.attachementText != null) {
								wvView.loadDataWithBaseURL(BASE_URL, messageDao.bodyHtml + messageDao.attachementText, MIME_TYPE, ENCODING_TYPE,
										"");
							}
						}
					} else if (mailItem.isAttachment && messageDao.vecAttachmentDao != null && messageDao.vecAttachmentDao.size() > 0) {
						if (mailItem.isAttachment && messageDao.attachementText != null) {
							wvView.loadDataWithBaseURL(BASE_URL, messageDao.bodyHtml + messageDao.attachementText, MIME_TYPE, ENCODING_TYPE, "");
						}
					}
			} else {

				if (mailItem.isAttachment && messageDao.attachementText != null) {
					wvView.loadDataWithBaseURL(BASE_URL, messageDao.bodyHtml + messageDao.attachementText, MIME_TYPE, ENCODING_TYPE, "");
				} else {
					wvView.loadDataWithBaseURL(BASE_URL, messageDao.bodyHtml, MIME_TYPE, ENCODING_TYPE, "");
				}
			}

			// Today's date as "yyyy-MM-dd"; single-digit months and days get a leading zero so it
			// compares with the date part of the mail's time.
			Date date = new Date();
			String strTime = (date.getYear() + 1900) + "-"
					+ ((date.getMonth() + 1) < 10 ? "0" + (date.getMonth() + 1) : "" + (date.getMonth() + 1)) + "-"
					+ (date.getDate() < 10 ? "0" + date.getDate() : date.getDate());

			// The mail time must contain "T" and at least seven characters after it; the first
			// seven characters of the time part are passed to Tools.covertTime.
			String[] strDateTime = mailItem.time.split("T");

			String _strTime = strDateTime[1].substring(0, 7);

			// A mail from today shows only its time, one from yesterday shows the "yesterday"
			// label plus the time, and older mails show Tools.getTime of the full timestamp.
			if (strDateTime[0].equalsIgnoreCase(strTime)) {
				_strTime = Tools.covertTime(_strTime);
				tvTime.setText(_strTime);
			} else if (Tools.checkYesterdayDate(strDateTime[0])) {
				tvTime.setText(getResources().getString(R.string.yesterday) + ", " + Tools.covertTime(_strTime));
			} else {
				tvTime.setText(Tools.getTime(Tools.getDate(mailItem.time)));
			}

			// A known dateReceived means a full description from storeMessage is cached, so its
			// headers are preferred over the list item's.
			if (messageDao.dateReceived != null) {
				if (messageDao.toEmail != null && !messageDao.toEmail.trim().equalsIgnoreCase("")) {
					llTo.setVisibility(View.VISIBLE);
					tvReciver.setText(messageDao.toEmail);
				} else if (messageDao.cc == null || messageDao.cc.trim().equalsIgnoreCase("")) {
					llTo.setVisibility(View.GONE);
				}
				if (messageDao.fromEmail != null) {
					tvFrom.setText(messageDao.fromEmail);
				}

				if (messageDao.cc != null && !messageDao.cc.trim().equalsIgnoreCase("")) {
					llCc.setVisibility(View.VISIBLE);
					tvCcRecipiets.setText(getFormattedEmails(messageDao.cc));
				} else {
					llCc.setVisibility(View.GONE);
				}

				// The menu and reply handlers read the MessageDao from the view tag at click time.
				ivMenu.setTag(messageDao);
				ivMenu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MessageDao messageDao = (MessageDao) v.getTag();
						showDropDownPopup(v, messageDao, mailItem);

					}
				});

				ivReply.setTag(messageDao);
				ivReply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Mail2WorldPrefrences.getKeyValueBoolean(MailDetail.this, "is_reply_all", false)) {
							relyMessage(getString(R.string.compose_reply_all), (MessageDao) v.getTag(), mailItem);
						} else {
							relyMessage(getString(R.string.compose_reply), (MessageDao) v.getTag(), mailItem);
						}

					}
				});
			} else {
				if (mailItem.to != null && !mailItem.to.trim().equalsIgnoreCase("")) {
					llTo.setVisibility(View.VISIBLE);
					tvReciver.setText(mailItem.to);
				} else if (mailItem.cc == null || mailItem.cc.trim().equalsIgnoreCase("")) {
					llTo.setVisibility(View.GONE);
				}
				if (mailItem.fromEmaiId != null) {
					tvFrom.setText(mailItem.fromEmaiId);
				}

				if (mailItem.cc != null && !mailItem.cc.trim().equalsIgnoreCase("")) {
					llCc.setVisibility(View.VISIBLE);
					tvCcRecipiets.setText(getFormattedEmails(mailItem.cc));
				} else {
					llCc.setVisibility(View.GONE);
				}
				ivMenu.setTag(messageDao);
				ivMenu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MessageDao messageDao = (MessageDao) v.getTag();
						showDropDownPopup(v, messageDao, mailItem);

					}
				});
				ivReply.setTag(messageDao);
				ivReply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Mail2WorldPrefrences.getKeyValueBoolean(MailDetail.this, "is_reply_all", false)) {
							relyMessage(getString(R.string.compose_reply_all), (MessageDao) v.getTag(), mailItem);
						} else {
							relyMessage(getString(R.string.compose_reply), (MessageDao) v.getTag(), mailItem);
						}

					}
				});
			}

			// At most one thumbnail thread is started per message while its page exists;
			// destroyItem removes the entry.
			if (!hashThread.containsKey(messageDao.messageId)) {
				final Thread thread = downloadThumnail(messageDao.vecAttachmentDao, messageDao.messageId);
				hashThread.put(messageDao.messageId, thread);
			}

			// A starred mail shows the large star in its colour; an unknown colour name leaves the
			// layout's default image.
			if (mailItem.isStar) {
				if (mailItem.colorFlag.equalsIgnoreCase("Blue")) {
					ivStar.setBackgroundResource(R.drawable.star_large_b);
				} else if (mailItem.colorFlag.equalsIgnoreCase("Red")) {
					ivStar.setBackgroundResource(R.drawable.star_large_r);
				} else if (mailItem.colorFlag.equalsIgnoreCase("Yellow")) {
					ivStar.setBackgroundResource(R.drawable.star_large_h);
				} else if (mailItem.colorFlag.equalsIgnoreCase("Green")) {
					ivStar.setBackgroundResource(R.drawable.star_large_g);
				}
			} else {
				ivStar.setBackgroundResource(R.drawable.star_large);
			}

			// Seeds the double-click state stored under this tag key; DoubleClickListener unboxes
			// it and needs an Integer there.
			ivStar.setTag(R.string.about, 0);
			ivStar.setOnClickListener(new DoubleClickListener() {

				@Override
				public void onSingleClick(View v) {
					showStarOption(mailItem, v);
				}

				@Override
				public void onDoubleClick(View v) {
					String[] strStarColor = getResources().getStringArray(R.array.star_color);
					// A double tap clears the star, passing the fifth entry of the star_color
					// array as the colour.
					changeFlagStatus(false, strStarColor[4], mailItem);
					v.setBackgroundResource(R.drawable.star_large);
				}
			});

			// Tag "0" means collapsed and "1" expanded; each tap flips llMore's visibility and the
			// button text.
			btnMore.setTag("0");
			btnMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getTag().toString().equalsIgnoreCase("0")) {
						v.setTag("1");
						llMore.setVisibility(View.VISIBLE);
						btnMore.setText(getResources().getString(R.string.less));
					} else {
						v.setTag("0");
						llMore.setVisibility(View.GONE);
						btnMore.setText(getResources().getString(R.string.more));
					}
				}
			});

			collection.addView(llDetail);
			return llDetail;
		}

		/**
		 * Reloads the page showing messageDao once body HTML is known, appending the attachment
		 * HTML when present, and starts a thumbnail download. When a thread is already registered
		 * for the id, another one is started without replacing the map entry.
		 */
		public void updateWebView(final MessageDao messageDao) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					View v = vpMailDetail.findViewWithTag(messageDao.messageId);
					if (v != null) {
						WebView wvView = (WebView) v.findViewById(R.id.wvView);
						if (messageDao.bodyHtml != null) {
							if (wvView != null) {
								if (messageDao.hasAttachment && messageDao.attachementText != null) {
									wvView.loadDataWithBaseURL(BASE_URL, messageDao.bodyHtml + messageDao.attachementText, MIME_TYPE, ENCODING_TYPE, "");
								} else {
									wvView.loadDataWithBaseURL(BASE_URL, messageDao.bodyHtml, MIME_TYPE, ENCODING_TYPE, "");
								}

								if (!hashThread.containsKey(messageDao.messageId)) {
									final Thread thread = downloadThumnail(messageDao.vecAttachmentDao, messageDao.messageId);
									hashThread.put(messageDao.messageId, thread);
								} else {
									downloadThumnail(messageDao.vecAttachmentDao, messageDao.messageId);
								}
							}
						}
					}
				}
			});
		}

		/**
		 * Sets the src of the img whose id is imageId (the "test"+i ids from getAttachmentHtml)
		 * with injected JavaScript, on the UI thread. Pages not currently built are skipped.
		 */
		public void updateImageThumbnail(final String messageId, final String imageId, final String thumbnailPath) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					View v = vpMailDetail.findViewWithTag(messageId);
					if (v != null) {
						WebView wvView = (WebView) v.findViewById(R.id.wvView);
						if (wvView != null) {
							wvView.loadUrl("javascript:document.getElementById('" + imageId + "').src='" + thumbnailPath + "'");
						}
					}
				}
			});

		}

		/**
		 * Refreshes an existing page from a full MessageDao: body, time, to, cc, and the more,
		 * menu and reply handlers. dateReceived must be non-null and at least 27 characters long.
		 */
		public void updateView(View llDetail, final MessageDao messageDao) {
			ImageView view = (ImageView) llDetail.findViewById(R.id.ivStar);
			ImageView ivReply = (ImageView) llDetail.findViewById(R.id.ivReply);
			ImageView ivMenu = (ImageView) llDetail.findViewById(R.id.ivMenu);
			LinearLayout llMore = (LinearLayout) llDetail.findViewById(R.id.llMore);
			TextView tvFrom = (TextView) llDetail.findViewById(R.id.tvFrom);
			TextView tvReciver = (TextView) llDetail.findViewById(R.id.tvReciver);
			TextView tvCcRecipiets = (TextView) llDetail.findViewById(R.id.tvCcRecipiets);
			TextView tvTime = (TextView) llDetail.findViewById(R.id.tvTime);
			Button btnMore = (Button) llDetail.findViewById(R.id.btnMore);
			WebView wvView = (WebView) llDetail.findViewById(R.id.wvView);

			LinearLayout llTo = (LinearLayout) llDetail.findViewById(R.id.llTo);
			LinearLayout llCc = (LinearLayout) llDetail.findViewById(R.id.llCc);

			if (messageDao != null) {
				if (messageDao.bodyHtml != null) {
					if (messageDao.hasAttachment && messageDao.attachementText != null) {
						wvView.loadDataWithBaseURL(BASE_URL, messageDao.bodyHtml + messageDao.attachementText, MIME_TYPE, ENCODING_TYPE, "");
					} else {
						wvView.loadDataWithBaseURL(BASE_URL, messageDao.bodyHtml, MIME_TYPE, ENCODING_TYPE, "");
					}

					if (!hashThread.containsKey(messageDao.messageId)) {
						Thread thread = downloadThumnail(messageDao.vecAttachmentDao, messageDao.messageId);
						hashThread.put(messageDao.messageId, thread);
					} else {
						downloadThumnail(messageDao.vecAttachmentDao, messageDao.messageId);
					}
				}

				// Drops the five characters at indexes 22 to 26 of dateReceived before converting
				// it with Tools.getTimeZoneDateTime.
				String s = Tools.getTimeZoneDateTime(messageDao.dateReceived.substring(0, 22) + messageDao.dateReceived.substring(27, messageDao.dateReceived.length()));
				String[] strDateTime = s.split("T");
				String time = strDateTime[1].substring(0, 7);

				Date date = new Date();
				String strTime = (date.getYear() + 1900) + "-"
						+ ((date.getMonth() + 1) < 10 ? "0" + (date.getMonth() + 1) : "" + (date.getMonth() + 1)) + "-"
						+ (date.getDate() < 10 ? "0" + date.getDate() : date.getDate());

				if (strTime.equalsIgnoreCase(strDateTime[0])) {
					tvTime.setText(Tools.covertTime(time));
				} else if (Tools.checkYesterdayDate(strDateTime[0])) {
					tvTime.setText(getResources().getString(R.string.yesterday) + ", " + Tools.covertTime(time));
				} else {
					tvTime.setText(Tools.getTime(Tools.getDate(messageDao.dateReceived)));
				}

				if (messageDao.toEmail != null && !messageDao.toEmail.trim().equalsIgnoreCase("")) {
					llTo.setVisibility(View.VISIBLE);
					tvReciver.setText(messageDao.toEmail);
				} else if (messageDao.cc == null || messageDao.cc.trim().equalsIgnoreCase("")) {
					llTo.setVisibility(View.GONE);
				}
				if (messageDao.fromEmail != null) {
					tvFrom.setText(messageDao.fromEmail);
				}

				if (messageDao.cc != null && !messageDao.cc.trim().equalsIgnoreCase("")) {
					llCc.setVisibility(View.VISIBLE);
					tvCcRecipiets.setText(getFormattedEmails(messageDao.cc));
				} else {
					llCc.setVisibility(View.GONE);
				}
				btnMore.setTag("0");
				btnMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getTag().toString().equalsIgnoreCase("0")) {
							v.setTag("1");
							llMore.setVisibility(View.VISIBLE);
							btnMore.setText(getResources().getString(R.string.less));
						} else {
							v.setTag("0");
							llMore.setVisibility(View.GONE);
							btnMore.setText(getResources().getString(R.string.more));
						}
					}
				});

				// The menu and reply handlers here pass no list item, so relyMessage uses the
				// MessageDao as is and always starts compose.
				ivMenu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDropDownPopup(v, messageDao, null);

					}
				});

				ivReply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Mail2WorldPrefrences.getKeyValueBoolean(MailDetail.this, "is_reply_all", false)) {
							relyMessage(getString(R.string.compose_reply_all), messageDao, null);
						} else {
							relyMessage(getString(R.string.compose_reply), messageDao, null);
						}

					}
				});

			}

			// Replaces the page's client with one that has no loading views, so later loads on
			// this page skip the loading-layout toggling in onPageStarted and onPageFinished.
			wvView.setWebViewClient(new MyWebViewClient());

		}

		/**
		 * Starts and returns a thread that, for each image attachment, uses its cached thumbnail
		 * file or downloads it and then sets the img src. The attachment vector must be non-null.
		 * Interruption is checked before each attachment, so a destroyed page stops after the
		 * current file.
		 */
		private Thread downloadThumnail(final Vector<AttachmentDao> vecAttachment, final String messageId) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {

					int i = 0;
					String path = FileManager.createCacheDir(MailDetail.this, messageId);
					for (AttachmentDao attachment : vecAttachment) {
						if (!Thread.currentThread().isInterrupted()) {
							if (attachment.contentType.toLowerCase().contains("image")) {
								File f = new File(path, attachment.thumbnail.hashCode() + ".png");
								if (f.exists()) {
									updateImageThumbnail(messageId, "test" + i, "file://" + f.getAbsolutePath());
								} else {
									// Requests the thumbnail at thumbnailSize instead of 128
									// pixels, e.g. "AttL=128" becomes "AttL=300" for a size of
									// 300.
									String s = attachment.thumbnail.replace("AttL=128", "AttL=" + thumbnailSize);
									HttpHelper helper = new HttpHelper();
									HttpHelper.StreamDao streamDao = helper.downloadFile(s);
									if (streamDao != null) {
										FileUtils.CopyStream(f.getAbsolutePath(), streamDao.is);
										updateImageThumbnail(messageId, "test" + i, "file://" + f.getAbsolutePath());
									}
								}
							}
						}
						// Counts every attachment, not just images, so "test"+i matches the index
						// getAttachmentHtml used for the img id.
						i++;
					}
				}
			});

			thread.start();
			return thread;
		}

		/**
		 * Swaps the backing list and rebuilds all pages, because getItemPosition always reports
		 * POSITION_NONE.
		 */
		public void refresh(Vector<MailItemDao> vecMailItem) {
			this.vecMailItemDao = vecMailItem;
			notifyDataSetChanged();
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((LinearLayout) view);
			// The message id is taken from the activity's vecMailItem, the list the adapter was
			// built from in getAllMailItems.
			String messageId = vecMailItem.get(position).messageId;
			Thread thread = hashThread.get(messageId);
			if (thread != null) {
				thread.interrupt();
			}
			// Removing the entry lets instantiateItem start a new thumbnail thread if the page is
			// built again.
			hashThread.remove(messageId);
		}

		@Override
		public void startUpdate(ViewGroup container) {

		}

		@Override
		public void finishUpdate(ViewGroup container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}
		
		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed so notifyDataSetChanged destroys and recreates all
			// pages.
			return POSITION_NONE;
		}
	}

	// Handles links in mail pages and, when built with the page's loading layout, toggles between
	// that layout and the WebView while a page loads.
	private class MyWebViewClient extends WebViewClient {

		LinearLayout llBodyHTML;
		WebView wvView;

		public MyWebViewClient() {
		}

		public MyWebViewClient(LinearLayout llBodyHTML, WebView wvView) {
			this.llBodyHTML = llBodyHTML;
			this.wvView = wvView;
		}

		/**
		 * Handles every link itself and returns true, so the WebView never navigates. "preview-N"
		 * opens PreviewActivity with the image attachments and index N, and "videopreview-N" opens
		 * the N-th video's content URL as video/mp4. "download-i" opens or downloads the i-th
		 * attachment; any other URL goes to an external viewer.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean flag = true;
			if (url.startsWith("http://mail.example/preview-")) {
				String str = url.replace("http://mail.example/preview-", "");
				// N indexes the image-only list built below, which filters the same way
				// getAttachmentHtml counted images.
				int pos = Tools.str2Int(str);

				String msgId = (String) view.getTag();
				MessageDao messageDao = hashMessage.get(msgId.toLowerCase());

				Intent intent = new Intent(MailDetail.this, PreviewActivity.class);

				ArrayList<AttachmentDao> arrAttachement = new ArrayList<AttachmentDao>();

				for (AttachmentDao attachmentDao : messageDao.vecAttachmentDao) {
					if (attachmentDao.contentType.toLowerCase().contains("image")) {
						arrAttachement.add(attachmentDao);
					}
				}
				intent.putExtra("attachment", arrAttachement);
				intent.putExtra("messageId", messageDao.messageId);
				intent.putExtra("position", pos);
				startActivity(intent);
			}

			else if (url.startsWith("http://mail.example/videopreview-")) {
				String str = url.replace("http://mail.example/videopreview-", "");
				int pos = Tools.str2Int(str);
				String msgId = (String) view.getTag();
				MessageDao messageDao = hashMessage.get(msgId.toLowerCase());

				ArrayList<AttachmentDao> arrAttachement = new ArrayList<AttachmentDao>();

				for (AttachmentDao attachmentDao : messageDao.vecAttachmentDao) {
					// Uses the same non-image plus video-extension filter as getAttachmentHtml, so
					// N picks the same video.
					if (!attachmentDao.contentType.toLowerCase().contains("image") && fileExtension(attachmentDao.title)) {
						arrAttachement.add(attachmentDao);
					}
				}

				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(arrAttachement.get(pos).content), "video/mp4");
				startActivity(intent);
				return flag;
			}

			else if (url.startsWith("http://mail.example/download-")) {
				String str = url.replace("http://mail.example/download-", "");
				String msgId = (String) view.getTag();
				MessageDao messageDao = hashMessage.get(msgId.toLowerCase());
				// The index is into the full attachment vector, matching the "download-i" links.
				AttachmentDao attachment = messageDao.vecAttachmentDao.get(Integer.parseInt(str));
				String folderPath = FileManager.getExternalDownloadFolder(MailDetail.this).getAbsolutePath();
				// Downloads go into a subfolder named after the message id inside the external
				// download folder; an existing file is opened instead of downloaded again.
				String filePath = FileManager.getDownloadFileName(folderPath + "/" + msgId);
				File file = new File(filePath, attachmentFileName(attachment.title));
				filePath = file.getAbsolutePath();
				if (file.exists()) {
					openFile(filePath, attachment.contentType);
				} else {
					showProgressBar(attachment.link, filePath);
				}
			} else {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
				return flag;
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shows the loading layout and hides the WebView until onPageFinished swaps them back.
			super.onPageStarted(view, url, favicon);
			if (llBodyHTML != null && wvView != null) {
				llBodyHTML.setVisibility(View.VISIBLE);
				wvView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String mesgId = (String) view.getTag();
			// Under the sync lock, asks the page for its rendered HTML only while none is cached,
			// passing the id so the bridge can check it belongs to this page.
			synchronized (sync) {
				MessageDao messageDao = hashMessage.get(mesgId.toLowerCase());
				if (messageDao != null) {
					if (messageDao.bodyHtml == null) {
						view.loadUrl("javascript:window.HTMLOUT.showHTML(document.documentElement.innerHTML, '" + mesgId + "' );");
					}
				}
			}
			view.setVisibility(View.VISIBLE);
			if (llBodyHTML != null && wvView != null) {
				llBodyHTML.setVisibility(View.GONE);
				wvView.setVisibility(View.VISIBLE);
			}
		}
	}

	// Tells single taps from double taps using an Integer stored in the view's tag under
	// R.string.about: 0 is idle, 1 means a first tap is waiting and 2 means a double tap was
	// handled. A first tap sets 1 and schedules a check 800 ms later; a second tap in that window
	// sets 2 and calls onDoubleClick. The check calls onSingleClick only if the state is still 1,
	// then resets it to 0.
	public abstract class DoubleClickListener implements View.OnClickListener {

		/**
		 * Time in milliseconds a second tap must fall within to count as a double tap.
		 */
		private static final long DOUBLE_CLICK_TIME_DELTA = 800;

		@Override
		public void onClick(final View v) {
			if ((Integer) v.getTag(R.string.about) == 1) {

				// Here there is a double tap
				v.setTag(R.string.about, 2); // The next allowed tap is the
				// second, not the third
				onDoubleClick(v);
			} else {
				// This is the first tap
				v.setTag(R.string.about, 1);

				// Created on the UI thread inside a click, so the delayed check runs there as
				// well.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// If after the DOUBLE_CLICK_TIME_DELTA there is not a
						// second tap
						if ((Integer) v.getTag(R.string.about) == 1) {

							onSingleClick(v); // Here you perform a single tap
						}
						// Clean up
						v.setTag(R.string.about, 0);
					}
				}, DOUBLE_CLICK_TIME_DELTA);
			}
		}

		/**
		 * If you perform a double click event onDoubleClick is called and
		 * onSingleClick is not called.
		 * 
		 * @param v
		 *            that has been clicked
		 */
		public abstract void onDoubleClick(View v);

		/**
		 * If you perform a single click event onSingleClick is called. You can
		 * safely perform single click action in this method.
		 * 
		 * @param v
		 *            that has been clicked
		 */
		public abstract void onSingleClick(View v);
	}

	// Shows the star-colour dialog unless one is already showing. Options 0 to 3 show the blue,
	// red, yellow and green stars. Any tap dismisses the dialog, and 10 ms later the first
	// selected option is applied through changeFlagStatus with its star_color entry, then the
	// page's star icon is updated for options 0 to 3.
	public void showStarOption(final MailItemDao mailItem, final View view) {
		final String[] strStarOptions = getResources().getStringArray(R.array.star_option);
		final String[] strStarColor = getResources().getStringArray(R.array.star_color);

		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(this, R.style.Dialog);
			LinearLayout llStar = (LinearLayout) inflater.inflate(R.layout.vehicule_popup_star, null);
			dialog.setContentView(llStar,
					new LinearLayout.LayoutParams(Constants.DEVICE_WIDTH - (int) (50 * px), LinearLayout.LayoutParams.WRAP_CONTENT));
			dialog.show();

			final LinearLayout llStarOption = (LinearLayout) llStar.findViewById(R.id.llVehicule);
			TextView tvTitle = (TextView) llStar.findViewById(R.id.tvTitle);
			llStar.findViewById(R.id.llButtons).setVisibility(View.GONE);
			tvTitle.setText(getString(R.string.Star));
			for (int i = 0; i < strStarOptions.length; i++) {
				LinearLayout llCell = (LinearLayout) inflater.inflate(
						R.layout.vehicule_cell_star, null);
				TextView tvName = (TextView) llCell.findViewById(R.id.tvVehName);
				ImageView ivImage = (ImageView) llCell.findViewById(R.id.ivImage);
				tvName.setText(strStarOptions[i]);
				final ImageView ivCheck = (ImageView) llCell.findViewById(R.id.ivCheck);
				llCell.setTag("0");
				llStarOption.addView(llCell);
				ivCheck.setBackgroundResource(android.R.drawable.radiobutton_off_background);

				if (i == 0) {
					ivImage.setBackgroundResource(R.drawable.star_large_b);
				} else if (i == 1) {
					ivImage.setBackgroundResource(R.drawable.star_large_r);
				} else if (i == 2) {
					ivImage.setBackgroundResource(R.drawable.star_large_h);
				} else if (i == 3) {
					ivImage.setBackgroundResource(R.drawable.star_large_g);
				} else {
					ivImage.setBackgroundResource(R.drawable.star_large);
				}

				llCell.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Tapping an unselected option selects only it; tapping the selected one
						// clears it, so nothing is applied.
						if (v.getTag().toString().equalsIgnoreCase("0")) {
							resetAllStars(llStarOption);
							ivCheck.setBackgroundResource(android.R.drawable.radiobutton_on_background);
							v.setTag("1");
						} else {
							ivCheck.setBackgroundResource(android.R.drawable.radiobutton_off_background);
							v.setTag("0");
						}
						dialog.dismiss();
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// The child index equals the option index, so strStarColor[i] is
								// the colour for the chosen cell.
								for (int i = 0; i < llStarOption.getChildCount(); i++) {

									if (llStarOption.getChildAt(i).getTag().toString()
											.equalsIgnoreCase("1")) {
										changeFlagStatus(true, strStarColor[i], mailItem);
										if (i == 0) {
											view.setBackgroundResource(R.drawable.star_large_b);
										} else if (i == 1) {
											view.setBackgroundResource(R.drawable.star_large_r);
										} else if (i == 2) {
											view.setBackgroundResource(R.drawable.star_large_h);
										} else if (i == 3) {
											view.setBackgroundResource(R.drawable.star_large_g);
										}
										break;
									}
								}
							}
						}, 10);

					}

				});

			}
			llStar.findViewById(R.id.tvCancel).setVisibility(View.GONE);
			llStar.findViewById(R.id.tvOk).setVisibility(View.GONE);
		}
	}

	// Puts every option back to the unselected radio image and tag "0".
	private void resetAllStars(LinearLayout llStarOption) {
		for (int i = 0; i < llStarOption.getChildCount(); i++) {
			LinearLayout llCell = (LinearLayout) llStarOption.getChildAt(i);
			final ImageView ivCheck = (ImageView) llCell.findViewById(R.id.ivCheck);
			ivCheck.setBackgroundResource(android.R.drawable.radiobutton_off_background);
			llCell.setTag("0");
		}
	}

	// Upper-cases the first character after each space and leaves the rest unchanged, so "sent
	// items" becomes "Sent Items" and "SENT items" becomes "SENT Items".
	public String toTitleCase(String input) {
		StringBuilder titleCase = new StringBuilder();
		boolean nextTitleCase = true;

		for (char c : input.toCharArray()) {
			if (Character.isSpaceChar(c)) {
				nextTitleCase = true;
			} else if (nextTitleCase) {
				c = Character.toTitleCase(c);
				nextTitleCase = false;
			}

			titleCase.append(c);
		}

		return titleCase.toString();
	}
}
