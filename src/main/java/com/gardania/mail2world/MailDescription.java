/*
 * Activity built on BaseActivity that also implements DataListener and DownloadListner, so it can
 * take business-layer replies and download callbacks. It holds references to action buttons,
 * header text views, a WebView, a popup window and menu images. It also keeps the current message,
 * its attachment list, folder data, and flags for read and star state.
 */
package com.gardania.mail2world;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.businesslayer.MailsBL;
import com.gardania.mail2world.dao.AttachmentDao;
import com.gardania.mail2world.dao.MailEntryDao;
import com.gardania.mail2world.dao.MessageDao;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class MailDescription extends BaseActivity implements DataListener,
		DownloadListner {
	private Button btnDelete;
	private Button btnDeleteBlock;
	private Button btnSave;
	private Button btnView; 
	private Button btnMore;
	private Button btnLabel;
	private Button btnUnRead;
	LinearLayout llLeftArrow;
	LinearLayout llRightArrow;
	private LinearLayout llMailDescription;
	private LinearLayout llShowDate;
	private LinearLayout llAttachment;
	private LinearLayout llMore;
	private LinearLayout llUndo;
	private WebView wvView;
	private ImageView ivStar;

	private TextView tvMailId;
	private TextView tvTime;
	private TextView tvNewer;
	private TextView tvOlder;
	private TextView tvOutof;
	private TextView tvReciver;
	private TextView tvFrom;
	private TextView tvSendTo;
	private TextView tvCC;
	private TextView tvCcRecipiets;
	private TextView tvReplyTo;
	private TextView tvHideDate;
	private TextView tvUndoMsg;
	private TextView tvshowPicture;
	/**
	 * Held weakly so the bitmap can be garbage-collected once nothing else holds a strong
	 * reference to it. get() may then return null, so any reader must check for that.
	 */
	private WeakReference<Bitmap> bmpAttachment;
	private MessageDao message;
	private PopupWindow popup;
	private ImageView ivReply;
	private ImageView ivUndo;
	private ImageView ivMenu;
	private TextView tvToHeading;
	private Vector<AttachmentDao> vecAttachment;
	String strMailId;
	String strFolderId;
	private int iNumberOfReadMail;
	private String strFrom;
	boolean markAsRead = false;
	boolean starStatus = false;
	private AttachmentDao attachmentDao;
	private int counterRight = 0;

	String selPath, strTempPath, strDownloadPath;
	private String[] strBlockOptions;
	MailsBL mailsBL;
	/**
	 * Request code 101, held as a per-instance field rather than a static constant.
	 */
	private int BLOCK_REQUEST_CODE = 101;
	boolean isMarkerdRead = false;
	/**
	 * Starts as an empty string rather than null.
	 */
	String body = "";
	String mailTitle;
	MailEntryDao mailDao;
	boolean isToDowloadAttachmnt;
	private TextView tvMailTitle;
	private ImageView ivMailIcon;
	Resources res;
	String[] folderData;
	/**
	 * The field initializer creates this Intent when the object is constructed, so it exists
	 * before any lifecycle method runs.
	 */
	private Intent intent = new Intent();
	boolean response;
	/**
	 * True for each new instance of the activity.
	 */
	private boolean isFirstLoad = true;

	@Override
	public void initialize() {
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError() {
	}

	@Override
	public void onClick(View view) {
	}
}
