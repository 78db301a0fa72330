package com.gardania.infinitum;

import android.util.Log;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardania.mail2world.BaseActivity;
import com.gardania.mail2world.ComposeMail;
import com.gardania.mail2world.LabelActivity;
import com.gardania.mail2world.LoginActivity;
import com.gardania.mail2world.Mail2WorldApplication;
import com.gardania.mail2world.MailDetail;
import com.gardania.mail2world.OperationService;
import com.gardania.mail2world.SettingsActvity;
import com.gardania.mail2world.businesslayer.BLData;
import com.gardania.mail2world.businesslayer.BLError;
import com.gardania.mail2world.businesslayer.BLMethods;
import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.businesslayer.FolderBL;
import com.gardania.mail2world.businesslayer.LoginBL;
import com.gardania.mail2world.businesslayer.MailsBL;
import com.gardania.mail2world.businesslayer.SearchHistoryBL;
import com.gardania.mail2world.businesslayer.UserInfoBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.FileManager;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.content.FolderTable;
import com.gardania.mail2world.content.Mail2WorldContentProvider;
import com.gardania.mail2world.controls.RefreshableListView;
import com.gardania.mail2world.da.AttachmentDA;
import com.gardania.mail2world.da.FolderDA;
import com.gardania.mail2world.da.MailEntryDA;
import com.gardania.mail2world.da.OfflineSyncDA;
import com.gardania.mail2world.dao.FolderDao;
import com.gardania.mail2world.dao.MailDao;
import com.gardania.mail2world.dao.MailEntryDao;
import com.gardania.mail2world.dao.MessageDao;
import com.gardania.mail2world.dao.NotificationDao;
import com.gardania.mail2world.dao.OfflineSyncDO;
import com.gardania.mail2world.swipe.SwipeDismissListViewTouchListener;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.NetworkUtility;
import com.gardania.mail2world.util.Tools;
import com.gardania.mail2world.webservices.BuildXmlRequests;
import com.gardania.mail2world.webservices.HttpHelper;
import com.gardania.mail2world.webservices.ServiceUrls;
import com.gardania.mail2world.webservices.WSMethods;
import com.gardania.mail2world.webservices.WSUrlDO;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * InboxMail to show the Inbox and also used for Sent, Draft, Custom Folders and
 * search mails
 * 
 */
@SuppressWarnings("unused")
public class InboxMail extends BaseActivity implements DataListener
{
    /**
     * Tag passed to showAlertDialog for the alert shown when no mail is cached and there is no
     * connection; onButtonYesClick only reacts to the "delete mail" tag, so this alert triggers
     * nothing further here.
     */
    private static final String NoDataOffLine = "No Data Offline";
    /**
     * Tag for the alert that moveToDeleteFolder shows instead of moving mails when the screen
     * already shows Deleted Items.
     */
    private static final String PermanentDelete = "PermanentDelete";
    /**
     * for from key []
     */
    private String boxId = "";
    /**
     * Text view for edit mail count & header
     */
    private TextView tvMailCount, tvHeader, tvLoginMailID, tvInboxcount, tvMessage, tvMailId;
    /**
     * footer controls
     */
    private TextView tvFooterText, tvFooterNoInternet;
    /**
     * pbRefresh takes the place of btnRefresh while a manual refresh runs; bindResultedMails and
     * changePageIfNoInternet swap the two back.
     */
    private ProgressBar pbFooter, pbRefresh;
    private Button btnFooterRefresh;
    private ImageView ivSearchIcon, ivTickMark;
    /**
     * Created once in initialize and used for page and search requests; other actions create a
     * fresh MailsBL for each call.
     */
    private MailsBL mailsBL;
    /**
     * Read from the launch extras and again in onNewIntent; onResume then refetches page 1 and
     * shows the notification banner, and bindResultedMails clears the flag after the first bind.
     */
    private boolean isFromNotification;
    /**
     * Set by a long press while the "hide_checkbox" preference is on; while it is true and nothing
     * is selected, a tap selects the row instead of opening the mail. It is cleared in onResume,
     * on refresh and on back.
     */
    private boolean isLongPress = false;
    /**
     * Last unread count taken from the server in bindResultedMails; it is compared with the
     * current label so the badge and database are written only when the server's value differs.
     */
    private int unReadCount = 0;
    /**
     * Starts true and is overwritten by internetReceiver on each broadcast; it decides between
     * sending server requests and queueing offline records, and gates paging in getView.
     */
    private boolean isNetThere = true;
    /**
     * Relative layout controls
     */
    private RelativeLayout rlInbox, rlSearch;
    /**
     * inbox mail list view
     */
    private RefreshableListView lvInbox;
    /**
     * mail entry vector
     */
    public Vector<MailEntryDao> vecMailEntries;
    /**
     * temp vector for check
     */
    private Vector<MailEntryDao> vecMailEntriesTemp = new Vector<MailEntryDao>();
    /**
     * Holds at most the one mail whose star was tapped, so the star dialog and switchtoFlag act on
     * that row without touching the checkbox selection.
     */
    private Vector<MailEntryDao> vecMailEntriesTempStar = new Vector<MailEntryDao>();
    /**
     * mail adapter
     */
    private MailsAdapter mailsAdapter;
    /**
     * 1-based page last requested; paging code assumes 100 mails per page, so a full first page
     * holds 100 entries and a full second page 200.
     */
    private int pageNumber = 1;
    private boolean isMoreMessageClicked = false;
    /**
     * selection of mails
     */
    private boolean status = false;
    /**
     * block mail request code
     */
    private int BLOCK_REQUEST_CODE1 = 101, STAR_SEARCH_REQUEST_CODE = 102;
    /**
     * Headers
     */
    private LinearLayout llComposeMail, llEmailId, llSearch, llMail, llDelete, llMoreOption,
            llRefresh, llHead, llTopHeader, llSerachLayout, llSelection, llNotif;
    /**
     * Bottom Buttons
     */
    private Button btnComposeMail, btnSearch, btnLabel, btnMail, btnMoreOption, btnRefresh,
            btnDelete;
    /**
     * Edit Search Media
     */
    private AutoCompleteTextView etSearch;
    /**
     * Reset to -1 whenever a mail is removed through the detail broadcast or a returned result.
     */
    private int lastSelectedPosition = -1;
    /**
     * popup window refernce
     */
    private PopupWindow popup;
    /**
     * menu options array
     */
    private String[] strSearchOptions, strStarOptions, strStarColor, strReadOptions,
            strBlockOptions;
    /**
     * current selected folder
     */
    private String strFolderId;
    /**
     * selected count
     */
    private TextView tvSelectedCount;
    /**
     * bundle objects
     */
    private String strFrom, strOriginalFrom, searchFrom;
    /**
     * request code for opening a draft in compose
     */
    private final int DRAFT_SEND = 1003;
    /**
     * isComingFromMailDescription is set to true when another screen is opened from a row or the
     * compose button, and onResume sets it back to false. isForStar is the star state that
     * switchtoFlag writes into each mail's followup flag, so callers set it before calling.
     */
    private boolean isComingFromMailDescription, isForStar;
    /**
     * Kept as a field so that the finally block in updateUnReadMsgCount can close it even when the
     * query throws.
     */
    private Cursor cursor;
    private NotificationDao notificationDao;
    /**
     * deleteFolderId is the server id of Deleted Items, read once from the folder table in
     * considerAsInbox, and stays null if no such row exists. tempFolderId is the target of the
     * latest move, which changeFolderState uses for the local database move when each result
     * arrives.
     */
    private String deleteFolderId, tempFolderId;
    /**
     * Footer view attached below the list only outside search; showLoadingFooter, showNoDataFooter
     * and showNoInternetFooter switch which of its children are visible.
     */
    private LinearLayout llFooter;
    /**
     * Server-reported total for the folder from the last bind; CallNextService asks for more only
     * while this exceeds the number of loaded mails, and getView hides the footer at the last
     * position.
     */
    private int totalCount;

    /* view holder to keep reference of view items */
    public class ViewHolder
    {
        /**
         * llMain is the normal row content; llSwipeRight is the action strip shown instead while
         * the mail's isSwipe flag is set; llSwipeLeft is always hidden by getView.
         */
        LinearLayout llMain, llSwipeLeft, llSwipeRight;
        TextView tvMailTitle;
        ImageView ivAttachImage;
        TextView tvTime, tvMailDescription;
        ImageView ivStar;
        ImageView ivCheckBox;
        /**
         * btnDelete and iv_delete both delete the row's mail; ivUndo and iv_Undo both close the
         * swipe strip without acting.
         */
        Button btnDelete, btnUndo;
        /**
         * The remaining images are the swipe-strip actions: move, toggle read state, block the
         * sender, block and delete, delete, and undo.
         */
        private ImageView ivUndo, iv_move, iv_read_unread, iv_block_only, iv_block_delete,
                iv_delete, iv_Undo;
    }

