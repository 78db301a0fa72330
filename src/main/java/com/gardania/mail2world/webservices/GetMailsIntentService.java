/*
 * Fetches the newest mails of the inbox, sent items and drafts folders in turn, but only while
 * Wi-Fi is connected and the user is not logged out. onHandleIntent reads the folder table through
 * the content resolver, stores the three folder ids in boxids, then starts the chain by asking
 * MailsBL for the inbox. Each GET_TOP_100_MAILS callback in onDataRetreived requests the next
 * folder, so the fields boxids, i and mailBL are shared between the intent handler and the
 * callbacks. A failure callback does nothing, which ends the chain.
 */
package com.gardania.mail2world.webservices;

import android.util.Log;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.gardania.mail2world.businesslayer.BLData;
import com.gardania.mail2world.businesslayer.BLError;
import com.gardania.mail2world.businesslayer.BLMethods;
import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.businesslayer.MailsBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.content.FolderTable;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.NetworkUtility;

public class GetMailsIntentService extends IntentService implements DataListener {
    public static final String NAME = "[Mail2world Get Mails Service]";
    /**
     * Slot 0 holds the inbox id, slot 1 sent items and slot 2 drafts; a slot with no matching
     * folder row stays null or keeps the id from an earlier intent.
     */
    public String[] boxids = new String[3];
    /**
     * Index into boxids of the folder being fetched; it goes from 0 to 2 as the callbacks arrive.
     */
    int i = 0;
    int j = 0;
    MailsBL mailBL;

    public GetMailsIntentService() {
        super(NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            LogUtils.errorLog("onHandleIntent", "start");
            if (NetworkUtility.isWiFiConnected(GetMailsIntentService.this)
                    && !Constants.isLogout) {

                Log.e("GetMailsIntentService", "called");
                Cursor cursor = getContentResolver().query(FolderTable.getContentUri(),
                        new String[]{"_id", "folder_id", "foldrName"},
                        null, null, null);
                try {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // Names are compared ignoring case, so "INBOX" and "Inbox" both fill slot 0.
                    if (cursor.getString(2).equalsIgnoreCase("inbox")) {
                        boxids[0] = cursor.getString(1);
                    } else if (cursor.getString(2).equalsIgnoreCase("sent items")) {
                        boxids[1] = cursor.getString(1);
                    } else if (cursor.getString(2).equalsIgnoreCase("drafts")) {
                        boxids[2] = cursor.getString(1);
                    }
                }
                } finally {
                    cursor.close();
                }
                mailBL = new MailsBL(GetMailsIntentService.this);
                // Resetting to 0 makes every intent start the chain again at the inbox.
                i = 0;
                mailBL.getTop100Mails(boxids[i], GetMailsIntentService.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataRetreived(BLData data) {
        // fetch the next folder (inbox, sent items, drafts) once the previous one is done
        if (data.getMethodName() == BLMethods.GET_TOP_100_MAILS && i < 2) {
            {
                mailBL.getTop100Mails(boxids[++i], this);
            }
        }
    }

    @Override
    public void onDataRetreivalFailed(BLError error) {
    }
}