    /**
     * Reassigned on every getView call from the recycled view's tag; the row listeners capture the
     * mail object rather than this field, so the field only matters during the current bind.
     */
    private ViewHolder holder = null;
    /* indicates the screen shows search results */
    private boolean isFromSearch = false;
    /* to keep reference of item which is getting swiped */
    private int selectedSwipePosition = 0;
    /* indicates pull to refresh is done or not */
    private boolean isPullToRefresh = false;
    /* to check if any item is swipped or not */
    private boolean isSwipecheck = false;
    /**
     * Number of read and unread mails in the current selection, raised or lowered on every add to
     * or remove from vecMailEntriesTemp; changeReadUnreadMsgBtn and clickReadUnreadmailBtn choose
     * their action from them, and clearSelMsgCount zeroes both.
     */
    private int checkPrevStatusRead = 0, checkPrevStatusUnRead = 0;
    /**
     * Registered in onResume and unregistered in onDestroy; it reloads only in an instance that
     * shows Drafts, so other folder screens ignore draft changes.
     */
    private BroadcastReceiver broacastDraftSync = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            if (intent != null)
            {
                // Both the action and the current folder must match, so a draft broadcast reaching
                // an inbox or search screen has no effect.
                if (intent.getAction().equalsIgnoreCase(
                        "com.gardania.mail2world.ACTION.DRAFTS")
                        && strFrom != null && strFrom.equalsIgnoreCase("Drafts"))
                {
                    // A missing flag reads as false, so a broadcast without it leaves the list
                    // alone.
                    boolean isChange = intent.getExtras().getBoolean(
                            "isChangeInDraft");
                    if (isChange)
                    {
                        // Page 1 and an empty vector are set before the request, so
                        // bindResultedMails takes its first-page branch and replaces the list
                        // instead of appending to it.
                        pageNumber = 1;
                        vecMailEntries.clear();
                        getData(boxId, pageNumber);
                    }
                }
            }
        }
    };

    /**
     * hiding and showing Footer view
     */
    private void showNoInternetFooter()
    {
        // Shows the no-internet text and the retry button; unlike the other two footer helpers it
        // touches views directly, so it has to be called on the UI thread, as its callers do.
        llFooter.setVisibility(View.VISIBLE);
        tvFooterText.setVisibility(View.GONE);
        tvFooterNoInternet.setVisibility(View.VISIBLE);
        btnFooterRefresh.setVisibility(View.VISIBLE);
        pbFooter.setVisibility(View.GONE);
    }

    /**
     * Posts to the UI thread so that background callbacks can call it; it shows the loading text
     * with the spinner and hides the retry button.
     */
    private void showLoadingFooter()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                llFooter.setVisibility(View.VISIBLE);
                tvFooterText.setText(getString(R.string.loading));
                tvFooterText.setVisibility(View.VISIBLE);
                tvFooterNoInternet.setVisibility(View.GONE);
                btnFooterRefresh.setVisibility(View.GONE);
                pbFooter.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same UI-thread posting as showLoadingFooter, but with the no-conversation text and no
     * spinner, for folders that turn out to be empty.
     */
    private void showNoDataFooter()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                llFooter.setVisibility(View.VISIBLE);
                tvFooterText.setText(getString(R.string.no_conversation));
                tvFooterText.setVisibility(View.VISIBLE);
                tvFooterNoInternet.setVisibility(View.GONE);
                btnFooterRefresh.setVisibility(View.GONE);
                pbFooter.setVisibility(View.GONE);
            }
        });
    }

    /**
     * get user info from server
     */
    private void getUserInformation()
    {
        // The request is sent only while connected, and its answer arrives in onDataRetreived as
        // USER_INFOMATION.
        UserInfoBL userBL = new UserInfoBL(this);
        if (NetworkUtility.isNetworkConnected(this))
            userBL.getUserMemberId(this);
    }

    /**
     * Override of the base activity's initialize hook; it starts the folder-list request first,
     * then builds the screen.
     */
    @Override
    public void initialize()
    {
        mailsBL = new MailsBL(this);
        getAllFoldersFromServer();
        // A launch without extras, without "from", or with an empty "from" counts as a fresh start
        // of the app rather than a jump from another folder or search.
        if (((getIntent().getExtras() == null) || (!getIntent().hasExtra("from")))
                || (getIntent().hasExtra("from") && getIntent().getStringExtra("from")
                        .equalsIgnoreCase("")))
        {
            (new FolderDA()).resetAllFolderSync();
            Tools.sendStoredErrorReport();
            // Writing "from" back into the launch intent lets considerAsInbox read "Inbox" from
            // the same extras a few calls later.
            getIntent().putExtra("from", "Inbox");
            getUserInformation();
        }
        considerAsInbox();
    }

    /**
     * inbox data set
     */
    private void considerAsInbox()
    {
        // The five option arrays feed the search, star, star-colour, read and block dialogs;
        // onResume reloads them after a language change.
        strSearchOptions = getResources().getStringArray(R.array.search_option);
        strStarOptions = getResources().getStringArray(R.array.star_option);
        strStarColor = getResources().getStringArray(R.array.star_color);
        strReadOptions = getResources().getStringArray(R.array.read_option);
        strBlockOptions = getResources().getStringArray(R.array.bock_option);
        // The inflated inbox layout replaces whatever the base activity's middle container held,
        // and every control lookup below depends on it.
        llMiddle.removeAllViews();
        rlInbox = (RelativeLayout) inflater.inflate(R.layout.inbox, null);
        llMiddle.addView(rlInbox, new LinearLayout.LayoutParams(
                     LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must run before anything below touches the list, footer or buttons, since it assigns all
        // of those fields.
        initializeControls();
        // The calendar URI base is stored only while no value is stored yet, so later launches
        // keep the first one.
        if (Mail2WorldPrefrences.getEventUri(this)
                .equalsIgnoreCase(""))
            Mail2WorldPrefrences.storeEventUri(this,
                    Tools.getCalendarUriBase(this));
        Bundle bundle = getIntent().getExtras();
        // strFrom is compared below with fixed names such as "Search", "Drafts", "Sent Items" and
        // "Inbox", always ignoring case.
        strFrom = convertFolderToEnglish(bundle.getString("from"));
        // Holds "to", "from" or "subject", set by the search chooser in the click listener; it is
        // null on folder screens.
        searchFrom = getIntent().getExtras().getString("searchFrom");
        notificationDao = bundle.containsKey("notificationDao") ? ((NotificationDao) bundle
                .get("notificationDao")) : null;
        isFromNotification = bundle.getBoolean("isNotification");
        lvInbox.setFadingEdgeLength(0);
        // The list starts empty; the adapter clones this vector, so later changes reach the screen
        // only through refresh.
        vecMailEntries = new Vector<MailEntryDao>();
        mailsAdapter = new MailsAdapter(vecMailEntries);
        /* add footer */
        llFooter = (LinearLayout) inflater.inflate(
                R.layout.progress_bar, null);
        // The footer is 60 times px high and is detached from click and touch listeners so it does
        // not react to taps.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int) (60 * px));
        llFooter.setLayoutParams(params);
        llFooter.setOnClickListener(null);
        llFooter.setOnTouchListener(null);
        tvFooterText = (TextView) llFooter.findViewById(R.id.tvFooterText);
        tvFooterText = (TextView) llFooter.findViewById(R.id.tvFooterText);
        pbFooter = (ProgressBar) llFooter.findViewById(R.id.pbFooter);
        tvFooterNoInternet = (TextView) llFooter
                .findViewById(R.id.tvFooterNoInternet);
        btnFooterRefresh = (Button) llFooter.findViewById(R.id.btnFooterRefresh);
        tvFooterNoInternet.setVisibility(View.GONE);
        btnFooterRefresh.setVisibility(View.GONE);
        llFooter.setVisibility(View.GONE);
        // The footer is added only outside search and as not selectable, so taps on it never reach
        // the item click listener.
        if(!strFrom.equalsIgnoreCase("Search"))
            lvInbox.addFooterView(llFooter,null,false);
        lvInbox.setCacheColorHint(0);
        lvInbox.setAdapter(mailsAdapter);
        // First bind with the empty vector, so the list has an adapter state before any local or
        // server data arrives.
        mailsAdapter.refresh(vecMailEntries);
        lvInbox.setDivider(getResources().getDrawable(R.drawable.divider));
        // reload the mails when a new message broadcast arrives
        if (!strFrom.equalsIgnoreCase("Search"))
        {
            // Registered only outside search, which matches the condition under which onDestroy
            // unregisters it.
            IntentFilter internefilter = new IntentFilter(
                    "com.gardania.mail2world.ACTION.NEW_MESSAGE");
            registerReceiver(newMessage, internefilter);
        }
        if (strFrom != null)
        {
            tvHeader.setText(changFolderName(strFrom));
            tvHeader.setTag(strFrom);
        }
        if (!strFrom.equalsIgnoreCase("Search"))
        {
            Log.e("count", tvInboxcount.getText().toString() + "==6");
            tvInboxcount.setText("");
            // The stored unread count is read on a worker thread, and getTotalNewMsgCount posts
            // the label update back to the UI thread.
            new Thread(new Runnable()
            {
                public void run()
                {
                    getTotalNewMsgCount();
                }
            }).start();
            // boxId takes folder_id from the first row whose lowercased name matches strFrom; with
            // no matching row it keeps its previous value.
            Cursor cursor = getContentResolver().query(
                    FolderTable.getContentUri(),
                    new String[] { "_id", "folder_id" },
                    "foldrName = ?",
                    new String[] { strFrom.toLowerCase() }, null);
            cursor.moveToFirst();
            isFromSearch = false;
            for (int i = 0; i < cursor.getCount(); i++)
                boxId = cursor.getString(1);
            cursor.close();
            // An unresolved folder gets the "all_mail" sentinel, which getAllDeletedMessageIds
            // skips and getSearchedMails replaces with the inbox id.
            if ((boxId == null) || (boxId.equalsIgnoreCase("")))
            {
                boxId = "all_mail";
                /* set no data footer */
                showNoDataFooter();
            }
            else
            {
                // Runs only for a resolved folder id.
                getAllDeletedMessageIds();
            }
            (new Thread(new Runnable()
            {
                public void run()
                {
                    (new MailEntryDA()).deleteExtraMailsInFolder(boxId);
                }
            })).start();
            /* get local mails start */
            showLoadingFooter();
            // getLocalMails fills the list from the database on a worker thread, but only while
            // vecMailEntries is still empty, so a server page that arrives first is not
            // overwritten.
            getLocalMails(boxId);
            // The server request for page 1 follows the local load; isNetThere is still its
            // initial true here unless a connectivity broadcast has already arrived.
            pageNumber = 1;
            if (isNetThere)
                getData(boxId, pageNumber);
            
        }
        else
        {
            // Search mode reuses the boxId of the folder it was opened from and keeps that
            // folder's name in strOriginalFrom for the drafts check on tap.
            isFromSearch = true;
            boxId = getIntent().getExtras().getString("boxId");
            strOriginalFrom = getIntent().getExtras().getString("originalFrom");
            // Earlier searches of the same kind ("to", "from" or "subject") feed the autocomplete
            // suggestions.
            ArrayList<String> list = new SearchHistoryBL(this).getSearchHistory(searchFrom);
            adapter = new ArrayAdapter<String>(this, R.layout.autotext, list);
            etSearch.setAdapter(adapter);
            etSearch.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View viw, int position, long arg3)
                {
                    // Picking a suggestion runs the search at once; unlike the icon and keyboard
                    // paths, it does not record the text in history again.
                    hideKeyboard(etSearch);
                    getSearchMailsResult(searchFrom, ((TextView) viw).getText().toString());
                }
            });
        }
        // Option 1 is the normal, non-selection bottom bar.
        setOptionBottom(1);
        // Listeners
        btnComposeMail.setOnClickListener(click);
        btnSearch.setOnClickListener((click));
        btnLabel.setOnClickListener(click);
        btnRefresh.setOnClickListener(click);
        btnMoreOption.setOnClickListener(click);
        llMoreOption.setOnClickListener(click);
        btnMail.setOnClickListener(click);
        btnDelete.setOnClickListener(click);
        // Any touch on the root dismisses an open popup; returning false lets the touch go on to
        // the views below.
        rlInbox.setOnTouchListener(new OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if ((popup != null) && popup.isShowing())
                    popup.dismiss();
                return false;
            }
        });
        // With checkboxes hidden by preference, a long press starts a fresh selection mode instead
        // of opening a menu.
        lvInbox.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3)
            {
                if (Mail2WorldPrefrences.getKeyValueBoolean(InboxMail.this, "hide_checkbox", false))
                {
                    clearSelMsgCount();
                    isLongPress = true;
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        // A tap first closes any other row still swiped open; if one was closed, the tap does
        // nothing else, so closing a swipe never opens a mail by accident.
        lvInbox.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3)
            {
                int cnt = 0;
                for (MailEntryDao mailenrtydao : vecMailEntries)
                {
                    cnt++;
                    if (mailenrtydao.isSwipe
                            && (position + 1) != cnt)
                    {
                        isSwipecheck = true;
                        mailenrtydao.isSwipe = false;
                        mailsAdapter.refresh(vecMailEntries);
                    }
                }
                if (isSwipecheck)
                {
                    isSwipecheck = false;
                }
                else
                {
                    // The mail comes from the tag getView puts on llMain, which relies on the row
                    // layout keeping that view at child index 1.
                    MailEntryDao mailEntryDao = (MailEntryDao) ((LinearLayout) view)
                            .getChildAt(1).getTag();
                    // A swiped row ignores taps; its strip buttons carry its actions instead.
                    if (!mailEntryDao.isSwipe)
                    {
                        /**
                         * some mails are already selected, toggle this one
                         */
                        if (vecMailEntriesTemp.size() > 0)
                        {
                            if (!vecMailEntriesTemp.contains(mailEntryDao))
                            {
                                mailEntryDao.position = position;
                                mailEntryDao.select = true;
                                vecMailEntriesTemp.add(mailEntryDao);
                                view.setBackgroundResource(R.drawable.blue_bg);
                                ((LinearLayout) view).findViewById(R.id.ivCheckBox).setBackgroundResource(R.drawable.checkbox_on);
                                // The first selected mail switches the bottom bar to selection
                                // mode (option 0).
                                if (vecMailEntriesTemp.size() == 1)
                                    setOptionBottom(0);
                                tvSelectedCount.setText(String.valueOf(vecMailEntriesTemp.size()) + " " + getString(R.string.selected));
                                // Each add raises exactly one counter, read or unread, to match
                                // the mail's read flag, so the counters always sum to the
                                // selection size.
                                if (mailEntryDao.read)
                                    ++checkPrevStatusRead;
                                else
                                    ++checkPrevStatusUnRead;
                                changeReadUnreadMsgBtn();
                            }
                            else
                            {
                                mailEntryDao.position = -1;
                                mailEntryDao.select = false;
                                vecMailEntriesTemp.remove(mailEntryDao);
                                if (mailEntryDao.read)
                                {
                                    view.setBackgroundResource(R.drawable.gray_bg);
                                    --checkPrevStatusRead;
                                }
                                else
                                {
                                    --checkPrevStatusUnRead;
                                    view.setBackgroundResource(R.color.lyt_grey_sec);
                                }
                                ((LinearLayout) view).findViewById(R.id.ivCheckBox).setBackgroundResource(R.drawable.checkbox_off);
                                tvSelectedCount.setText(String.valueOf(vecMailEntriesTemp.size()) + " " + getString(R.string.selected));
                                // Removing the last selected mail returns to the normal bar and
                                // leaves long-press mode.
                                if (vecMailEntriesTemp.size() == 0)
                                {
                                    setOptionBottom(1);
                                    clearSelMsgCount();
                                    isLongPress = false;
                                }
                                changeReadUnreadMsgBtn();
                            }
                        }
                        else if (!isLongPress)
                        {
                            boolean isFromDraft;
                            // / open Drafts
                            String tempFrom = strFrom.equalsIgnoreCase("Search") ? strOriginalFrom
                                    : strFrom;
                            isFromDraft = tempFrom.equalsIgnoreCase("Drafts");
                            if (isFromDraft)
                            {
                                // mark mail as read and set read for current
                                // entry
                                if (!mailEntryDao.read)
                                {
                                    // For an unread draft, the label count goes down by one: label
                                    // "3" gives "2", and label "1" gives 0, which turns into an
                                    // empty string so the label clears and the database stores
                                    // "0".
                                    String count = String
                                            .valueOf(Tools
                                                    .str2Int(tvInboxcount
                                                            .getText()
                                                            .toString()) - 1);
                                    count = Tools.str2Int(tvInboxcount.getText()
                                                    .toString()) - 1 > 0 ? count
                                            : ""; // no unread left, count = ""
                                    Log.e("count", count + "==7");
                                    if (!count.contains("-")
                                            && !count.equalsIgnoreCase("")
                                            && !count.equalsIgnoreCase("0"))
                                    {
                                        tvInboxcount.setText(count);
                                    }
                                    else
                                    {
                                        tvInboxcount.setText("");
                                    }
                                    // The search screen shows no count, so there the
                                    // stored count of the folder is lowered.
                                    if (strFrom.equalsIgnoreCase("Search"))
                                        Mail2WorldContentProvider.database
                                                .execSQL("Update tbl_folder set newCount = max(newCount - 1, 0) where foldrName = ?",
                                                        new Object[] { tempFrom.toLowerCase() });
                                    else
                                        Mail2WorldContentProvider.database
                                                .execSQL("Update tbl_folder set newCount = ? where foldrName = ?",
                                                        new Object[] { count.equalsIgnoreCase("") ? "0" : count,
                                                                strFrom.toLowerCase() });
                                }
                                // The mail is marked read locally before compose opens; the
                                // DRAFT_SEND result reloads the drafts list if compose reports a
                                // change.
                                mailEntryDao.read = true;
                                mailsAdapter.refresh(vecMailEntries);
                                // goto compose
                                Intent intent = new Intent(InboxMail.this,
                                        ComposeMail.class);
                                intent.putExtra("from", tempFrom);
                                intent.putExtra("mailId", mailEntryDao.id);
                                startActivityForResult(intent, DRAFT_SEND);
                            }
                            else
                            {
                                // The detail screen gets the live vector through a shared static
                                // field, plus the tapped position and id; its result comes back
                                // under request code 10.
                                Constants.vecMailEntriesAllMail = vecMailEntries;
                                Intent intent = new Intent(InboxMail.this, MailDetail.class).putExtra("position", position).putExtra("messageId", mailEntryDao.id).putExtra("folderId", boxId).putExtra("strFrom", strFrom).putExtra("isFromSearch", isFromSearch);
                                startActivityForResult(intent, 10);
                            }
                            isComingFromMailDescription = true;
                        }
                        else if (vecMailEntriesTemp.size() != 0
                                && vecMailEntriesTemp.contains(mailEntryDao))
                        {
                            // remove item from vector
                            mailEntryDao.position = -1;
                            mailEntryDao.select = false;
                            vecMailEntriesTemp.remove(mailEntryDao);
                            // set background color as per read
                            if (mailEntryDao.read)
                                view.setBackgroundResource(R.drawable.gray_bg);
                            else
                                view.setBackgroundResource(R.color.lyt_grey_sec);
                            tvSelectedCount.setText(String.valueOf(vecMailEntriesTemp
                                    .size()) + " " + getString(R.string.selected));
                            if (vecMailEntriesTemp.size() == 0)
                            {
                                setOptionBottom(1);
                                clearSelMsgCount();
                                isLongPress = false;
                            }
                            if(mailEntryDao.read)
                                --checkPrevStatusRead;
                            else
                                --checkPrevStatusUnRead;
                            changeReadUnreadMsgBtn();
                        }
                        else
                        {
                            // Long-press mode with an empty selection: this tap selects the first
                            // mail, and later taps toggle through the branch above.
                            mailEntryDao.position = position;
                            mailEntryDao.select = true;
                            vecMailEntriesTemp
                                    .add(mailEntryDao);
                            // set background color to select mail
                            view.setBackgroundResource(R.drawable.blue_bg);
                            if (vecMailEntriesTemp.size() == 1)
                                setOptionBottom(0);
                            tvSelectedCount.setText(String.valueOf(vecMailEntriesTemp.size()) + " " + getString(R.string.selected));
                            if(mailEntryDao.read)
                                ++checkPrevStatusRead;
                            else
                                ++checkPrevStatusUnRead;
                            changeReadUnreadMsgBtn();
                        }
                    }
                }
            }
        });
        // The search icon runs the search and records the text in history for later suggestions.
        ivSearchIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideKeyboard(v);
                String str = etSearch.getText().toString();
                getSearchMailsResult(searchFrom, str);
                new SearchHistoryBL(InboxMail.this).insertSearch(searchFrom, str);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textview, int actioncode, KeyEvent occured){
                // Enter, Done and Search keys all trigger the search; returning false lets the
                // editor's default handling run too.
                if (((occured != null) && (occured.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actioncode == EditorInfo.IME_ACTION_DONE) || (actioncode == EditorInfo.IME_ACTION_SEARCH))
                {
                    hideKeyboard(textview);
                    String str = etSearch.getText().toString();
                    getSearchMailsResult(searchFrom, str);
                    new SearchHistoryBL(InboxMail.this).insertSearch(searchFrom, str);
                }
                return false;
            }
        });
        // Tapping the header toggles the folder drop-down.
        llTopHeader.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                showDropDownPopup(llTopHeader);
            }
        });
        // The tick mark leaves selection mode: each selected mail loses its select flag and
        // position, the header comes back, and clearSelMsgCount empties the selection and the
        // counters.
        ivTickMark.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // unselect all mails
                for (MailEntryDao mailDao : vecMailEntriesTemp)
                {
                    mailDao.select = false;
                    mailDao.position = -1;
                }
                // The adapter's own copy is enough here because Vector.clone copies references
                // only, so the select flags changed above belong to the same mail objects the
                // adapter holds.
                mailsAdapter.refresh(mailsAdapter.vecMailEntry);
                llHead.setVisibility(View.VISIBLE);
                llSelection.setVisibility(View.GONE);
                normalView();
                clearSelMsgCount();
            }
        });
        // The swipe listener is installed only from API level 11 on; older devices get no swipe
        // actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
                    lvInbox, new SwipeDismissListViewTouchListener.OnDismissCallback()
                    {
                        @Override
                        public void onDismiss(ListView listView, int[] reverseSortedPositions, SwipeDismissListViewTouchListener.Swipe isRight)
                        {
                            LogUtils.errorLog("onSwipe", "Dismiss");
                            // Guards against a stale selectedSwipePosition after the list shrank.
                            if (selectedSwipePosition < 0 || vecMailEntries == null || vecMailEntries.size() == 0
                                    || vecMailEntries.size() <= selectedSwipePosition)
                                return;
                            // For each reported position, the previously swiped mail is closed,
                            // then position minus one (the pull-to-refresh header takes position
                            // 0) becomes the new swiped mail. For example, swiping the third mail
                            // reports 3 and opens entry 2. Rows open only while nothing is
                            // selected.
                            for (int position : reverseSortedPositions)
                            {
                                (vecMailEntries.get(selectedSwipePosition)).isSwipe = false;
                                selectedSwipePosition = position - 1;
                                if (vecMailEntriesTemp.size() == 0 && selectedSwipePosition != -1
                                        && vecMailEntries.size() > selectedSwipePosition)
                                {
                                    (vecMailEntries.get(selectedSwipePosition)).isSwipe = true;
                                    mailsAdapter.refresh(vecMailEntries);
                                }
                            }
                        }
                    });
            // The same listener handles touches and, through its scroll listener, list scrolling.
            lvInbox.setOnTouchListener(touchListener);
            lvInbox.setOnScrollListener((touchListener).makeScrollListener());
        }
        // Deleted Items is found by name, ignoring case; every delete path sends mails to this id.
        Cursor cur = getContentResolver().query(FolderTable.getContentUri(),
                new String[] { "folder_id" },
                "foldrName='deleted items' collate nocase",
                null, null);
        if (cur.moveToFirst())
        {
            deleteFolderId = cur.getString(0);
        }
        cur.close();
        // Pull-to-refresh in a folder resets to page 1 and sets isPullToRefresh, so
        // bindResultedMails takes its pull branch. In search it only ends the animation, and
        // offline it ends the animation and shows a toast.
        lvInbox.setOnRefreshListener(new RefreshableListView.OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshableListView listView)
            {
                if (NetworkUtility.isNetworkConnected(InboxMail.this))
                {
                    isPullToRefresh = true ;
                    if (strFrom != null && strFrom.equalsIgnoreCase("Search"))
                    {
                        refreshListCompletely() ;
                    }
                    else
                    {
                        // The footer is hidden while page 1 reloads; bindResultedMails shows it
                        // again if needed.
                        llFooter.setVisibility(View.GONE);
                        pageNumber = 1 ;
                        /* get all message deleted ids */
                        getAllDeletedMessageIds() ;
                        /* callback for data */
                        getData(boxId, 1) ;
                    }
                    
                }
                else
                {
                    refreshListCompletely();
                    showToast(getString(R.string.internet_message_availability));
                }
            }
        });
        // Listens for read, star and move changes made in the detail screen; onDestroy unregisters
        // it.
        registerMailDetailBroadcast();
    }
    
    /**
     * refresh lv and stop progressbar
     **/
    private void refreshListCompletely()
    {
        /* Notify changes only */
        mailsAdapter.refresh(vecMailEntries) ;
        // new Handler() binds to the calling thread's looper, so this method runs on the UI
        // thread, as its callers do; completeRefreshing follows 200 ms after the refresh request.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                lvInbox.completeRefreshing();
            }
        }, 200);
    }
    
    /*
     * get tatal new msg count
     */
    private void getTotalNewMsgCount()
    {
        // Without a matching folder row the count stays "0", and the label is cleared.
        String tempunreadcount = "0";
        // Matched ignoring case, so the capitalised strFrom finds the lowercase stored name.
        Cursor cursorForCount = getContentResolver().query(
                FolderTable.getContentUri(),
                new String[] { "newCount" },
                "foldrName=? collate nocase",
                new String[] { strFrom }, null);
        if ((cursorForCount != null) && (cursorForCount.moveToFirst()))
        {
            tempunreadcount = cursorForCount.getString(0);
        }
        if (cursorForCount != null)
            cursorForCount.close();
        Log.e("count", tempunreadcount + "==8");
        final String unreadcount = tempunreadcount;
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // A value containing "-" (negative) or equal to "0" shows an empty label instead
                // of a number.
                if (!unreadcount.contains("-")
                        && !unreadcount.equalsIgnoreCase("0"))
                {
                    tvInboxcount.setText("" + unreadcount);
                }
                else
                {
                    tvInboxcount.setText("");
                }
            }
        });
    }
    
    /**
     * get previous all deleted folder message's id
     */
    private void getAllDeletedMessageIds()
    {
        // The "all_mail" sentinel has no real folder, so no request is sent for it; this activity
        // is the listener for the reply.
        if (!boxId.equalsIgnoreCase("all_mail"))
            new MailsBL(this).getTop100MailIds(boxId, this);
    }
    
    /**
     * get local mails
     */
    private void getLocalMails(final String boxId)
    {
        /* get local data */
        (new Thread(new Runnable()
        {
            public void run()
            {
                // Runs on the worker thread started in getLocalMails, so the database read does
                // not block the UI.
                MailsBL mailBL = new MailsBL(InboxMail.this);
                /**
                 * first we used to show local data from DB
                 */
                final Vector<MailEntryDao> vecMailEntry = mailBL
                        .getLocalMails(boxId);
                // The check and the assignment happen on the worker thread; cached mails are used
                // only if nothing, server data included, has filled the list yet.
                if ((vecMailEntries == null)
                        || (vecMailEntries.size() == 0))
                {
                    vecMailEntries = vecMailEntry;
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            mailsAdapter.refresh(vecMailEntries);
                            // An empty cache while offline gets an alert and no footer; an empty
                            // cache while online keeps the footer visible for the pending server
                            // page.
                            if (((vecMailEntries == null)
                                    || (vecMailEntries.size() == 0))
                                    && (!NetworkUtility
                                            .isNetworkConnected(InboxMail.this)))
                            {
                                showAlertDialog(getString(R.string.app_name),
                                        getString(R.string.internet_message_availability),
                                        getString(R.string.ok), null, false, NoDataOffLine,
                                        null);
                                llFooter.setVisibility(View.GONE);
                            }
                            else
                            {
                                if (((vecMailEntries == null) || (vecMailEntries
                                        .size() == 0))
                                        && (NetworkUtility
                                                .isNetworkConnected(InboxMail.this)))
                                {
                                    llFooter.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }
        })).start();
    }
    
    /**
     * normal app window
     */
    private void normalView()
    {
        // Returns the bottom bar to its normal state; search keeps its search bar visible, while
        // folders show the header again.
        llMail.setVisibility(View.GONE);
        llDelete.setVisibility(View.GONE);
        llMoreOption.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);
        llRefresh.setVisibility(View.VISIBLE);
        llComposeMail.setVisibility(View.VISIBLE);
        if (strFrom.equalsIgnoreCase("Search"))
        {
            llSerachLayout.setVisibility(View.VISIBLE);
            rlSearch.setVisibility(View.VISIBLE);
        }
        else    
        {
            llHead.setVisibility(View.VISIBLE);
        }
        llSelection.setVisibility(View.GONE);
    }
    
    /**
     * get inbox mail from server
     */
    private void getData(String boxId, int pNo)
    {
        // isNetworkAvailable is checked here rather than isNetThere. "All New Mail" uses a
        // different request, and replies arrive as ALL_MAIL or GET_MAILS in onDataRetreived.
        if (isNetworkAvailable())
        {
            if (strFrom.equalsIgnoreCase("All New Mail"))
            {
                mailsBL.getAllMails(pNo, this);
            }
            else
            {
                String id ;
                // A folder id of "0" is requested as "1"; any other id, or null, is passed as it
                // is.
                if(boxId != null && boxId.equalsIgnoreCase("0"))
                    id = "1" ;
                else
                    id = boxId ;
                mailsBL.getMails(id, pNo, this);
            }
        }
        else
            showAlertDialog(getString(R.string.app_name),
                    getString(R.string.internet_message_availability),
                    getString(R.string.ok), null, false, null, null);
    }
    
    /**
     * get search mail result
     */
    private void getSearchMailsResult(String serchType, String serchStr)
    {
        // The loader shown here is hidden when the SEARCH_MAIL reply reaches onDataRetreived;
        // failures show errorMessagePopup.
        if (isNetworkAvailable())
        {
            showLoder(getResources().getString(R.string.search));
            // A real folder id searches that folder; the "all_mail" sentinel or a null id searches
            // the inbox id taken from the local folder table.
            if ((boxId != null) && (!boxId.equalsIgnoreCase("all_mail")))
            {
                mailsBL.getSearchedMails(boxId, serchType, serchStr, this);
            }
            else
            {
                String inbox = (new FolderDA()).getFolderIdFromName("inbox");
                mailsBL.getSearchedMails(inbox, serchType, serchStr, this);
            }
        }
        else
            showAlertDialog(getString(R.string.app_name),
                    getString(R.string.internet_message_availability),
                    getString(R.string.ok), null, false, null, null);
    }
    
    /**
     * more option menu
     * @param v
     */
    private void showMoreOption(View v)
    {
        // Any earlier popup is closed first, so only one popup exists at a time in the popup
        // field.
        hideKeyboard(v);
        if ((popup != null) && popup.isShowing())
            popup.dismiss();
        LinearLayout llLayout = (LinearLayout) inflater.inflate(
                R.layout.more_option, null);
        popup = new PopupWindow(llLayout, 260, LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches reach the popup and the interceptor
        // below can dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(v);
        // Outside touches dismiss the popup and are consumed; other touches reach the popup's own
        // rows.
        popup.setTouchInterceptor(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    InboxMail.this.popup.dismiss();
                    return true;
                }
                return false;
            }
        });
        TextView tvAddStar = (TextView) llLayout.findViewById(R.id.tvAddStar);
        TextView tvBlock = (TextView) llLayout.findViewById(R.id.tvMute);
        // Blocking senders is not offered in Sent Items or Drafts.
        if (((strFrom != null) && (strFrom.equalsIgnoreCase("Sent Items")))
                || ((strFrom != null) && (strFrom.equalsIgnoreCase("Drafts"))))
            tvBlock.setVisibility(View.GONE);
        tvAddStar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stars the whole selection; isStarClick false makes switchtoFlag restore the
                // normal bar afterwards.
                showStarOption(strStarOptions, getString(R.string.Star), false, vecMailEntriesTemp);
                InboxMail.this.popup.dismiss();
            }
        });
        tvBlock.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showBlockOption(strBlockOptions, getString(R.string.block));
                InboxMail.this.popup.dismiss();
            }
        });
        // The click handler disables the more-option view before opening this popup; dismissing
        // re-enables llMoreOption so it can open again.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                llMoreOption.setClickable(true);
                llMoreOption.setEnabled(true);
            }
        });
    }
    
    /**
     * Top header popup
     * @param v
     */
    private void showDropDownPopup(View v)
    {
        // A second tap on the header closes the open popup instead of opening another one.
        if ((popup != null) && popup.isShowing())
            popup.dismiss();
        else
        {
            LinearLayout llLayout = (LinearLayout) inflater.inflate(
                    R.layout.inbox_option, null);
            // Width is 250 times px, and the popup is focusable.
            popup = new PopupWindow(llLayout, (int) (250 * px),
                    LayoutParams.WRAP_CONTENT, true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            popup.showAsDropDown(v, 0, (int) (3 * px));
            popup.setTouchInterceptor(new View.OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                    {
                        InboxMail.this.popup.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // view control reference
            TextView tvInbox = (TextView) llLayout.findViewById(R.id.tvInbox);
            TextView tvInboxCount = (TextView) llLayout.findViewById(R.id.tvInboxCount);
            TextView tvMailId = (TextView) llLayout.findViewById(R.id.tvMailId);
            TextView tvDraftCount = (TextView) llLayout.findViewById(R.id.tvDraftCount);
            TextView tvSentCount = (TextView) llLayout.findViewById(R.id.tvSentCount);
            TextView tvRecent = (TextView) llLayout.findViewById(R.id.tvRecent);
            TextView tvDraft = (TextView) llLayout.findViewById(R.id.tvDraft);
            TextView tvsent = (TextView) llLayout.findViewById(R.id.tvsent);
            TextView tvShowalllabels = (TextView) llLayout.findViewById(R.id.tvShowalllabels);
            TextView tvlabelcount = (TextView) llLayout.findViewById(R.id.tvlabelcount);
            tvInbox.setTypeface(Constants.ROBOTO);
            tvInboxCount.setTypeface(Constants.ROBOTO);
            tvDraftCount.setTypeface(Constants.ROBOTO);
            tvSentCount.setTypeface(Constants.ROBOTO);
            tvRecent.setTypeface(Constants.ROBOTO);
            tvDraft.setTypeface(Constants.ROBOTO);
            tvsent.setTypeface(Constants.ROBOTO);
            tvShowalllabels.setTypeface(Constants.ROBOTO);
            tvlabelcount.setTypeface(Constants.ROBOTO);
            tvMailId.setTypeface(Constants.ROBOTO);
            LinearLayout llInbox = (LinearLayout) llLayout.findViewById(R.id.llInbox),
                    llDraft = (LinearLayout) llLayout.findViewById(R.id.llDraft),
                    llSent = (LinearLayout) llLayout.findViewById(R.id.llSent),
                    llAllLabel = (LinearLayout) llLayout.findViewById(R.id.llAllLabel);
            tvMailId.setText(Mail2WorldPrefrences.getLoginName(this));
            // Each row's count and tag come straight from tbl_folder; a count of "0" shows empty,
            // and the tag keeps the stored lowercase folder name for the click handlers.
            Cursor cursor = Mail2WorldContentProvider.database.rawQuery("select newCount,foldrName from tbl_folder where foldrName='drafts' ",null);
            if(cursor!=null && cursor.moveToFirst())
            {
                if (cursor.getString(0).equalsIgnoreCase("0"))
                    tvDraftCount.setText("");
                else
                    tvDraftCount.setText("" + cursor.getString(0));
                llDraft.setTag("" + cursor.getString(1));
                cursor.close();
            }
            
            // The drafts cursor is closed inside the branch when it had a row; this check covers
            // the no-row case without closing it twice.
            if(cursor!=null && !cursor.isClosed())
            {
                cursor.close();
            }
            cursor = Mail2WorldContentProvider.database.rawQuery("select newCount,foldrName from tbl_folder where foldrName='sent items' ",null);
            if(cursor!=null && cursor.moveToFirst())
            {
                if (cursor.getString(0).equalsIgnoreCase("0"))
                    tvSentCount.setText("");
                else
                    tvSentCount.setText("" + cursor.getString(0));
                llSent.setTag("" + cursor.getString(1));
            }
            if(cursor!=null && !cursor.isClosed())
            {
                cursor.close();
            }
            cursor = Mail2WorldContentProvider.database.rawQuery("select newCount,foldrName from tbl_folder where foldrName='inbox' ",null);
            if(cursor!=null && cursor.moveToFirst())
            {
                Log.e("count", cursor.getString(0) + "==9");
                // Only the inbox count also hides negative values, as the header label does.
                if (!cursor.getString(0).contains("-")
                        && !cursor.getString(0).equalsIgnoreCase("0"))
                {
                    tvInboxCount.setText("" + cursor.getString(0));
                }
                else
                {
                    tvInboxCount.setText("");
                }
                llInbox.setTag("" + cursor.getString(1));
            }
            if(cursor!=null && !cursor.isClosed())
            {
                cursor.close();
            }
            // The row for the folder already on screen is hidden, so the drop-down offers only
            // other folders.
            if (strFrom.equalsIgnoreCase("Drafts"))
                llDraft.setVisibility(View.GONE);
            else if (strFrom.equalsIgnoreCase("Sent Items"))
                llSent.setVisibility(View.GONE);
            if (strFrom.equalsIgnoreCase("Inbox"))
                llInbox.setVisibility(View.GONE);
            llInbox.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent sentIntent = new Intent(InboxMail.this, InboxMail.class);
                    String str = v.getTag().toString();
                    // Only the first character is uppercased: "inbox" becomes "Inbox" and "sent
                    // items" becomes "Sent items", which still matches "Sent Items" because
                    // strFrom is always compared ignoring case.
                    str = new StringBuilder(String.valueOf(str.substring(0, 1).toUpperCase())).append(str.substring(1)).toString();
                    sentIntent.putExtra("from", str);
                    // Each folder opens as a new InboxMail instance, which runs the whole
                    // initialize sequence again.
                    startActivity(sentIntent);
                    InboxMail.this.popup.dismiss();
                }
            });
            llDraft.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent sentIntent = new Intent(InboxMail.this, InboxMail.class);
                    String str = v.getTag().toString();
                    str = new StringBuilder(String.valueOf(str.substring(0, 1).toUpperCase())).append(str.substring(1)).toString();
                    sentIntent.putExtra("from", str);
                    startActivity(sentIntent);
                    InboxMail.this.popup.dismiss();
                }
            });
            llSent.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent sentIntent = new Intent(InboxMail.this, InboxMail.class);
                    String str = v.getTag().toString();
                    str = new StringBuilder(String.valueOf(str.substring(0, 1).toUpperCase())).append(str.substring(1)).toString();
                    sentIntent.putExtra("from", str);
                    startActivity(sentIntent);
                    InboxMail.this.popup.dismiss();
                }
            });
            llAllLabel.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // The all-labels row opens the label list.
                    Intent intent = new Intent(InboxMail.this, LabelActivity.class);
                    intent.putExtra("from", "Inbox");
                    startActivity(intent);
                }
            });
        }
    }
    
    /**
     * initialize controls
     */
    private void initializeControls()
    {
        // All lookups are made inside rlInbox, so considerAsInbox has to inflate it before calling
        // this method.
        tvInboxcount = (TextView) rlInbox.findViewById(R.id.tvInboxcount);
        tvLoginMailID = (TextView) rlInbox.findViewById(R.id.tvLoginMailID);
        tvMailId = (TextView) rlInbox.findViewById(R.id.tvMailId);
        tvMailCount = (TextView) rlInbox.findViewById(R.id.tvMailCount);
        lvInbox = (RefreshableListView) rlInbox.findViewById(R.id.lvInbox);
        etSearch = (AutoCompleteTextView) rlInbox.findViewById(R.id.etSearch);
        llEmailId = (LinearLayout) rlInbox.findViewById(R.id.llEmailId);
        rlSearch = (RelativeLayout) rlInbox.findViewById(R.id.rlSearch);
        llComposeMail = (LinearLayout) rlInbox.findViewById(R.id.llComposeMail);
        llSearch = (LinearLayout) rlInbox.findViewById(R.id.llSearch);
        llRefresh = (LinearLayout) rlInbox.findViewById(R.id.llRefresh);
        llSearch = (LinearLayout) rlInbox.findViewById(R.id.llSearch);
        llMail = (LinearLayout) rlInbox.findViewById(R.id.llMail);
        llDelete = (LinearLayout) rlInbox.findViewById(R.id.llDelete);
        llMoreOption = (LinearLayout) rlInbox.findViewById(R.id.llMoreOption);
        tvHeader = (TextView) rlInbox.findViewById(R.id.tvHeader);
        llTopHeader = (LinearLayout) rlInbox.findViewById(R.id.llTopHeader);
        llHead = (LinearLayout) rlInbox.findViewById(R.id.llHead);
        btnComposeMail = (Button) rlInbox.findViewById(R.id.btnComposeMail);
        btnSearch = (Button) rlInbox.findViewById(R.id.btnSearch);
        btnLabel = (Button) rlInbox.findViewById(R.id.btnLabel);
        btnMail = (Button) rlInbox.findViewById(R.id.btnMail);
        btnMoreOption = (Button) rlInbox.findViewById(R.id.btnMoreOption);
        btnRefresh = (Button) rlInbox.findViewById(R.id.btnRefresh);
        btnDelete = (Button) rlInbox.findViewById(R.id.btnDelete);
        llSerachLayout = (LinearLayout) rlInbox.findViewById(R.id.llSerachLayout);
        llSelection = (LinearLayout) rlInbox.findViewById(R.id.llSelection);
        llNotif = (LinearLayout) rlInbox.findViewById(R.id.llNotification);
        ivSearchIcon = (ImageView) rlInbox.findViewById(R.id.ivSearchIcon);
        ivTickMark = (ImageView) rlInbox.findViewById(R.id.ivTickMark);
        tvMessage = (TextView) rlInbox.findViewById(R.id.tvMessage);
        tvHeader.setTypeface(Constants.ROBOTO_Bold);
        tvMailId.setTypeface(Constants.ROBOTO);
        tvMailCount.setTypeface(Constants.ROBOTO_Bold);
        tvMailId.setText(Mail2WorldPrefrences.getLoginName(this));
        tvSelectedCount = (TextView) rlInbox.findViewById(R.id.tvSelectedCount);
        pbRefresh = (ProgressBar) rlInbox.findViewById(R.id.pbRefresh) ;
        // Paging restarts at page 1 whenever the controls are rebuilt.
        pageNumber = 1;
    }
    
    /**
     * queue a move to deleted items for offline sync
     * @param mailEntryDao
     */
    private void offlineSyncDeleteOpeartion(MailEntryDao mailEntryDao)
    {
        // Only mails still flagged as selected are queued; a mail without the flag is neither
        // queued nor moved locally.
        if (mailEntryDao.select)
        {
            WSUrlDO wsUrlDO = new WSUrlDO();
            wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(this);
            wsUrlDO.paramTwo = mailEntryDao.id;
            wsUrlDO.paramThree = Mail2WorldPrefrences.getToken(this);
            // The queued request always targets Deleted Items, whatever tempFolderId the caller
            // set.
            wsUrlDO.paramFour = deleteFolderId;
            wsUrlDO.object = mailEntryDao;
            // encodeUrl only replaces spaces with %20 before the URL is stored for the later
            // replay.
            String strUrl = encodeUrl(ServiceUrls.getWSUrl(WSMethods.MOVE_TO_FOLDER, wsUrlDO));
            String requestBody = BuildXmlRequests.getMoveFolderXml(wsUrlDO.paramThree,
                    wsUrlDO.paramTwo, wsUrlDO.paramFour);
            final OfflineSyncDO offlineDeleteSyncDO = new OfflineSyncDO();
            offlineDeleteSyncDO.messageId = mailEntryDao.id;
            offlineDeleteSyncDO.RequestBody = requestBody;
            offlineDeleteSyncDO.RequestUrl = strUrl;
            offlineDeleteSyncDO.OperationType = Constants.OPERATION_TYPE_DELETE;
            // DeleteTime records when the record was queued; syncData later fetches records
            // through OfflineSyncDA.getOldMessage.
            offlineDeleteSyncDO.DeleteTime = System.currentTimeMillis();
            offlineDeleteSyncDO.SyncOnline = 1;
            offlineDeleteSyncDO.HttpMethod = "Put";
            // The mail leaves the list and moves locally to tempFolderId at once, before the
            // record is written.
            changeFolderState(mailEntryDao);
            (new Thread(new Runnable()
                {
                    public void run()
                    {
                        // The insert runs on a worker thread so the database write does not block
                        // the UI.
                        OfflineSyncDA.insertSingleMessage(offlineDeleteSyncDO);
                    }
                })).start();
        }
    }
    
    private View.OnClickListener click = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == btnComposeMail.getId())
            {
                Intent intent = new Intent(InboxMail.this, ComposeMail.class);
                startActivity(intent);
                // Flags that another screen was opened from here; onResume resets it.
                isComingFromMailDescription = true;
            }
            else if (v.getId() == btnDelete.getId())
            {
                // When the con_deleting preference is true the selection moves only after Yes.
                if (!Mail2WorldPrefrences.getKeyValueBoolean(InboxMail.this, "con_deleting", false))
                {
                    // Deletes the whole current selection straight away.
                    moveToDeleteFolder(deleteFolderId);
                }
                else
                    confirmDelete(null);
            }
            else if (v.getId() == btnSearch.getId())
            {
                AlertDialog.Builder ab = new AlertDialog.Builder(InboxMail.this);
                // The chooser opens with the first option checked; options 0, 1 and 2 open a new
                // search screen with searchFrom "to", "from" and "subject", carrying the current
                // boxId and folder name.
                ab.setSingleChoiceItems(strSearchOptions, 0,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                if (which == 0)
                                {
                                    Intent searchIntent = new Intent(
                                            InboxMail.this, InboxMail.class);
                                    searchIntent.putExtra("from", "Search");
                                    searchIntent.putExtra("boxId", boxId);
                                    searchIntent.putExtra("originalFrom",
                                            strFrom);
                                    searchIntent.putExtra("searchFrom", "to");
                                    startActivityForResult(searchIntent,
                                            STAR_SEARCH_REQUEST_CODE);
                                }
                                else if (which == 1)
                                {
                                    Intent searchIntent = new Intent(
                                            InboxMail.this, InboxMail.class);
                                    searchIntent.putExtra("from", "Search");
                                    searchIntent.putExtra("boxId", boxId);
                                    searchIntent.putExtra("originalFrom",
                                            strFrom);
                                    searchIntent.putExtra("searchFrom", "from");
                                    startActivityForResult(searchIntent,
                                            STAR_SEARCH_REQUEST_CODE);
                                }
                                else if (which == 2)
                                {
                                    Intent searchIntent = new Intent(
                                            InboxMail.this, InboxMail.class);
                                    searchIntent.putExtra("from", "Search");
                                    searchIntent.putExtra("boxId", boxId);
                                    searchIntent.putExtra("originalFrom",
                                            strFrom);
                                    searchIntent.putExtra("searchFrom",
                                            "subject");
                                    startActivityForResult(searchIntent,
                                            STAR_SEARCH_REQUEST_CODE);
                                }
                            }
                        });
                ab.show();
            }
            else if (v.getId() == btnLabel.getId())
            {
                // With a selection the label button moves mails, which needs a connection; without
                // one it opens the label list.
                if (vecMailEntriesTemp.size() != 0)
                {
                    // move to folder
                    if (isNetThere)
                    {
                        Vector<FolderDao> vecFolder = Mail2WorldApplication.getAllFolders();
                        // change folder name as per language
                        vecFolder = changLanguage(vecFolder);
                        showMoveOption(vecFolder, vecMailEntriesTemp,
                                getString(R.string.move));
                    }
                    else
                        showToast(getString(R.string.operation_internet_unavailabe));
                }
                else
                {
                    Intent intent = new Intent(InboxMail.this, LabelActivity.class);
                    intent.putExtra("from", "inbox");
                    startActivity(intent);
                }
            }
            else if (v.getId() == btnRefresh.getId())
            {
                // Refresh also ends long-press mode, and it does nothing while a pull-to-refresh
                // is still running.
                isLongPress = false;
                // show loader footer
                if (isNetThere)
                {
                    if (!isPullToRefresh)
                    {
                        pbRefresh.setVisibility(View.VISIBLE);
                        btnRefresh.setVisibility(View.GONE);
                        // Folders reload page 1 behind a loading footer; search reruns the current
                        // text only when it is not empty.
                        if (!strFrom.equalsIgnoreCase("Search"))
                        {
                            mailsAdapter.refresh(vecMailEntries);
                            showLoadingFooter();
                            pageNumber = 1;
                            getData(boxId, 1);
                        }
                        else if (!etSearch.getText().toString()
                                .equalsIgnoreCase(""))
                        {
                            String str = etSearch.getText().toString();
                            getSearchMailsResult(searchFrom, str);
                            new SearchHistoryBL(InboxMail.this).insertSearch(searchFrom, str);
                        }
                    }
                }
                else
                    showToast(getString(R.string.operation_internet_unavailabe));
            }
            else if (v.getId() == btnMail.getId())
            {
                // Chooses read or unread from the selection's counters; see
                // clickReadUnreadmailBtn.
                clickReadUnreadmailBtn();
            }
            else if (v.getId() == btnMoreOption.getId()
                    || v.getId() == llMoreOption.getId())
            {
                // The view stays disabled until the popup's dismiss listener re-enables
                // llMoreOption, which blocks a second popup from rapid taps.
                v.setClickable(false);
                v.setEnabled(false);
                showMoreOption(v);
            }
        }
    };
    
    /**
     * MailsAdapter renders its own shallow clone of the mail vector. Additions and removals need
     * refresh, while changes to flags on shared mail objects (select, read, isSwipe) appear after
     * any notify.
     */
    @SuppressWarnings("rawtypes")
    class MailsAdapter extends BaseAdapter
    {
        public Vector<MailEntryDao> vecMailEntry;
        /**
         * Today's date as year, two-digit month and two-digit day joined by "-", fixed when the
         * adapter is built; month 3 and day 5 become "03" and "05". getView compares it with each
         * mail's received date.
         */
        String strTime;
        
        @SuppressWarnings("deprecation")
        public MailsAdapter(Vector<MailEntryDao> vecMail)
        {
            vecMailEntry = (Vector<MailEntryDao>) vecMail.clone();
            Date date = new Date();
            // format date for comparisionw with time stamp
            strTime = String
                    .valueOf(date.getYear() + 1900)
                    + "-"
                    + ((date.getMonth() + 1 < 10) ? ("0" + (date.getMonth() + 1))
                            : "" + (date.getMonth() + 1))
                    + "-"
                    + ((date.getDate() < 10) ? ("0" + date.getDate()) : date
                            .getDate());
        }
        
        @Override
        public int getCount()
        {
            // A null copy counts as an empty list.
            return vecMailEntry != null ? vecMailEntry.size() : 0;
        }
        
        @Override
        public Object getItem(int arg0)
        {
            return null;
        }
        
        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2)
        {
            // The index is into the adapter's copy, which can differ from vecMailEntries until the
            // next refresh.
            final MailEntryDao mailEntry = vecMailEntry.get(position);
            // Rows are recycled through a ViewHolder kept in the view's tag, so every visual state
            // below is set on every bind to clear what the previous mail left.
            if (convertView == null)
            {
                convertView = (LinearLayout) inflater.inflate(R.layout.mail_cell, null);
                holder = new ViewHolder();
                holder.llMain = (LinearLayout) convertView.findViewById(R.id.llMain) ;
                holder.llSwipeLeft = (LinearLayout)convertView.findViewById(R.id.llSwipeView);
                holder.llSwipeRight = (LinearLayout)convertView.findViewById(R.id.llSwipeRight);
                holder.tvMailTitle = (TextView) convertView.findViewById(R.id.tvMailTitle);
                holder.ivAttachImage = (ImageView) convertView.findViewById(R.id.ivAttachImage);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvMailDescription = (TextView) convertView.findViewById(R.id.tvMailDescription);
                holder.ivStar = (ImageView) convertView.findViewById(R.id.ivStar);
                holder.ivCheckBox = (ImageView) convertView.findViewById(R.id.ivCheckBox);
                holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
                holder.ivUndo = (ImageView) convertView.findViewById(R.id.ivUndo);
                holder.iv_move = (ImageView) convertView.findViewById(R.id.iv_move);
                holder.iv_read_unread = (ImageView) convertView.findViewById(R.id.iv_read_unread);
                holder.iv_block_only = (ImageView) convertView.findViewById(R.id.iv_block_only);
                holder.iv_block_delete = (ImageView) convertView.findViewById(R.id.iv_block_delete);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                holder.iv_Undo = (ImageView) convertView.findViewById(R.id.iv_Undo);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvMailTitle.setTextColor(mailEntry.colorCode);
            /* swipe left and right */
            if (mailEntry.isSwipe)
            {
                holder.llMain.setVisibility(View.GONE);
                holder.llSwipeLeft.setVisibility(View.GONE);
                holder.llSwipeRight.setVisibility(View.VISIBLE);
                if(mailEntry.read)
                    holder.iv_read_unread.setBackgroundResource(R.drawable.unread_mail_icon);
                 else
                    holder.iv_read_unread.setBackgroundResource(R.drawable.read_mail_icon);
            }
            else
            {
                holder.llMain.setVisibility(View.VISIBLE);
                holder.llSwipeLeft.setVisibility(View.GONE);
                holder.llSwipeRight.setVisibility(View.GONE);
            }
            holder.btnDelete.setOnClickListener(new android.view.View.OnClickListener()
            {
                public void onClick(View v)
                {

                    // This single mail joins the selection and moves to Deleted Items; when the
                    // con_deleting preference is true, only after Yes.
                    if (!Mail2WorldPrefrences.getKeyValueBoolean(
                            InboxMail.this, "con_deleting", false))
                    {
                        mailEntry.select = true;
                        vecMailEntriesTemp.add(mailEntry);
                        moveToDeleteFolder(deleteFolderId);
                        // Resetting the swipe position to 0 lets the next swipe start clean.
                        selectedSwipePosition = 0 ;
                    }
                    else
                        confirmDelete(mailEntry);
                }
                
            });
            holder.ivUndo.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // Undo only closes the strip; no request is sent.
                    selectedSwipePosition = 0;
                    mailEntry.isSwipe = false;
                    notifyDataSetChanged();
                }
            });
            
            holder.iv_Undo.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    selectedSwipePosition = 0;
                    mailEntry.isSwipe = false;
                    notifyDataSetChanged();
                }
            });
            
            holder.iv_move.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // Moving a single mail wraps it in its own vector so the checkbox selection is
                    // untouched; the move dialog needs a connection.
                    if (isNetThere)
                    {
                        Vector<MailEntryDao> tempvec = new Vector<MailEntryDao>();
                        tempvec.add(mailEntry);
                        Vector<FolderDao> vecFolders = Mail2WorldApplication.getAllFolders();
                        vecFolders = changLanguage(vecFolders);
                        showMoveOption(vecFolders, tempvec,getString(R.string.move));
                        mailEntry.isSwipe = false ; 
                    }
                    else
                        showToast(getString(R.string.operation_internet_unavailabe));
                }
            });
            
            holder.iv_read_unread.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    Vector<MailEntryDao> tempvec = new Vector<MailEntryDao>();
                    tempvec.add(mailEntry);
                    // Toggles the mail's read state through changeReadState, which also clears the
                    // selection counters and restores the normal bar.
                    if (mailEntry.read)
                        changeReadState(tempvec, false);
                    else
                        changeReadState(tempvec, true);
                    mailEntry.isSwipe = false ; 
                }
            });
        
            holder.iv_block_only.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    if (isNetThere)
                    {
                        Vector<MailEntryDao> tempvec = new Vector<MailEntryDao>();
                        tempvec.add(mailEntry);
                        // Block only: the sender is blocked and the mail stays in the list.
                        blockMail(tempvec, false, null);
                        mailEntry.isSwipe = false ;
                    }
                    else
                        showToast(getString(R.string.operation_internet_unavailabe));
                }
            });
            
            holder.iv_block_delete.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    if (isNetThere)
                    {
                        Vector<MailEntryDao> tempvec = new Vector<MailEntryDao>();
                        tempvec.add(mailEntry);
                        // Block and delete: the sender is blocked and the mail moves to Deleted
                        // Items.
                        blockMail(tempvec, true, deleteFolderId);
                        mailEntry.isSwipe = false ; 
                    }
                    else
                        showToast(getString(R.string.operation_internet_unavailabe));
                }
            });
            
            holder.iv_delete.setOnClickListener(new android.view.View.OnClickListener()
            {
                public void onClick(View v)
                {

                    if (!Mail2WorldPrefrences.getKeyValueBoolean(
                            InboxMail.this, "con_deleting", false))
                    {
                        mailEntry.select = true;
                        vecMailEntriesTemp.add(mailEntry);
                        moveToDeleteFolder(deleteFolderId);
                        selectedSwipePosition = 0 ;
                    }
                    else
                        confirmDelete(mailEntry);
                }
                
            });
            
            /* swipr left and right code end */
            if (Mail2WorldPrefrences.getKeyValueBoolean(
                    InboxMail.this, "hide_checkbox", false))
            {
                // With checkboxes hidden, titles are indented by 10 times px, except in Sent
                // Items.
                holder.ivCheckBox.setVisibility(View.GONE);
                if(!strFrom.equalsIgnoreCase("Sent Items"))
                {
                    holder.tvMailTitle.setPadding((int) (10 * px), 0, 0, 0);
                    convertView.findViewById(R.id.llArrowSubject).setPadding((int) (10 * px), 0, 0, 0);
                }
            }
            else
            {
                holder.ivCheckBox.setVisibility(View.VISIBLE);
            }
            holder.tvMailTitle.setTypeface(Constants.ROBOTO);
            holder.tvTime.setTypeface(Constants.ROBOTO);
            holder.tvMailDescription.setTypeface(Constants.ROBOTO);
            if (mailEntry.attachment)
                holder.ivAttachImage.setVisibility(View.VISIBLE);
            else
                holder.ivAttachImage.setVisibility(View.GONE);
            // Sent Items and Drafts show the recipient instead of the sender. Up to 25 characters
            // show in full; longer ones keep the first 24 followed by "...", so a 30-character
            // address shows 24 characters plus the dots.
            if (strFrom.equalsIgnoreCase("Drafts")
                    || strFrom.equalsIgnoreCase("Sent Items"))
                holder.tvMailTitle.setText(((mailEntry.toEmail.length() <= 25) ? mailEntry.toEmail
                        : mailEntry.toEmail.substring(0, 24) + "..."));
            else
                holder.tvMailTitle.setText(mailEntry.from.equalsIgnoreCase("") ? mailEntry.fromEmail
                        : mailEntry.from);
            // received is split at "T" into a date part and a time part, and the time part is cut
            // to its first 7 characters before Tools.covertTime formats it.
            String[] strDateTime = mailEntry.received.split("T");
            String _strTime = strDateTime[1].substring(0, 7);
            // Today's mails show only the time, yesterday's the yesterday label and the time,
            // older ones the date and the time.
            if (strDateTime[0].equalsIgnoreCase(strTime))
            {
                _strTime = Tools.covertTime(_strTime);
                holder.tvTime.setText(_strTime);
            }
            else if(Tools.checkYesterdayDate(strDateTime[0]))
            {
                holder.tvTime.setText(getResources().getString(R.string.yesterday) + " " + Tools.covertTime(_strTime)); 
            }
            else 
                holder.tvTime.setText(Tools.covertDate(strDateTime[0]) + " " + Tools.covertTime(_strTime));
            holder.tvMailDescription.setText(Tools.convertHtmlToString(mailEntry.title));
            holder.tvMailDescription.setTextColor(Color.BLACK);
            // Selected rows turn blue with a checked box; the next block then gives unselected
            // rows a plain background for read mail, or a darker one with bold text for unread
            // mail.
            if (mailEntry.select)
            {
                holder.ivCheckBox.setBackgroundResource(R.drawable.checkbox_on);
                
                convertView.setBackgroundResource(R.drawable.blue_bg);
            }
            else
            {
                holder.ivCheckBox.setBackgroundResource(R.drawable.checkbox_off);
                convertView.setBackgroundResource(R.drawable.gray_bg);
            }

            if (!mailEntry.select)
            {
                if (mailEntry.read)
                {
                    convertView.setBackgroundResource(R.drawable.gray_bg);
                    holder.tvMailTitle.setTypeface(Constants.ROBOTO);
                    holder.tvTime.setTypeface(Constants.ROBOTO);
                }
                else
                {
                    convertView.setBackgroundResource(R.color.lyt_grey_sec);
                    holder.tvMailTitle.setTypeface(Constants.ROBOTO_Bold);
                    holder.tvTime.setTypeface(Constants.ROBOTO_Bold);
                }
            }
            // The star image follows colorFlag: "Blue", "Red", "Yellow" and "Green" have their own
            // images, and a mail without followup shows the plain star.
            if (mailEntry.followup)
            {
                if (mailEntry.colorFlag.equalsIgnoreCase("Blue"))
                    holder.ivStar.setBackgroundResource(R.drawable.star_large_b);
                else if (mailEntry.colorFlag.equalsIgnoreCase("Red"))
                    holder.ivStar.setBackgroundResource(R.drawable.star_large_r);
                else if (mailEntry.colorFlag.equalsIgnoreCase("Yellow"))
                    holder.ivStar.setBackgroundResource(R.drawable.star_large_h);
                else if (mailEntry.colorFlag.equalsIgnoreCase("Green"))
                    holder.ivStar.setBackgroundResource(R.drawable.star_large_g);
            }
            else
                holder.ivStar.setBackgroundResource(R.drawable.star_large);
            // Reset on every bind so a recycled row never inherits another row's pending click.
            holder.ivStar.setTag(R.string.about, 0);// 0 means no click is pending
            // A single tap opens the star dialog for just this mail, and a double tap clears its
            // star. Both are ignored while a selection exists, and both first close any swiped
            // row.
            holder.ivStar.setOnClickListener(new DoubleClickListener()
            {
                @Override
                public void onSingleClick(View v) {
                    if (vecMailEntriesTemp != null && vecMailEntriesTemp.size() > 0)
                        return;
                    for (MailEntryDao mailenrtydao : vecMailEntries)
                    {
                        if (mailenrtydao.isSwipe)
                        {
                            isSwipecheck = true;
                            mailenrtydao.isSwipe = false;
                            mailsAdapter.refresh(vecMailEntries);
                        }
                    }
                    if (isSwipecheck)
                    {
                        isSwipecheck = false;
                    }
                    // The one-mail star vector is emptied and refilled so each dialog acts on just
                    // the tapped mail.
                    if (vecMailEntriesTempStar != null && vecMailEntriesTempStar.size() > 0)
                        vecMailEntriesTempStar.clear();
                    vecMailEntriesTempStar.add(mailEntry);
                    showStarOption(strStarOptions, getString(R.string.Star), true, vecMailEntriesTempStar);
                }
                @Override
                public void onDoubleClick(final View v)
                {
                    if (vecMailEntriesTemp != null && vecMailEntriesTemp.size() > 0)
                        return;
                    for (MailEntryDao mailenrtydao : vecMailEntries)
                    {
                        if (mailenrtydao.isSwipe)
                        {
                            isSwipecheck = true;
                            mailenrtydao.isSwipe = false;
                            mailsAdapter.refresh(vecMailEntries);
                        }
                    }
                    if (isSwipecheck)
                    {
                        isSwipecheck = false;
                    }
                    if (vecMailEntriesTempStar != null && vecMailEntriesTempStar.size() > 0)
                        vecMailEntriesTempStar.clear();
                    vecMailEntriesTempStar.add(mailEntry);
                    
                    // The star is cleared 10 ms later: isForStar false sets followup to false and
                    // colorFlag to "Clear Star" through switchtoFlag, and the image goes back to
                    // the plain star without waiting for a rebind.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isForStar = false;
                            switchtoFlag(isForStar, true, "Clear Star", vecMailEntriesTempStar);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    v.setBackgroundResource(R.drawable.star_large);
                                    LogUtils.errorLog("i = 4", "Clear Star" + "--- service hited");
                                }
                            });
                        }
                    }, 10);
                }
            });
            // Final copy of the row view so the checkbox listener can recolour the whole row.
            final View view = convertView;
            // The checkbox listener reads its mail back from this tag.
            holder.ivCheckBox.setTag(mailEntry); 
            // The checkbox always toggles selection, whatever the mode, and keeps the read and
            // unread counters in step like a row tap.
            holder.ivCheckBox.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    for (MailEntryDao mailenrtydao : vecMailEntries)
                    {
                        if (mailenrtydao.isSwipe)
                        {
                            isSwipecheck = true;
                            mailenrtydao.isSwipe = false;
                            mailsAdapter.refresh(vecMailEntries);
                        }
                    }
                    if (isSwipecheck)
                    {
                        isSwipecheck = false;
                    }
                    LogUtils.errorLog("click", "checkbox");
                    MailEntryDao mailEntry = (MailEntryDao) v.getTag();
                    if (!vecMailEntriesTemp.contains(mailEntry))
                    {
                        mailEntry.position = position;
                        mailEntry.select = true;
                        vecMailEntriesTemp.add(mailEntry);
                        if (vecMailEntriesTemp.size() == 1)
                            setOptionBottom(0);
                        view.setBackgroundResource(R.drawable.blue_bg);
                        v.setBackgroundResource(R.drawable.checkbox_on);
                        if (mailEntry.read)
                            ++checkPrevStatusRead;
                        else
                            ++checkPrevStatusUnRead;
                        changeReadUnreadMsgBtn();
                    }
                    else
                    {
                        mailEntry.position = -1;
                        mailEntry.select = false;
                        vecMailEntriesTemp.remove(mailEntry);
                        if (mailEntry.read)
                        {
                            --checkPrevStatusRead;
                            view.setBackgroundResource(R.drawable.gray_bg);
                        }
                        else
                        {
                            view.setBackgroundResource(R.color.lyt_grey_sec);
                            --checkPrevStatusUnRead;
                        }
                        changeReadUnreadMsgBtn();
                        if (vecMailEntriesTemp.size() == 0)
                        {
                            setOptionBottom(1);
                            clearSelMsgCount();
                        }
                        v.setBackgroundResource(R.drawable.checkbox_off);
                    }
                    tvSelectedCount.setText(String.valueOf(vecMailEntriesTemp.size()) + " " + getString(R.string.selected));
                }
            });
            // The item click listener reads the row's mail from this tag.
            holder.llMain.setTag(mailEntry);
            LogUtils.errorLog("msg list getview PageNumber", position + "getview");
            // Paging: the row at position totalCount minus one is the folder's last mail, so the
            // footer hides there; with a total of 250 that is position 249.
            if (position == (totalCount - 1))
            {
                llFooter.setVisibility(View.GONE);
            }
            else if (!strFrom.equalsIgnoreCase("Search") && !isPullToRefresh)
            {
                // Online with exactly pageNumber full pages loaded, any row from the halfway point
                // on loads the next page; with 100 mails on page 1, binding row 50 requests page
                // 2. CallNextService raises pageNumber at once, so later rows fail the size check
                // until that page arrives.
                if (isNetThere
                        && vecMailEntry.size() == (pageNumber * 100))
                {
                    if (position >= ((pageNumber * 100) - (100 / 2))
                            && !strFrom.equalsIgnoreCase("Search"))
                    {
                        CallNextService();
                    }
                }
                else if (!isNetThere
                        && vecMailEntry.size() == (pageNumber * 100))
                {
                    if (position == ((pageNumber * 100) - 1)
                            && !strFrom.equalsIgnoreCase("Search"))
                    {
                        CallNextService();
                    }
                }
                else if (!isNetThere
                        && (pageNumber == 1)
                        && (position == vecMailEntry.size() - 1)
                        && !strFrom.equalsIgnoreCase("Search"))
                {
                    showNoInternetFooter();
                    btnFooterRefresh.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (isNetThere)
                            {
                                callFirstPageService();
                            }
                            else
                            {
                                showToast(getString(R.string.internet_message_availability));
                            }
                        }
                    });
                }
            }
            // Every row gets a fixed height of 70 times px.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (70 * px)));
            return convertView;
        }
        
        public void refresh(Vector<MailEntryDao> vecMail)
        {
            if (vecMail != null)
            {
                // A null argument keeps the previous copy but still notifies, which redraws
                // changed flags.
                vecMailEntry = (Vector<MailEntryDao>) vecMail.clone();
                LogUtils.errorLog("Time Taken", "Refresh " + vecMail.size());
            }
            // Notifying through runOnUiThread lets background threads, such as getLocalMails and
            // syncData, call refresh.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyDataSetChanged();
                }
            });
        } 
    }
    
    /**
     * set Option Bottom button
     */
    private void setOptionBottom(int no)
    {
        // Option 0 is the selection bar (delete, read state, more) and any other value the normal
        // bar (compose, search, refresh). Search screens also hide the header and the account row,
        // and show the search bar only outside selection.
        if (!strFrom.equalsIgnoreCase("Search"))
        {
            if (no == 0)
            {
                llComposeMail.setVisibility(View.GONE);
                llDelete.setVisibility(View.VISIBLE);
                llSearch.setVisibility(View.GONE);
                llMail.setVisibility(View.VISIBLE);
                llMoreOption.setVisibility(View.VISIBLE);
                llRefresh.setVisibility(View.GONE);
                llHead.setVisibility(View.GONE);
                llSelection.setVisibility(View.VISIBLE);
            }
            else
            {
                llComposeMail.setVisibility(View.VISIBLE);
                llDelete.setVisibility(View.GONE);
                llSearch.setVisibility(View.VISIBLE);
                llMail.setVisibility(View.GONE);
                llMoreOption.setVisibility(View.GONE);
                llRefresh.setVisibility(View.VISIBLE);
                llHead.setVisibility(View.VISIBLE);
                llSelection.setVisibility(View.GONE);
            }
        }
        else if (strFrom.equalsIgnoreCase("Search"))
        {
            tvMailCount.setVisibility(View.GONE);
            llEmailId.setVisibility(View.GONE);
            rlSearch.setVisibility(View.VISIBLE);
            llEmailId.setVisibility(View.GONE);
            llSearch.setVisibility(View.GONE);
            llHead.setVisibility(View.GONE);
            if (no == 0)
            {
                llSerachLayout.setVisibility(View.GONE);
                llSelection.setVisibility(View.VISIBLE);
                llDelete.setVisibility(View.VISIBLE);
                llMoreOption.setVisibility(View.VISIBLE);
                llComposeMail.setVisibility(View.GONE);
                llRefresh.setVisibility(View.GONE);
                llMail.setVisibility(View.VISIBLE);
            }
            else
            {
                llSerachLayout.setVisibility(View.VISIBLE);
                llSelection.setVisibility(View.GONE);
                llDelete.setVisibility(View.GONE);
                llMoreOption.setVisibility(View.GONE);
                llComposeMail.setVisibility(View.VISIBLE);
                llRefresh.setVisibility(View.VISIBLE);
                llMail.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        // Only the notification fields are updated from the new intent; getIntent still returns
        // the original intent because setIntent is not called.
        super.onNewIntent(intent);
        isFromNotification = intent.getExtras().getBoolean("isNotification");
        notificationDao = (NotificationDao) intent.getExtras().get("notificationDao");
    }
    
    /**
     * registration of broadcasts
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        IntentFilter internefilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        // One receiver is registered for both connectivity and Wi-Fi state broadcasts, so its
        // onReceive sees both actions and onDestroy unregisters it once.
        registerReceiver(internetReceiver, internefilter);
        internefilter = new IntentFilter("android.net.wifi.STATE_CHANGE");
        registerReceiver(internetReceiver, internefilter);
    }
    
    /**
     * isLangChange
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Registered on every resume, so a draft change saved while this screen was hidden reloads
        // the list once it is back.
        IntentFilter internefilter = new IntentFilter("com.gardania.mail2world.ACTION.DRAFTS");
        registerReceiver(broacastDraftSync, internefilter);
        isLongPress = false;
        isComingFromMailDescription = false;
        // After a language change the option arrays are reloaded so dialogs use the new strings;
        // the global flag is reset so this runs once.
        if (Constants.isLanguageChanged)
        {
            Constants.isLanguageChanged = false;
            strSearchOptions = getResources().getStringArray(R.array.search_option);
            strStarOptions = getResources().getStringArray(R.array.star_option);
            strStarColor = getResources().getStringArray(R.array.star_color);
            strReadOptions = getResources().getStringArray(R.array.read_option);
            strBlockOptions = getResources().getStringArray(R.array.bock_option);
        }
        if (strFrom != null)
        {
            tvHeader.setText(changFolderName(strFrom));
            tvHeader.setTag(strFrom);
        }
        tvLoginMailID.setText(Mail2WorldPrefrences.getLoginName(this));
        
        // A launch from a notification shows the banner and fetches page 1 again;
        // bindResultedMails hides the banner afterwards.
        if (isFromNotification)
        {
            llNotif.setVisibility(View.VISIBLE);
            getData(boxId, 1);
        }
        else
        {
            llNotif.setVisibility(View.GONE);
        }
        // The stored notification value is cleared each time the list is shown.
        Mail2WorldPrefrences.clearValue(this, "notification_key");
        updateUnReadMsgCount();
    }
    
    /**
     * update un read msg count
     */
    private void updateUnReadMsgCount()
    {
        // The header tag holds the folder name set in considerAsInbox, lowercased to match the
        // stored name; errors are printed and the cursor is closed in the finally block.
        if(tvHeader.getTag() != null){
            try{
                cursor = Mail2WorldContentProvider.database.rawQuery("select newCount from tbl_folder where foldrName=? ",
                        new String[] { (tvHeader.getTag()).toString().toLowerCase() });
                if (cursor != null && cursor.moveToFirst())
                {
                    Log.e("count", cursor.getString(0) + "==10");
                    // A negative or zero count shows an empty label, like everywhere else the
                    // unread count is displayed.
                    if (!cursor.getString(0).contains("-")
                            && !cursor.getString(0).equalsIgnoreCase("0"))
                    {
                        tvInboxcount.setText("" + cursor.getString(0));
                    }
                    else
                    {
                        tvInboxcount.setText("");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally{
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }
        }
    }
    
    /**
     * unregister broadcasts
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Leaving Deleted Items removes that folder's mails from the local database.
            if (strFrom != null
                    && strFrom.equalsIgnoreCase("deleted Items"))
            new MailEntryDA().deleteMailsInFolder(deleteFolderId);
            // Every receiver registered by this screen is unregistered here; newMessage only
            // outside search, matching where it was registered.
            unregisterReceiver(internetReceiver);
            unregisterReceiver(broadMailDetail);
            unregisterReceiver(broacastDraftSync);
            if (!strFrom.equalsIgnoreCase("Search"))
                unregisterReceiver(newMessage);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Sync Action
     */
    private void syncData()
    {
        try
        {
            (new Thread(new Runnable()
            {
                // Runs on a worker thread: the record fetched from the offline queue is dispatched
                // by its operation type, and the business-layer reply reaches onDataRetreived or
                // onDataRetreivalFailed, which remove or update the record and call syncData
                // again. The chain continues until the queue is empty.
                public void run()
                {
                    OfflineSyncDO offlineDeleteSyncDO = OfflineSyncDA.getOldMessage();
                    if (offlineDeleteSyncDO != null)
                    {
                        if (isNetThere)
                        {
                            // Deletes, stars and read-state changes replay their stored body
                            // against this activity as listener; a queued compose starts
                            // OperationService instead, and no callback here restarts the chain
                            // after it.
                            if (offlineDeleteSyncDO.OperationType.equalsIgnoreCase(Constants.OPERATION_TYPE_DELETE))
                                new FolderBL(InboxMail.this).deleteOfflineData(InboxMail.this, offlineDeleteSyncDO, offlineDeleteSyncDO.messageId, offlineDeleteSyncDO.RequestBody);
                            else if (offlineDeleteSyncDO.OperationType.equalsIgnoreCase(Constants.OPERATION_TYPE_STAR))
                                (new MailsBL(InboxMail.this)).switchtoFlagOffline(offlineDeleteSyncDO.messageId, InboxMail.this, offlineDeleteSyncDO,offlineDeleteSyncDO.RequestBody);
                            else if (offlineDeleteSyncDO.OperationType.equalsIgnoreCase(Constants.OPERATION_TYPE_READ))
                                (new MailsBL(InboxMail.this)).setReadStateOffline(offlineDeleteSyncDO.messageId, true, InboxMail.this, offlineDeleteSyncDO);
                            else if (offlineDeleteSyncDO.OperationType.equalsIgnoreCase(Constants.OPERATION_TYPE_UNREAD))
                                (new MailsBL(InboxMail.this)).setReadStateOffline(offlineDeleteSyncDO.messageId, false, InboxMail.this, offlineDeleteSyncDO);
                            else if (offlineDeleteSyncDO.OperationType.equalsIgnoreCase(Constants.OPERATION_TYPE_COMPOSE_MAIL))
                            {
                                Intent intent = new Intent(InboxMail.this, OperationService.class);
                                startService(intent);
                            }
                        }
                    }
                    else
                    {
                        // With an empty queue, folder screens refresh the list and may load the
                        // next page. With pageNumber 2 and 150 loaded mails, 200 % 150 = 50
                        // reaches the threshold and CallNextService runs; with 200 mails the
                        // remainder is 0 and nothing happens.
                        if (!strFrom.equalsIgnoreCase("Search"))
                        {
                            mailsAdapter.refresh(vecMailEntries);
                            if (totalCount > 0 && pageNumber > 0 
                                    && vecMailEntries.size() > 0 
                                    && ((pageNumber * 100) % vecMailEntries.size()) >= (100/2))
                                runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        // CallNextService touches the footer, so it is posted to
                                        // the UI thread.
                                        CallNextService();
                                    }
                                });
                        }
                    }
                }
            })).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v)
    {
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = true;
        // The menu key closes an open popup or opens the settings and sign-out menu anchored on
        // tvMailId.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            if ((popup != null) && popup.isShowing())
                popup.dismiss();
            else
            {
                showMenu(tvMailId);
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back with a popup open only closes the popup; super is not called for that key
            // press.
            if ((popup != null) && popup.isShowing())
            {
                popup.dismiss();
                flag = false;
            }
            else
            {
                flag  = super.onKeyDown(keyCode, event);
            }
        }
        else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }
    
    /**
     * on Activity Paused
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            // Closing the popup on pause keeps it from staying attached to a window that is no
            // longer in front.
            if (popup != null && popup.isShowing())
               popup.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * call first service
     */
    private void callFirstPageService()
    {
        // Reloads page 1 behind the loading footer in folders; offline it shows the no-internet
        // footer, whose button calls this same method again.
        if (isNetThere)
        {
            pageNumber = 1;
            if (!strFrom.equalsIgnoreCase("Search"))
            {
                llFooter.setVisibility(View.VISIBLE);
                showLoadingFooter();
                getData(boxId, 1);
            }
        }
        else
        {
            showNoInternetFooter();
            btnFooterRefresh.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    callFirstPageService();
                }
            });
        }
    }
    
    /**
     * after lv scroll, calling next service
     */
    private void CallNextService()
    {
        // Loads the next page only while the server total exceeds the loaded count.
        // updatePageNumber first lowers pageNumber to the pages actually loaded: if an earlier
        // attempt raised it to 2 but only 100 mails arrived, it goes back to 1 and page 2 is
        // requested again.
        if (isNetThere)
        {
            Log.i("", "online msg list getview load new page PageNumber "
                    + pageNumber + " service call");
            if (totalCount > vecMailEntries.size())
            {
                updatePageNumber();
                    llFooter.setVisibility(View.VISIBLE);
                    showLoadingFooter();
                    getData(boxId, ++pageNumber);
                    Log.i("", "online msg list getview load new page PageNumber "
                            + pageNumber + " service call");
            }
            else
                    llFooter.setVisibility(View.GONE);
        }
        else if (!isNetThere)
        {
            Log.i("", "offline msg list getview load new page PageNumber "
                    + pageNumber + " service call");
            // Offline, the footer offers a retry that calls this method again, but only once
            // isNetThere has turned true.
            showNoInternetFooter();
            btnFooterRefresh.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    if (isNetThere)
                    {
                        CallNextService();
                    }
                }
            });
        }
    }
    
    /**
     * change flag status
     */
    public void changeFlagStatus(boolean status, MailEntryDao mailDao)
    {
        // isForStar is set for this call; the FLAG_STATUS reply stores the new star state in the
        // database.
        isForStar = status;
        (new MailsBL(this)).switchtoFlag(mailDao.id, status, "", this, mailDao);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * update read status in DB
     */
    private void changeReadStateResponse(Object mailDao, boolean state)
    {
        // Called on a READ_STATUS reply to save the state in the database; the list objects were
        // already updated in changeReadState.
        MailEntryDao mailEntryDao = (MailEntryDao) mailDao;
        // update read state
        (new MailEntryDA()).updateReadStatus(mailEntryDao.id, state);
    }
    
    /**
     * update custom folder status on delete opeartion 
     */
    @SuppressWarnings("rawtypes")
    public void changeFolderState(Object payload)
    {
        // Used both for MOVE_TO_FOLDER replies and for offline deletes: the mail object leaves
        // vecMailEntries, and its database row moves to tempFolderId, which moveMail and
        // moveToDeleteFolder set before sending their requests.
        MailEntryDao mailEntryFolderDao = (MailEntryDao) payload;
        if (vecMailEntries == null)
        {
            Cursor cursor = getContentResolver()
                    .query(FolderTable.getContentUri(),
                            new String[] { "_id", "folder_id" },
                            "foldrName = ?",
                            new String[] { strFrom.toLowerCase() }, null);
            cursor.moveToFirst();
            isFromSearch = false;
            for (int i = 0; i < cursor.getCount(); i++)
                boxId = cursor.getString(1);
            cursor.close();
            getLocalMails(boxId);
        }
        vecMailEntries.remove(mailEntryFolderDao);
        (new MailEntryDA()).moveFolder(mailEntryFolderDao.id, tempFolderId);
        // The refresh is posted because replies can arrive off the UI thread.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                mailsAdapter.refresh(vecMailEntries);
            }
        });
    }
    
    @Override
    public void onDataRetreived(BLData responseData)
    {
        if (responseData != null)
        {
            // The base class sees every reply first; a token-expiry flag on any reply other than
            // LOGIN leads to a single tokenExpMessage, guarded by isErrorOfToken.
            super.onDataRetreived(responseData);
            if ((responseData.getMethodName() != BLMethods.LOGIN)
                    && responseData.isTokenExpire && !isErrorOfToken)
            {
                isErrorOfToken = true;
                tokenExpMessage();
                return;
            }
            switch (responseData.getMethodName())
            {
                case USER_INFOMATION:
                    // When the "mobile_email" preference is false, a block-user broadcast is sent
                    // and clearCache runs; otherwise the contacts are fetched from both contact
                    // servers on the UI thread.
                    if (!(Mail2WorldPrefrences.getKeyValueBoolean(Mail2WorldApplication.mContext, "mobile_email", false)))
                    {
                        Intent intent = new Intent();
                        intent.setAction("com.gardania..mail2world.BLOCKUSER");
                        sendBroadcast(intent);
                        clearCache();
                    } else {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                // getting contacts from mail server
                                new LoginBL(InboxMail.this).getContactsFromServer(InboxMail.this, InboxMail.this);
                                new LoginBL(InboxMail.this).getContactsFromServer1(InboxMail.this, InboxMail.this);
                            }
                        });
                    }
                    break;
                case FOLDER:
                    // A new folder list may carry new counts, so the header count is read again
                    // from the stored folder row.
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            Cursor cursor = Mail2WorldContentProvider.database.rawQuery("select newCount from tbl_folder where foldrName=? ",
                                    new String[] { tvHeader.getTag().toString().toLowerCase() });
                            if (cursor.moveToFirst())
                            {
                                Log.e("count", cursor.getString(0) + "==11");
                                if (!cursor.getString(0).contains("-")
                                        && !cursor.getString(0).equalsIgnoreCase("0"))
                                {
                                    tvInboxcount.setText("" + cursor.getString(0));
                                }
                                else
                                {
                                    tvInboxcount.setText("");
                                }
                            }
                            cursor.close();
                        }
                    });
                    break;
                // The search loader is hidden before binding, so it closes even when the results
                // are empty.
                case SEARCH_MAIL:
                    hideLoder();
                    bindResultedMails(responseData.getData());
                    break;
                case GET_MAILS:
                case ALL_MAIL:
                    bindResultedMails(responseData.getData());
                    break;
                // The reply data holds the star flag at index 0 and the colour at index 1, and
                // both are written to the mail's database row.
                case FLAG_STATUS:
                    Vector<Object> vec = (Vector<Object>) responseData.getData();
                    MailEntryDao maildao = (MailEntryDao) responseData.getPayload();
                    (new MailEntryDA()).updateStarStatus(maildao.id, (Boolean) vec.get(0), vec.get(1).toString());
                    break;
                // A replayed offline operation succeeded: its record is deleted and syncData moves
                // on to the next one.
                case FLAG_STATUS_OFFLINE:
                case READ_STATUS_OFFLINE:
                case DELETE_OFFLINE:
                    if (responseData != null && responseData.getPayload() != null)
                    {
                            OfflineSyncDO mail = (OfflineSyncDO) responseData.getPayload();
                            OfflineSyncDA.deleteMessage(mail.messageId, mail.OperationType);
                            syncData();
                    }
                    break;
                case READ_STATUS:
                    changeReadStateResponse(responseData.getPayload(), (Boolean) responseData.getData());
                    break;
                case MOVE_TO_FOLDER:
                    changeFolderState(responseData.getPayload());
                    break;
                // Each contacts reply that carries a String parses its own downloaded contacts
                // file.
                case GET_CONTACTS_FROM_SERVER:
                    LogUtils.errorLog("GET_CONTACTS_FROM_SERVER", "come");
                    if (responseData.data != null && responseData.data instanceof String)
                        Tools.parseEmailContact(Constants.CONTACT_SERVER_1_FILE_NAME);
                    break;
                case GET_CONTACTS_FROM_SERVER1:
                    LogUtils.errorLog("GET_CONTACTS_FROM_SERVER1", "come");
                    if (responseData.data != null && responseData.data instanceof String)
                        Tools.parseEmailContact(Constants.CONTACT_SERVER_2_FILE_NAME);
                break;
            }
        }
    }
    
    @Override
    public void onDataRetreivalFailed(BLError error)
    {
        switch (error.getName())
        {
            // Search, flag and read-state failures only show the common error popup.
            case SEARCH_MAIL:
                errorMessagePopup();
                break;
            case ALL_MAIL:
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        refreshListCompletely();
                    }
                });
            case GET_MAILS:
                errorMessagePopup();
                // A page failure also restores the refresh button, shows the no-internet footer
                // and ends the pull animation, so the list does not stay in a loading state.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        isPullToRefresh = false ;
                        changePageIfNoInternet() ;
                        refreshListCompletely();
                    }
                }) ;
                break;
            case FLAG_STATUS:
                errorMessagePopup();
                break;
            case FLAG_STATUS_OFFLINE:
            case READ_STATUS_OFFLINE:
            case DELETE_OFFLINE :
            {
                // A failed replay updates its queued record through OfflineSyncDA.updateMessage
                // and moves the chain on with syncData.
                if (error != null && error.getErrorData() != null)
                {
                    OfflineSyncDO mail = (OfflineSyncDO) error.getErrorData();
                    OfflineSyncDA.updateMessage(mail.messageId, mail.OperationType);
                    syncData();
                }
                break;
            }
            case READ_STATUS:
                errorMessagePopup();
                break;
        }
    }
    
    /* show the no internet state */
    private void changePageIfNoInternet()
    {
        /* change for Top button */
        if (!btnRefresh.isShown())
        {
            // btnRefresh is hidden only while a manual refresh runs, so the spinner is swapped
            // back before the no-internet footer appears.
            btnRefresh.setVisibility(View.VISIBLE);
            pbRefresh.setVisibility(View.GONE);
        }
        /* end */
        showNoInternetFooter() ;
    }
    
    /**
     * Bind Mails sUCCESSFULL GET
     * @param data
     */
    private void bindResultedMails(Object data)
    {
        if (data != null)
        {
            // Runs on the UI thread; totalCount always takes the server's total, and folder
            // screens bring the unread label, the badge and the stored count in line with the
            // server.
            final MailDao mails = (MailDao) data;
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // count and store the unread count in database 
                    Log.e("totalCount", "********************* " + totalCount + " **********************");
                    totalCount = mails.count;
                    int newUnReadCount;
                    if (!strFrom.equalsIgnoreCase("Search"))
                    {
                        // The current label is compared with the server's count; only a difference
                        // is written. Label "5" and server "3" set the badge and label to 3 and
                        // store 3; a server count of 0 clears the label.
                        String strUnReadCount = tvInboxcount.getText().toString();
                        if (strUnReadCount != null
                                && !strUnReadCount.equalsIgnoreCase(""))
                            unReadCount = Tools.str2Int(strUnReadCount);
                        newUnReadCount = Tools.str2Int(mails.newCount);
                        if (unReadCount != newUnReadCount)
                        {
                            unReadCount = newUnReadCount;
                            Tools.addBadgeCount(InboxMail.this, unReadCount);
                            Log.e("count", unReadCount + "==12");
                            if (unReadCount > 0)
                                tvInboxcount.setText("" + unReadCount);
                            else
                                tvInboxcount.setText("");
                            Mail2WorldContentProvider.database.execSQL("Update tbl_folder set newCount = ? where foldrName = ?",
                                    new Object[] { unReadCount, strFrom.toLowerCase() });

                        }
                    }
                    // Search results replace the list wholesale; an empty result shows the
                    // no-result message with the search text in quotes.
                    if (strFrom.equalsIgnoreCase("Search"))
                    {
                        isMoreMessageClicked = true ;
                        vecMailEntries = mails.vecMailEntry;
                        mailsAdapter.refresh(vecMailEntries);
                        llSerachLayout.setVisibility(View.VISIBLE);
                        // hide loader and showing top button
                        pbRefresh.setVisibility(View.GONE);
                        btnRefresh.setVisibility(View.VISIBLE);
                        if ((vecMailEntries == null)|| (vecMailEntries.size() == 0))
                        {
                            tvMessage.setText(getString(R.string.no_result_found_for)
                                    + " "+ "\""+ etSearch.getText().toString() + "\".");
                            tvMessage.setVisibility(View.VISIBLE);
                        }else{
                            tvMessage.setVisibility(View.GONE);
                        }
                    }
                    else if (!isPullToRefresh && pageNumber == 1)
                    {

                        if ((vecMailEntriesTemp != null)
                                && (vecMailEntriesTemp.size() > 0))
                            vecMailEntriesTemp.clear();
                        if ((vecMailEntries != null)
                                && (vecMailEntries.size() > 0))
                            vecMailEntries.clear();
                        vecMailEntries = mails.vecMailEntry;
                        if ((vecMailEntries != null)
                                && (vecMailEntries.size() > 0))
                        {
                            callingDetailsService();
                            
                            if(vecMailEntries.size() < 100)
                            {
                                llFooter.setVisibility(View.GONE);
                            }
                            
                        }
                        else
                            showNoDataFooter();
                        normalView();
                        mailsAdapter.refresh(vecMailEntries);
                        if ((vecMailEntries == null)
                                || (vecMailEntries.size() <= 0))
                            showNoDataFooter();
                    }
                    else if (isPullToRefresh && pageNumber == 1)
                    {
                        if ((vecMailEntriesTemp != null)
                                && (vecMailEntriesTemp.size() > 0))
                            vecMailEntriesTemp.clear();
                        if ((vecMailEntries != null)
                                && (vecMailEntries.size() > 0))
                            vecMailEntries.clear();
                        vecMailEntries = mails.vecMailEntry;
                        if ((vecMailEntries != null)
                                && (vecMailEntries.size() > 0))
                        {
                            callingDetailsService();
                            
                    if(vecMailEntries.size() < 100)
                    {
                        llFooter.setVisibility(View.GONE);
                    }
                        }
                        else
                            showNoDataFooter();
                        normalView();
                        if (!btnRefresh.isShown())
                        {
                            lvInbox.setSelection(0);
                            refreshListCompletely() ;
                        }
                        else
                        {
                            refreshListCompletely() ;
                        }
                        if ((vecMailEntries == null)
                                || (vecMailEntries.size() <= 0))
                            showNoDataFooter();
                    }
                    else if (pageNumber > 1)
                    {
                        isMoreMessageClicked = false;
                        if (vecMailEntries.size() != 0)
                        {
                            int remListCount =vecMailEntries.size()%10;
                            List<MailEntryDao> mailEntry=  vecMailEntries.subList(vecMailEntries.size() - remListCount, vecMailEntries.size() ) ;
                            Vector<MailEntryDao> yourEntry=new Vector<MailEntryDao> (mailEntry);
                            vecMailEntries.removeAll(yourEntry);
                            vecMailEntries.addAll(mails.vecMailEntry);
                        }else
                            vecMailEntries.addAll(mails.vecMailEntry);
                        mailsAdapter.refresh(vecMailEntries);
                        pbRefresh.setVisibility(View.GONE);
                        btnRefresh.setVisibility(View.VISIBLE);
                        if (mails.vecMailEntry.size() < 10)
                        {
                            llFooter.setVisibility(View.GONE);
                        }
                    }
                    // A notification launch clears its banner after the first bind and clicks
                    // refresh once more.
                    if (isFromNotification)
                    {
                        isFromNotification = false;
                        llNotif.setVisibility(View.GONE);
                        hideLoder();
                        btnRefresh.performClick();
                    }
                    // The pull flag ends with every bind, so the next bind takes the normal
                    // first-page branch.
                    isPullToRefresh = false ;
                    if (!btnRefresh.isShown() && pageNumber == 1)
                    {
                        lvInbox.setSelection(0);
                        pbRefresh.setVisibility(View.GONE);
                        btnRefresh.setVisibility(View.VISIBLE);
                    }
                }// run ended
            });
        }
    }
    
    /**
     * thread called for next pages mail details
     */
    private MailDescriptionThread descriptionThread;
    
    private void callingDetailsService()
    {
        // The running prefetch is stopped by its flag, which it checks only between mails, so it
        // may finish the mail it is on; drafts get no prefetch.
        if (descriptionThread != null && descriptionThread.isRunning)
            descriptionThread.terminate();
        if (!strFrom.equalsIgnoreCase("drafts"))
        {
            descriptionThread = new MailDescriptionThread(vecMailEntries);
            descriptionThread.start();
        }
    }
    
    /**
     * Worker that stores text bodies, recipients, attachments and HTML bodies of up to 30 mails,
     * skipping those whose files already exist, and hides the loader early so the list is usable
     * while it works.
     */
    private class MailDescriptionThread extends Thread
    {
        boolean isRunning = true;
        Vector<MailEntryDao> vecMailEntries = null;
        
        /**
         * this for saving mail's message for full length
         * @param mailEntry
         */
        public MailDescriptionThread(Vector<MailEntryDao> mailEntry)
        {
            // Iterates its own clone, so additions and removals on the UI thread cannot break its
            // iteration.
            vecMailEntries = (Vector<MailEntryDao>) mailEntry.clone();
            isRunning = true;
        }
        
        private void terminate()
        {
            isRunning = false;
        }
        
        @Override
        public void run()
        {
            if ((vecMailEntries != null) && (vecMailEntries.size() > 0))
            {
                int pos = 0;
                for (MailEntryDao mailEntryDao : vecMailEntries)
                {
                    // At most the first 30 mails are fetched.
                    if (pos >= 30)
                        break;
                    // Stops when terminated or when the connection flag drops.
                    if (!isRunning || !isNetThere)
                        return;
                    File file = FileManager.getMailBodyTextPath(
                            InboxMail.this, mailEntryDao.id);
                    if (!file.exists() && isNetThere)
                    {
                        Object obj = (new MailsBL(InboxMail.this)).getMailDescription(mailEntryDao.id);
                        MessageDao messageDao = null;
                        // Only a MessageDao result is stored; any other result is ignored.
                        if (obj instanceof MessageDao)
                          messageDao = (MessageDao) obj;
                        if (messageDao != null)
                        {
                            (new MailEntryDA()).insertMailToAndCc(messageDao.messageId, messageDao.cc, messageDao.toEmail, messageDao.subject);
                            saveMailBodyText(messageDao.bodyText, messageDao.messageId);
                            if ((messageDao.vecAttachmentDao != null)&& (messageDao.vecAttachmentDao.size() > 0))
                                new AttachmentDA().insertAttachment(messageDao.vecAttachmentDao, messageDao.messageId);
                        }
                    }
                    // it is for saving mail body html into app
                    File mailfile = FileManager.getMailBodyHtmlPath(InboxMail.this, mailEntryDao.id);
                    String url;
                    if (!mailfile.exists() && isNetThere)
                    {
                        // The markunread parameter is added only for mails the list shows as
                        // unread.
                        if (mailEntryDao.read)
                        {
                            url = mailEntryDao.link;
                            LogUtils.errorLog("for body html laoded url", url);
                        }
                        else
                        {
                            url = mailEntryDao.link + "&markunread=1";
                            LogUtils.errorLog("for body html laoded url", url);
                        }
                        HttpHelper httpHelper = new HttpHelper();
                        InputStream istream = httpHelper.httpGet(url);
                        if (istream != null)
                        {
                            String bodyHtml = Tools.getStringFromInputStream(istream);
                            saveMailBodyHtml(bodyHtml, mailEntryDao.id);
                        }
                    }
                    ++pos;
                    LogUtils.errorLog("Loader Closeed at", String.valueOf(pos));
                    // The loader hides after the fifth mail when there are more than five,
                    // otherwise after the last one; with 12 mails that is after the fifth, with 3
                    // after the third.
                    if(vecMailEntries.size() > 5)
                    {
                         if(pos == 5)
                            hideLoder();
                    }
                    else if(pos == vecMailEntries.size())
                    {
                        hideLoder();
                    }
                }
            }
            else if (vecMailEntries.size()==0)
               hideLoder();
        }
    }
    /**
     * Declining changes nothing: a row's mail joins the selection only in onButtonYesClick, so the
     * selection stays as it was.
     */
    @Override
    public void onButtonNoClick(String str, Object payload)
    {
    }
    
    @Override
    public void onButtonYesClick(String str, Object object)
    {
        // Handles the tag set by confirmDelete; the row's mail, if any, is added to the selection,
        // and the whole selection then moves, so mails already selected move with it.
        if (str.equalsIgnoreCase("delete mail"))
        {
            if (object != null)
            {
                ((MailEntryDao) object).select = true;
                vecMailEntriesTemp.add((MailEntryDao) object);
                selectedSwipePosition = 0;
            }
            moveToDeleteFolder(deleteFolderId);
        }
    }

    /** Asks before deleting the selection, or a row's swiped mail, as mail detail does. */
    private void confirmDelete(MailEntryDao mailEntry)
    {
        // A null mail means the bottom Delete button, which acts only on the current selection.
        showAlertDialog(getString(R.string.app_name), getString(R.string.sure_to_delete),
                getString(R.string.yes), getString(R.string.no), true, "delete mail", mailEntry);
    }
    
    /**
     * Tells single taps from double taps with an Integer tag on the view: a first tap stores 1 and
     * checks again after 500 ms; a second tap inside that window stores 2 and runs onDoubleClick,
     * so the delayed check skips the single tap. Taps 300 ms apart count as a double tap.
     */
    public abstract class DoubleClickListener implements View.OnClickListener {
        private static final long DOUBLE_CLICK_TIME_DELTA = 500; //milliseconds

        @Override
        public void onClick(final View v) {
            // getView stores 0 in the tag before attaching this listener; without an Integer there
            // the cast and unboxing would fail.
            if((Integer)v.getTag(R.string.about) == 1) {
                v.setTag(R.string.about, 2);//2 means double Click has been consumed
                onDoubleClick(v);
            } else {
                v.setTag(R.string.about, 1);//1 means onSingle Click has been consumed    
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if((Integer)v.getTag(R.string.about) == 1) {
                            onSingleClick(v);
                        }
                        // The tag returns to 0 after each window, ready for the next tap.
                        v.setTag(R.string.about, 0);
                    }
                }, DOUBLE_CLICK_TIME_DELTA);               
            }
        }  
        public abstract void onSingleClick(View v);
        public abstract void onDoubleClick(View v);
    }     
    
    /**
     * common error message
     */
    private void errorMessagePopup()
    {
        // Shared failure alert for search, flag, read-state and page requests.
        showAlertDialog(getString(R.string.app_name),
                getString(R.string.common_error_message),
                getString(R.string.ok), null, false, null, null);
    }
    
    /**
     * get all folders from server
     */
    private void getAllFoldersFromServer()
    {
        // The reply arrives as FOLDER in onDataRetreived and refreshes the header count; offline
        // only the alert appears.
        if (isNetworkAvailable())
        {
            FolderBL folderBL = new FolderBL(this);
            folderBL.getAllFoldersFromServer(this);
        }
        else
            showAlertDialog(getString(R.string.app_name),
                    getString(R.string.internet_message_availability),
                    getString(R.string.ok), null, false, null, null);
    }
    
    /**
     * Broadcast to receive Mail Detail
     */
    private void registerMailDetailBroadcast()
    {
        IntentFilter internefilter = new IntentFilter("com.gardania.mail2world.MAIL_DETAIL");
        // Paired with the unregister in onDestroy.
        registerReceiver(broadMailDetail, internefilter);
    }
    
    private BroadcastReceiver broadMailDetail = new BroadcastReceiver()
    {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The detail screen reports each change by message id; the mail is looked up in
            // vecMailEntries ignoring case, and an id not in the list is ignored.
            String action = intent.getAction();
            LogUtils.errorLog("ReadState", "Broadcast");
            if (action.equalsIgnoreCase("com.gardania.mail2world.MAIL_DETAIL"))
            {
                Bundle b = intent.getExtras();
                int operation = b.getInt("operation");
                String mailId = b.getString("messageId");
                MailEntryDao mailEntry = null;
                for (MailEntryDao mail : vecMailEntries)
                {
                    if (mail.id.equalsIgnoreCase(mailId))
                    {
                        mailEntry = mail;
                        break;
                    }
                }
                if (mailEntry != null)
                {
                    // for delete mail
                    if (operation == Constants.OPERATION_MOVE)
                    {
                        // A moved mail leaves the list; an empty search result shows the no-result
                        // message.
                        vecMailEntries.remove(mailEntry);
                        lastSelectedPosition = -1 ;
                        if(strFrom != null && strFrom.equalsIgnoreCase("Search"))
                        {
                            if (vecMailEntries.size() == 0)
                            {
                                tvMessage.setText(getString(R.string.no_result_found_for)
                                        + " "+ "\""+ etSearch.getText().toString() + "\".");
                                tvMessage.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            mailsAdapter.refresh(vecMailEntries);
                        }
                    }
                    else if (operation == Constants.OPERATION_READ)
                    {
                        // The read label moves by one in the matching direction: "4" becomes 3
                        // when read and 5 when unread; a result of 0 or less shows an empty label,
                        // and the computed value is stored for the folder.
                        boolean isRead = b.getBoolean("isRead");
                        (mailEntry).read = isRead;
                        int realCount = Tools.str2Int(tvInboxcount.getText()
                                .toString()) + (isRead ? -1 : 1);
                        Log.e("count", tvInboxcount.getText().toString() + "==1");
                        if (realCount > 0)
                        {
                            tvInboxcount.setText(String.valueOf(realCount));
                        }
                        else
                        {
                            tvInboxcount.setText("");
                        }
                        // update un read count to DB
                        Mail2WorldContentProvider.database
                                .execSQL("Update tbl_folder set newCount = ? where foldrName = ?",
                                        new Object[] { realCount, strFrom.toLowerCase() });
                        mailsAdapter.refresh(vecMailEntries);
                    }
                    else if (operation == Constants.OPERATION_STAR)
                    {
                        // Star changes made in the detail screen only update the row's flags and
                        // redraw it.
                        boolean isStar = b.getBoolean("isStar");
                        String starColor = b.getString("starColor");
                        (mailEntry).followup = isStar;
                        (mailEntry).colorFlag = starColor;
                        mailsAdapter.refresh(vecMailEntries);
                    }
                }
            }
        }
    };
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // from mail detail activity
        if (requestCode == 10 && resultCode == RESULT_OK)
        {
            LogUtils.errorLog("ReadState", "onActivityResult");
            MailEntryDao mailEntryDao = new MailEntryDao();
            if (data != null && data.hasExtra("result"))
                mailEntryDao = (MailEntryDao) data.getExtras().get("result");
            // The returned mail's row leaves the list by its id: the detail's pages move on from
            // the row that was opened, and list positions count the pull-to-refresh header.
            for (int i = 0; i < vecMailEntries.size(); i++)
            {
                if (vecMailEntries.get(i).id.equalsIgnoreCase(mailEntryDao.id))
                {
                    vecMailEntries.remove(i);
                    mailsAdapter.refresh(vecMailEntries);
                }
            }
        }
        if (resultCode == RESULT_OK)
        {
            // Folder counts are requested again before the returned changes are applied to the
            // list.
            if (requestCode == Constants.READ_OPERATION)
            {
                getAllFoldersFromServer();
                if (data != null)
                {
                    boolean isDeleted = data.getExtras().getBoolean("isDeleted");
                    if (isDeleted)
                    {
                        int countUnread = 0;
                        for (int i = 0; i < vecMailEntriesTemp.size(); i++)
                        {
                            if (!vecMailEntriesTemp.get(i).read)
                                countUnread++;
                        }
                        if (countUnread > 0)
                        {
                            int totalUnreadCount = Tools.str2Int(tvInboxcount.getText().toString()) - countUnread;
                            Mail2WorldContentProvider.database.execSQL(
                                    "Update tbl_folder set newCount = ? where foldrName = ?",
                                    new Object[] { totalUnreadCount, (tvHeader.getTag()).toString().toLowerCase() });
                            Log.e("count", totalUnreadCount + "==2");
                            if (totalUnreadCount <= 0)
                                tvInboxcount.setText("");
                            else
                                tvInboxcount.setText(String.valueOf(totalUnreadCount));
                        }
                        vecMailEntries.remove(lastSelectedPosition);
                        lastSelectedPosition = -1 ;
                        if(strFrom != null && strFrom.equalsIgnoreCase("Search"))
                        {
                            if (vecMailEntries.size() == 0)
                            {
                                tvMessage.setText(getString(R.string.no_result_found_for)
                                        + " "+ "\""+ etSearch.getText().toString() + "\".");
                                tvMessage.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            mailsAdapter.notifyDataSetChanged();
                            getData(boxId, ++pageNumber);
                        }
                    }
                    else
                    {
                        boolean isRead = data.getExtras().getBoolean("isRead");
                        if (isRead)
                        {
                            vecMailEntries.get(lastSelectedPosition).read = true;
                        }
                        else
                        {
                            vecMailEntries.get(lastSelectedPosition).read = false;
                        }
                        if (data.getExtras().getBoolean("isStar"))
                        {
                            (vecMailEntries.get(lastSelectedPosition)).followup = true;
                            (vecMailEntries.get(lastSelectedPosition)).colorFlag = data.getExtras().getString("scolor");
                        }
                        else
                        {
                            (vecMailEntries.get(lastSelectedPosition)).followup = false;
                        }
                    }
                }
                
                mailsAdapter.refresh(vecMailEntries);
            }
            else if (requestCode == DRAFT_SEND)
            {
                // Compose reports whether the draft changed; only then is the drafts list reloaded
                // from page 1.
                if (strFrom != null && strFrom.equalsIgnoreCase("Drafts"))
                {
                    boolean isChange = data.getExtras().getBoolean(
                            "isChangeInDraft");
                    if (isChange)
                    {
                        pageNumber = 1;
                        vecMailEntries.clear();
                        getData(boxId, pageNumber);
                    }
                }
            }
        }
    }  
    
    @Override
    public void onBackPressed()
    {
        // Back first leaves long-press or selection mode, clearing every selected mail's flags;
        // only with neither active does it close the screen.
        if(isLongPress)
        {
            isLongPress = false;
            for (MailEntryDao mailDao : vecMailEntriesTemp)
            {
                mailDao.select = false;
                mailDao.position = -1;
            }
            vecMailEntriesTemp.clear();
            mailsAdapter.refresh(mailsAdapter.vecMailEntry);
            normalView();
        }
        else if (vecMailEntriesTemp.size() > 0)
        {
            // unselect all mails
            for (MailEntryDao mailDao : vecMailEntriesTemp)
            {
                mailDao.select = false;
                mailDao.position = -1;
            }
            vecMailEntriesTemp.clear();
            normalView();
            mailsAdapter.refresh(mailsAdapter.vecMailEntry);
        }
        else
            super.onBackPressed();
    }
    
    /**
     * reset bottom menu buttons to default visibility
     */
    public void setMenuDefault()
    {
        llMoreOption.setVisibility(View.GONE);
        llMail.setVisibility(View.GONE);
        llDelete.setVisibility(View.GONE);
        llRefresh.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.VISIBLE);
    }
    
    /**
     * Block option dialog
     */
    public void showBlockOption(String[] strBlockOptions, String strTilte)
    {
        // Block dialog: the first option blocks only, any other blocks and moves the mails to
        // Deleted Items. The dialog is the device width minus 50 times px wide.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        LinearLayout llStar = (LinearLayout) inflater.inflate(R.layout.vehicule_popup, null);
        dialog.setContentView(llStar, new ViewGroup.LayoutParams(Constants.DEVICE_WIDTH
                - (int) (50 * px), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        final LinearLayout llReadOption = (LinearLayout) llStar.findViewById(R.id.llVehicule);
        TextView tvTitle = (TextView) llStar.findViewById(R.id.tvTitle);
        tvTitle.setText(strTilte);
        LinearLayout llBottomHolder = (LinearLayout) llStar.findViewById(R.id.llButtons);
        llBottomHolder.setVisibility(View.GONE);
        llStar.findViewById(R.id.viewBottomLine).setVisibility(View.GONE);
        for (int i = 0; i < strBlockOptions.length; i++)
        {
            LinearLayout llCell = (LinearLayout) inflater.inflate(R.layout.vehicule_cell, null);
            TextView tvName = (TextView) llCell.findViewById(R.id.tvVehName);
            final ImageView ivImage = (ImageView) llCell.findViewById(R.id.ivImage);
            tvName.setText(strBlockOptions[i]);
            final ImageView ivCheck = (ImageView) llCell.findViewById(R.id.ivCheck);
            ivCheck.setBackgroundResource(android.R.drawable.radiobutton_off_background);
            llCell.setTag("0");
            llReadOption.addView(llCell);
            if (i == 0)
                ivImage.setBackgroundResource(R.drawable.block_only);
            else
                ivImage.setBackgroundResource(R.drawable.block_delete);
            llCell.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ivCheck.setBackgroundResource(android.R.drawable.radiobutton_on_background);
                    v.setTag("1");
                    // The loop finds the tapped row by its "1" tag; its index picks the option,
                    // and the dialog closes whether or not a request was sent.
                    if (isNetThere)
                    {
                        for (int i = 0; i < llReadOption.getChildCount(); i++)
                        {
                            if (llReadOption.getChildAt(i).getTag().toString().equalsIgnoreCase("1"))
                            {
                                if (i == 0)
                                {
                                    blockMail(vecMailEntriesTemp, false, null);
                                }
                                else
                                {
                                    // Deleted Items is looked up again by name, ignoring case, and
                                    // its id kept in strFolderId for this block.
                                    Cursor cur = getContentResolver().query(FolderTable.getContentUri(),
                                            new String[] { "folder_id" },
                                            "foldrName=? collate nocase",
                                            new String[] { "deleted items" }, null);
                                    if (cur != null && cur.moveToNext())
                                    {
                                        strFolderId = cur.getString(0);
                                    }
                                    cur.close();
                                    blockMail(vecMailEntriesTemp, true, strFolderId);
                                }
                                break;
                            }
                        }
                    }
                    else
                        showToast(getString(R.string.operation_internet_unavailabe));
                    dialog.dismiss();
                }
                
                private void resetAll()
                {
                    for (int j = 0; j < llReadOption.getChildCount(); j++)
                    {
                        LinearLayout llInnerCell = (LinearLayout) llReadOption.getChildAt(j);
                        ImageView ivInnerCheck = (ImageView) llInnerCell.findViewById(R.id.ivCheck);
                        ivInnerCheck.setBackgroundResource(R.drawable.checkbox_off);
                        llInnerCell.setTag("0");
                    }
                }
            });
        }
        // Cancel and OK are hidden: tapping a row is the only way to act, and back dismisses the
        // dialog.
        llStar.findViewById(R.id.tvCancel).setVisibility(View.GONE);
        llStar.findViewById(R.id.tvOk).setVisibility(View.GONE);
    }
    
    /**
     * Move Option
     */
    public void showMoveOption(final Vector<FolderDao> vecFolder,
            final Vector<MailEntryDao> vecMailEntry, String strTitle)
    {
        // Move dialog listing every folder; the folder matching the header text, ignoring case, is
        // hidden, and each row keeps its index in a keyed tag so the click finds its folder id.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        LinearLayout llStar = (LinearLayout) inflater.inflate(R.layout.vehicule_popup, null);
        dialog.setContentView(llStar, new ViewGroup.LayoutParams(Constants.DEVICE_WIDTH - (int) (50 * px), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        LinearLayout llMoreOption = (LinearLayout) llStar.findViewById(R.id.llVehicule);
        TextView tvTitle = (TextView) llStar.findViewById(R.id.tvTitle);
        tvTitle.setText(strTitle);
        // The list area is fixed at 300 times px high.
        llMoreOption.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (300 * px)));
        LinearLayout llBottomHolder = (LinearLayout) llStar.findViewById(R.id.llButtons);
        llBottomHolder.setVisibility(View.GONE);
        llStar.findViewById(R.id.viewBottomLine).setVisibility(View.GONE);
        for (int i = 0; i < vecFolder.size(); i++)
        {
            LinearLayout llCell = (LinearLayout) inflater.inflate(R.layout.vehicule_cell, null);
            TextView tvName = (TextView) llCell.findViewById(R.id.tvVehName);
            ImageView ivImage = (ImageView) llCell.findViewById(R.id.ivImage);
            tvName.setText(toTitleCase(vecFolder.get(i).folderName));
            final ImageView ivCheck = (ImageView) llCell.findViewById(R.id.ivCheck);
            llCell.setTag("0");
            ivImage.setVisibility(View.GONE);
            ivCheck.setBackgroundResource(android.R.drawable.radiobutton_off_background);
            llMoreOption.addView(llCell);
            if (tvHeader.getText().toString().equalsIgnoreCase(vecFolder.get(i).folderName))
            {
                llCell.setVisibility(View.GONE);
            }
            llCell.setTag(R.string.about, i);
            llCell.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ivCheck.setBackgroundResource(android.R.drawable.radiobutton_on_background);
                    // The move needs a connection; strFolderId is emptied afterwards so it does
                    // not leak into later block actions.
                    if (isNetThere)
                    {
                        strFolderId = vecFolder.get((Integer) v.getTag(R.string.about)).folderId;
                        moveMail(vecMailEntry, strFolderId);
                        strFolderId = "";
                    }
                    else
                        showToast(getString(R.string.operation_internet_unavailabe));
                    dialog.dismiss();
                }
            });
        }
        llStar.findViewById(R.id.tvCancel).setVisibility(View.GONE);
        llStar.findViewById(R.id.tvOk).setVisibility(View.GONE);
    }
    
    /**
     * Switch state of Flag
     */
    private void switchtoFlag(final boolean flagState, final boolean isStarClick,
            String starColor, Vector<MailEntryDao> vecMailEntriesTemp)
    {
        // Online, each mail gets its own request; offline, the database row is updated and a STAR
        // record is queued for replay.
        for (MailEntryDao mailDao : vecMailEntriesTemp)
        {
            if (isNetThere)
                (new MailsBL(InboxMail.this)).switchtoFlag(mailDao.id, flagState, starColor, this, mailDao);
            else
            {
                (new MailEntryDA()).updateStarStatus(mailDao.id,flagState, starColor);
                offlineSyncStarOpeartion(flagState, starColor, mailDao);
            }
            mailDao.select = false;
            mailDao.position = -1;
            // followup takes isForStar, not flagState, so callers set both to the same value.
            mailDao.followup = isForStar;
            mailDao.colorFlag = starColor;
        }
        // The vector passed in, either the selection or the one-mail star vector, is emptied; a
        // single-row star keeps the current bar.
        vecMailEntriesTemp.clear();
        mailsAdapter.refresh(vecMailEntries);
        if (!isStarClick)
            normalView();
    }
    
    /**
     * Change Read State of mail
     */
    private void changeReadState(Vector<MailEntryDao> vecMailEntry, boolean isMarkerdRead)
    {
        // isAlreadyRead counts only mails whose state actually changes. Marking 3 mails read, 2 of
        // them unread, turns label "7" into 5 and stores 5 for the folder.
        int isAlreadyRead = 0;
        for (MailEntryDao mailDao : vecMailEntry)
        {
            // Online each mail gets a request; offline the database is updated and a READ or
            // UNREAD record is queued.
            if (isNetThere)
                (new MailsBL(this)).setReadState(mailDao.id, isMarkerdRead, this, mailDao);
            else
            {
                (new MailEntryDA()).updateReadStatus(mailDao.id, isMarkerdRead);
                offlineSynReadUndreadOpeartion(isMarkerdRead, mailDao);
            }
            mailDao.select = false;
            mailDao.position = -1;
            if (isMarkerdRead)
            {
                if (!mailDao.read)
                    ++isAlreadyRead;
            }
            else
            {
                if (mailDao.read)
                    ++isAlreadyRead;
            }
            mailDao.read = isMarkerdRead;
        }
        int oldUnReadCount = Tools.str2Int(tvInboxcount.getText()
                .toString());
        Log.e("count", tvInboxcount.getText().toString() + "==3");
        int newUnreadCount = 0;
        if (isMarkerdRead)
        {
            newUnreadCount = oldUnReadCount - isAlreadyRead;
            Mail2WorldContentProvider.database
            .execSQL("Update tbl_folder set newCount = ? where foldrName = ?",
                    new Object[] { newUnreadCount, strFrom.toLowerCase() });
            tvInboxcount.setText(String.valueOf(newUnreadCount));
        }
        else
        {
            newUnreadCount = oldUnReadCount + isAlreadyRead;
            Mail2WorldContentProvider.database
            .execSQL("Update tbl_folder set newCount = ? where foldrName = ?",
                    new Object[] { newUnreadCount, strFrom.toLowerCase() });
            tvInboxcount.setText(String
                    .valueOf(newUnreadCount));
        }
        // A count of 0 or less shows an empty label.
        if (Tools.str2Int(tvInboxcount.getText()
                .toString()) <= 0)
            tvInboxcount.setText("");
        // The vector passed in is emptied, and only the inbox updates the app badge.
        vecMailEntry.clear();
        mailsAdapter.refresh(vecMailEntries);
        if (strFrom.equalsIgnoreCase("Inbox"))//Add the badge
            Tools.addBadgeCount(this,Tools.str2Int(tvInboxcount.getText().toString()));
        clearSelMsgCount();
        normalView();
    }
    
    /**
     * SynCING FOR Read and UnRead Operation
     * @param read
     * @param mailObject
     */
    private void offlineSynReadUndreadOpeartion(final boolean read, MailEntryDao mailObject)
    {
        // Builds the queued record for a read-state change; the type comes from the flag, and the
        // record is stored on a worker thread.
        WSUrlDO wsUrlDO = new WSUrlDO();
        wsUrlDO.paramTwo = Mail2WorldPrefrences
                .getLoginName(this);
        wsUrlDO.paramThree = Mail2WorldPrefrences
                .getToken(this);
        wsUrlDO.paramFour = String.valueOf(read);
        wsUrlDO.object = mailObject;
        String strUrl = encodeUrl(ServiceUrls.
                getWSUrl(WSMethods.READ_STATUS_OFFLINE,
                wsUrlDO));
        String requestBody = BuildXmlRequests
                .getReadStatusXml(
                        wsUrlDO.paramThree,
                        wsUrlDO.paramTwo,
                        wsUrlDO.paramFour);
        final OfflineSyncDO offlineDeleteSyncDO = new OfflineSyncDO();
        offlineDeleteSyncDO.messageId = mailObject.id;
        offlineDeleteSyncDO.RequestBody = requestBody;
        offlineDeleteSyncDO.RequestUrl = strUrl;
        if (read)
            offlineDeleteSyncDO.OperationType = Constants.OPERATION_TYPE_READ;
        else
            offlineDeleteSyncDO.OperationType = Constants.OPERATION_TYPE_UNREAD;
        offlineDeleteSyncDO.DeleteTime = System
                .currentTimeMillis();
        offlineDeleteSyncDO.SyncOnline = 1;
        offlineDeleteSyncDO.HttpMethod = "Put";
        (new Thread(new Runnable()
            {
                public void run()
                {
                    OfflineSyncDA.insertSingleMessage(offlineDeleteSyncDO);
                }
            })).start();
    }
    
    /**
     * block mail
     * @param vecMailEntry
     * @param isDeleteAlso
     * @param folderId
     */
    private void blockMail(Vector<MailEntryDao> vecMailEntry, boolean isDeleteAlso, String folderId)
    {
        // One block request per mail, using the sender's address, so two mails from the same
        // sender send two requests.
        MailsBL mailsBL = new MailsBL(this);
        for (MailEntryDao mailDao : vecMailEntry)
        {
            mailsBL.blockSender(mailDao.fromEmail, this);
            mailDao.select = false;
            mailDao.position = -1;
        }
        // Block and delete goes through moveMail; block only just empties the given vector and
        // restores the normal bar.
        if (isDeleteAlso)
            moveMail(vecMailEntry, folderId);
        else
        {
            vecMailEntry.clear();
            mailsAdapter.refresh(vecMailEntries);
            normalView();
        }
    }
    
    /**
     * Move Mail To Folder
     * @param vecMailEntryTempNew
     * @param folderId
     */
    private void moveMail(Vector<MailEntryDao> vecMailEntryTempNew, String folderId)
    {
        // tempFolderId is set before any request because changeFolderState reads it for each
        // MOVE_TO_FOLDER reply.
        tempFolderId = folderId;
        int countUnread = 0;
        for (MailEntryDao mailDao : vecMailEntryTempNew)
        {
            if (!(mailDao.read))
            {
                ++countUnread;
            }
            // Online, each mail gets a move request; offline, offlineSyncDeleteOpeartion queues
            // only mails still flagged as selected.
            if (isNetThere)
            {
                (new FolderBL(this)).moveToFolder(mailDao.id, folderId, this, mailDao);
                mailDao.select = false;
                mailDao.position = -1;
            }
            else
                offlineSyncDeleteOpeartion(mailDao);
        }
        // The label drops by the number of unread mails moved: moving 4 mails, 1 unread, turns "6"
        // into 5, and the database is written only when that number is positive.
        int totalUnreadCount = Tools.str2Int(tvInboxcount.
                getText().toString())- countUnread;
        if (countUnread > 0)
        {
            Mail2WorldContentProvider.database.execSQL("Update tbl_folder set newCount = ? where foldrName = ?",
                    new Object[] { totalUnreadCount, (tvHeader.getTag()).toString().toLowerCase() });
        }
        Log.e("count", totalUnreadCount + "==4");
        if (totalUnreadCount <= 0)
            tvInboxcount.setText("");
        else
            tvInboxcount.setText(String.valueOf(totalUnreadCount));
        // Mails leave the list at once, without waiting for the server replies.
        vecMailEntries.removeAll(vecMailEntryTempNew);
        vecMailEntryTempNew.clear();
        clearSelMsgCount();
        mailsAdapter.refresh(vecMailEntries);
        LogUtils.infoLog("Robin chageFolderState----", pageNumber + " pageNumber");
        if (vecMailEntries.size() == 0)
            showNoDataFooter();
        normalView();
    }
    
    /**
     * move to Delete Folder
     * @param deleteFolderId
     */
    private void moveToDeleteFolder(String deleteFolderId)
    {
        // Deletes the selection into Deleted Items the same way moveMail moves it; in Deleted
        // Items itself only the permanent-deletion alert appears, and the selection stays.
        if (!strFrom.equalsIgnoreCase("Deleted Items"))
        {
            tempFolderId = deleteFolderId;
            int countUnread = 0;
            for (MailEntryDao mailDao : vecMailEntriesTemp)
            {
                if (!(mailDao.read))
                {
                    ++countUnread;
                }
                if (isNetThere)
                {
                    (new FolderBL(this)).moveToFolder(mailDao.id, deleteFolderId, this, mailDao);
                    mailDao.select = false;
                    mailDao.position = -1;
                }
                else
                    offlineSyncDeleteOpeartion(mailDao);
            }
            int totalUnreadCount = Tools.str2Int(tvInboxcount.getText()
                    .toString())
                    - countUnread;
            if (countUnread > 0)
                Mail2WorldContentProvider.database
                .execSQL("Update tbl_folder set newCount = ? where foldrName = ?",
                        new Object[] { totalUnreadCount, (tvHeader.getTag()).toString().toLowerCase() });
            Log.e("count", totalUnreadCount + "==5");
            if (totalUnreadCount <= 0)
                tvInboxcount.setText("");
            else
                tvInboxcount.setText(String.valueOf(totalUnreadCount));
            vecMailEntries.removeAll(vecMailEntriesTemp);
            vecMailEntriesTemp.clear();
            clearSelMsgCount();
            mailsAdapter.refresh(vecMailEntries);
            LogUtils.infoLog("Robin chageFolderState----", pageNumber + " pageNumber");
            if (vecMailEntries.size() == 0)
                showNoDataFooter();
            normalView();
        }
        else /*Show Alert for Permanently delete a msg*/
            showAlertDialog(getString(R.string.app_name),
                    getString(R.string.permanent_deletion_message),
                    getString(R.string.ok), null, false, PermanentDelete,
                    null);
    }
    
    /**
     * show render menu data 
     * @param v
     */
    private void showMenu(View v)
    {
        // Bottom popup that reuses the folder-menu layout, relabelling its two rows as settings
        // and sign out.
        hideKeyboard(v);
        if ((popup != null) && popup.isShowing())
            popup.dismiss();
        LinearLayout llLayout = (LinearLayout) inflater.inflate(
                R.layout.folder_menu, null);
        popup = new PopupWindow(llLayout, (int) (200 * px),LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // Anchored to the bottom centre of the window through the given view.
        popup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.setTouchInterceptor(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    InboxMail.this.popup.dismiss();
                    return true;
                }
                return false;
            }
        });
        TextView tvSettings = (TextView) llLayout
                .findViewById(R.id.tvCreateFolder);
        TextView tvSignOut = (TextView) llLayout
                .findViewById(R.id.tvDeleteFolder);
        tvSettings.setText(getString(R.string.settings));
        tvSignOut.setText(getString(R.string.sign_out));
        tvSettings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                popup.dismiss();
                Intent intentSetting = new Intent(InboxMail.this,SettingsActvity.class);
                startActivity(intentSetting);
            }
        });
        tvSignOut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Sign out clears the cache and the badge on a worker thread, then broadcasts the
                // logout action and opens the login screen on the UI thread.
                popup.dismiss();
                showLoder(getString(R.string.logging_out));
                (new Thread(new Runnable()
                {
                    public void run()
                    {
                        clearCache();
                        Tools.addBadgeCount(InboxMail.this,0);
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                Intent intentBrObj = new Intent();
                                intentBrObj.setAction("com.gardania.mail2world.ACTION.LOGOUT");
                                sendBroadcast(intentBrObj);
                                Intent intent = new Intent(InboxMail.this,LoginActivity.class);
                                startActivity(intent);
                                hideLoder();
                            }
                        });
                    }
                })).start();
            }
        });
    }
    
    /**
     * call next page service after getting internet
     */
    private void callNextPageServiceAfterGetInternet()
    {
        // Reloads the current page only when the no-internet footer is visible on a folder screen;
        // offline it shows that footer again.
        if (isNetThere)
        {
            updatePageNumber();
            if (tvFooterNoInternet.isShown()
                    && !strFrom.equalsIgnoreCase("Search"))
            {
                llFooter.setVisibility(View.VISIBLE);
                showLoadingFooter();
                getData(boxId, pageNumber);
            }
        }
        else    
            showNoInternetFooter();
    }
    
    /**
     * Show Read / Unread option dialog
     */
    public void showReadOption(String[] strReadOptions, String strTile)
    {
        // Read-state dialog for a mixed selection. All rows start hidden; after building, with
        // exactly two rows, "read" (index 0) is shown if any selected mail is unread, and "unread"
        // (index 1) if any is read.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        LinearLayout llStar = (LinearLayout) inflater.inflate(R.layout.vehicule_popup, null);
        dialog.setContentView(llStar, new ViewGroup.LayoutParams(Constants.DEVICE_WIDTH - 50, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        final LinearLayout llReadOption = (LinearLayout) llStar.findViewById(R.id.llVehicule);
        TextView tvTitle = (TextView) llStar.findViewById(R.id.tvTitle);
        LinearLayout llBottomHolder = (LinearLayout) llStar.findViewById(R.id.llButtons);
        llBottomHolder.setVisibility(View.GONE);
        llStar.findViewById(R.id.viewBottomLine).setVisibility(View.GONE);
        tvTitle.setText(strTile);
        ImageView ivImage =null;
        for (int i = 0; i < strReadOptions.length; i++)
        {
            LinearLayout llCell = (LinearLayout) inflater.inflate(R.layout.vehicule_cell, null);
            final TextView tvName = (TextView) llCell.findViewById(R.id.tvVehName);
            ivImage =(ImageView) llCell.findViewById(R.id.ivImage);
            tvName.setText(strReadOptions[i]);
            final ImageView ivCheck = (ImageView) llCell.findViewById(R.id.ivCheck);
            llCell.setTag("0");
            ivCheck.setBackgroundResource(android.R.drawable.radiobutton_off_background);
            llCell.setVisibility(View.GONE);
            llReadOption.addView(llCell);
            if (i == 0)
            {
                ivImage.setBackgroundResource(R.drawable.read_mail_icon);
            }
            else
            {
                ivImage.setBackgroundResource(R.drawable.mail);
            }
            llCell.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    resetAll();
                    ivCheck.setBackgroundResource(android.R.drawable.radiobutton_on_background);
                    v.setTag("1");
                    dialog.dismiss();
                    // The state change runs 100 ms after the dialog closes, on the row found by
                    // its "1" tag.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            for (int i = 0; i < llReadOption.getChildCount(); i++)
                            {
                                if (llReadOption.getChildAt(i).getTag().toString().equalsIgnoreCase("1"))
                                {
                                    if (i == 0)
                                    {
                                        changeReadState(vecMailEntriesTemp, true);
                                    }
                                    else
                                    {
                                        changeReadState(vecMailEntriesTemp, false);
                                    }
                                    break;
                                }
                            }
                        }
                    }, 100);
                }
                
                private void resetAll()
                {
                    for (int j = 0; j < llReadOption.getChildCount(); j++)
                    {
                        LinearLayout llInnerCell = (LinearLayout) llReadOption.getChildAt(j);
                        ImageView ivInnerCheck = (ImageView) llInnerCell.findViewById(R.id.ivCheck);
                        ivInnerCheck.setBackgroundResource(android.R.drawable.radiobutton_off_background);
                        llInnerCell.setTag("0");
                    }
                }
            });
        }
        // A selection of 2 read and 1 unread mails shows both rows.
        if(llReadOption.getChildCount() == 2) {
            if(checkPrevStatusRead > 0)
                llReadOption.getChildAt(1).setVisibility(View.VISIBLE);
            if(checkPrevStatusUnRead > 0)
               llReadOption.getChildAt(0).setVisibility(View.VISIBLE);
        }
        llStar.findViewById(R.id.tvCancel).setVisibility(View.GONE);
        llStar.findViewById(R.id.tvOk).setVisibility(View.GONE);
    }

    /**
     * star option render
     * @param strStarOptions
     * @param strTile
     * @param isStarClick
     * @param vecMailEntriesTemp
     */
    public void showStarOption(final String[] strStarOptions, String strTile,
            final boolean isStarClick, final Vector<MailEntryDao> vecMailEntriesTemp)
    {
        // Shares the dialog field, so a second star dialog cannot open while one is showing.
        if ((dialog == null) || !dialog.isShowing())
        {
            dialog = new Dialog(this, R.style.Dialog);
            LinearLayout llStar = (LinearLayout) inflater.inflate(R.layout.vehicule_popup_star, null);
            dialog.setContentView(llStar, new ViewGroup.LayoutParams(Constants.DEVICE_WIDTH - (int) (50 * px),ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();
            final LinearLayout llStarOption = (LinearLayout) llStar.findViewById(R.id.llVehicule);
            TextView tvTitle = (TextView) llStar.findViewById(R.id.tvTitle);
            LinearLayout llButtonsHolder = (LinearLayout) llStar.findViewById(R.id.llButtons);
            llButtonsHolder.setVisibility(View.GONE);
            tvTitle.setText(strTile);
            for (int i = 0; i < strStarOptions.length; i++)
            {
                LinearLayout llCell = (LinearLayout) inflater.inflate(R.layout.vehicule_cell_star, null);
                TextView tvName = (TextView) llCell.findViewById(R.id.tvVehName);
                ImageView ivImage = (ImageView) llCell.findViewById(R.id.ivImage);
                tvName.setText(strStarOptions[i]);
                final ImageView ivCheck = (ImageView) llCell.findViewById(R.id.ivCheck);
                llCell.setTag("0");
                llStarOption.addView(llCell);
                ivCheck.setBackgroundResource(android.R.drawable.radiobutton_off_background);
                // Rows 0 to 3 show blue, red, yellow and green stars, and any further row the
                // plain star.
                if (i == 0)
                    ivImage.setBackgroundResource(R.drawable.star_large_b);
                else if (i == 1)
                    ivImage.setBackgroundResource(R.drawable.star_large_r);
                else if (i == 2)
                    ivImage.setBackgroundResource(R.drawable.star_large_h);
                else if (i == 3)
                    ivImage.setBackgroundResource(R.drawable.star_large_g);
                else
                    ivImage.setBackgroundResource(R.drawable.star_large);
                llCell.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        if (v.getTag().toString().equalsIgnoreCase("0"))
                        {
                            resetAllStars(llStarOption);
                            ivCheck.setBackgroundResource(android.R.drawable.radiobutton_on_background);
                            v.setTag("1");
                        }
                        else
                        {
                            ivCheck.setBackgroundResource(android.R.drawable.radiobutton_off_background);
                            v.setTag("0");
                        }
                        dialog.dismiss();
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // strStarColor is indexed by the tapped row, so it needs at least
                                // as many entries as strStarOptions; the star is applied 10 ms
                                // after the dialog closes.
                                for (int i = 0; i < llStarOption.getChildCount(); i++)
                                {
                                    if (llStarOption.getChildAt(i).getTag().toString().equalsIgnoreCase("1"))
                                    {
                                        LogUtils.errorLog("i = ", i + "---" + strStarColor[i]+ "--- service hited");
                                        isForStar = true;
                                        switchtoFlag(true, isStarClick, strStarColor[i], vecMailEntriesTemp);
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
    
    /**
     * sync star Opeartion for Star Based operation no internet
     * @param isStar
     * @param starColor
     * @param mailObject
     */
    private void offlineSyncStarOpeartion(final boolean isStar, String starColor, MailEntryDao mailObject)
    {
        // Builds the queued STAR record with the flag state and colour, stored on a worker thread
        // for syncData to replay.
        WSUrlDO wsUrlDO = new WSUrlDO();
        wsUrlDO.paramOne = Mail2WorldPrefrences.getLoginName(this) ;
        wsUrlDO.paramTwo = mailObject.id ;
        wsUrlDO.paramThree = Mail2WorldPrefrences.getToken(this) ;
        wsUrlDO.paramFour = String.valueOf(isStar) ;
        wsUrlDO.paramFive = starColor ;
        wsUrlDO.object = mailObject;
        String strUrl = encodeUrl(ServiceUrls.getWSUrl(WSMethods.FLAG_STATUS, wsUrlDO));
        String requestBody = BuildXmlRequests.getFlagStatusXml(wsUrlDO.paramTwo, 
                wsUrlDO.paramThree, wsUrlDO.paramFour, wsUrlDO.paramFive);
        final OfflineSyncDO offlineDeleteSyncDO = new OfflineSyncDO();
        offlineDeleteSyncDO.messageId = mailObject.id;
        offlineDeleteSyncDO.RequestBody = requestBody;
        offlineDeleteSyncDO.RequestUrl = strUrl;
        offlineDeleteSyncDO.OperationType = Constants.OPERATION_TYPE_STAR;
        offlineDeleteSyncDO.DeleteTime = System.currentTimeMillis();
        offlineDeleteSyncDO.SyncOnline = 1;
        offlineDeleteSyncDO.HttpMethod = "Put";
        (new Thread(new Runnable()
            {
                public void run()
                {
                    OfflineSyncDA.insertSingleMessage(offlineDeleteSyncDO);
                }
            })).start();
    }
    
    /**
     * reset object
     * @param llStarOption
     */
    private void resetAllStars(LinearLayout llStarOption)
    {
        // Unchecks every star row and clears its tag, so only the newly tapped row is marked.
        for (int j = 0; j < llStarOption.getChildCount(); j++)
        {
            LinearLayout llCell = (LinearLayout) llStarOption.getChildAt(j);
            ImageView ivCheck = (ImageView) llCell.findViewById(R.id.ivCheck);
            ivCheck.setBackgroundResource(android.R.drawable.radiobutton_off_background);
            llCell.setTag("0");
        }
    }
    
    /**
     * Autocomplete adapter holding the search history, used only on search screens.
     */
    private ArrayAdapter<String> adapter;
    /**
     * on broadcast [newMessage]
     */
    BroadcastReceiver newMessage = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            // A new-message broadcast reloads page 1 from scratch, dropping pages already loaded.
            pageNumber = 1;
            vecMailEntries.clear();
            getData(boxId, pageNumber);
        }
    };
    
    /**
     * Uppercases the first character after each space character and leaves the others unchanged:
     * "sent items" becomes "Sent Items", while "INBOX" stays "INBOX".
     */
    public String toTitleCase(String str) {

        StringBuilder result = new StringBuilder();
        boolean nextTitleCase = true;

        for (char c : str.toCharArray()) {
            if (Character.isSpaceChar(c)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            }
            result.append(c);
        }

        return result.toString();
    }
    
    /**
     * Method to Change Read Unread Message Button
     */
    private void changeReadUnreadMsgBtn()
      {
        // An all-read selection shows the mail icon, an all-unread one the read icon, a mixed one
        // the mail icon; an empty selection leaves the button as it was.
        if((checkPrevStatusRead > 0) && (checkPrevStatusUnRead <= 0))
        {
            btnMail.setBackgroundResource(R.drawable.mail);
        }
        else if((checkPrevStatusUnRead > 0) && (checkPrevStatusRead <= 0))
        {
          btnMail.setBackgroundResource(R.drawable.read_mail_icon);
        }
        else if((checkPrevStatusRead > 0) && (checkPrevStatusUnRead > 0))
        {
            btnMail.setBackgroundResource(R.drawable.mail);
        }
    }
    
    /**
     * encode Url
     * @param strUrl
     * @return
     */
    private String encodeUrl(String strUrl)
    {
        Log.d("strUrl", "" + strUrl);
        // Only spaces are encoded.
        return strUrl.replace(" ", "%20");
    }
    
    /**
     * Method to handle "Read/Unread" mail Button click
     */
    public void clickReadUnreadmailBtn()
      {
        // After 50 ms: an all-read selection is marked unread, an all-unread one read, and a mixed
        // one opens the read-state dialog; an empty selection does nothing.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if ((checkPrevStatusRead > 0) && (checkPrevStatusUnRead <= 0)) //single read msg
                  changeReadState(vecMailEntriesTemp, false);
                else if ((checkPrevStatusUnRead > 0) && (checkPrevStatusRead <= 0)) //single unread msg
                    changeReadState(vecMailEntriesTemp, true);
                else if ((checkPrevStatusRead > 0) && (checkPrevStatusUnRead > 0)) //mixed msg
                    showReadOption(strReadOptions,getString(R.string.mark_as_read_unread));
            }
        }, 50);
    }

    /*
     * saves the mail body text into app
     */
    private void saveMailBodyText(String str, String mailId)
    {
        File file = FileManager.getMailBodyTextPath(this, mailId);
        // A body file that already exists is never overwritten.
        if (!file.exists())
            Tools.saveMailDetail(file, str);
    }

    /*
     * it save's the mail body html into app
     */
    private void saveMailBodyHtml(String str, String mailId)
    {
        File file = FileManager.getMailBodyHtmlPath(this, mailId);
        // The HTML body is saved only when its file is missing.
        if (!file.exists())
            Tools.saveMailDetail(file, str);
    }
    
    /**
     * update page number 
     */
    private void updatePageNumber()
    {
        // pageNumber is lowered to the number of pages loaded, rounded up: 150 mails give 2, and 0
        // mails give 0, which becomes 1.
        if (vecMailEntries != null && 
                pageNumber > (Math.ceil(vecMailEntries.size()/100.0f))) {
            pageNumber = (int) Math.ceil(vecMailEntries.size()/100.0f);
        }
        if(pageNumber == 0)
            pageNumber = 1;
    }
    
    /**
     * Method to Clear Selected Msg Count
     */
    private void clearSelMsgCount()
    {
        // Empties the selection and zeroes both counters, but leaves each mail's select flag,
        // which callers reset themselves.
        if(vecMailEntriesTemp != null && vecMailEntriesTemp.size() > 0)
            vecMailEntriesTemp.clear();
        checkPrevStatusRead = checkPrevStatusUnRead = 0; 
    }

    private BroadcastReceiver internetReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {

            // Every connectivity or Wi-Fi broadcast updates isNetThere; only Wi-Fi state
            // broadcasts do more.
            isNetThere = NetworkUtility
                    .isNetworkConnected(InboxMail.this);
            if (intent.getAction().equals(
                    "android.net.wifi.STATE_CHANGE"))
            {
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // A connected Wi-Fi network starts replaying the offline queue.
                if (networkInfo.isConnected())
                {
                    syncData();
                }
                else
                {
                    // When Wi-Fi is also unavailable, the pull refresh ends as well; in either
                    // case the screen switches to its no-internet state.
                    if (!networkInfo.isAvailable())
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                isPullToRefresh = false ;
                                changePageIfNoInternet();
                                refreshListCompletely();
                            }
                        });
                    changePageIfNoInternet();
                }
            }
        }
    };
    /**
     * Shared by showStarOption so it can check whether a star dialog is already showing.
     */
    private Dialog dialog;
}
