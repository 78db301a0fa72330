/*
 * Shows a full-screen translucent dialog that lists label names, with a tick on each row.
 * getLabels reads the distinct folder_type values from tbl_inbox, leaving out a fixed set of
 * system folders, and ListAdpter draws them from arrList. Taps on a row add its name to the shared
 * vecLabels or remove it. In the constructor that takes a mail, OK walks arrList, inserts a row
 * for each ticked label, deletes the row for each unticked label and then dismisses; Cancel
 * dismisses without writing anything. getLabels must run before setAdapter because the adapter
 * counts and reads arrList.
 */
package com.gardania.mail2world.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardania.infinitum.R;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.content.InboxTable;
import com.gardania.mail2world.content.Mail2WorldContentProvider;
import com.gardania.mail2world.dao.InboxDO;
import com.gardania.mail2world.util.LogUtils;

import java.util.ArrayList;
import java.util.Vector;

public class CustomDialog extends Dialog  {


	/**
	 * Names of the labels currently ticked; the row touch handlers, the binding in getView and the
	 * OK handler all read or change this one list.
	 */
	Vector<String> vecLabels = new Vector<String>();
	private InboxDO objInbox;
	private ListView listView;
	private Button btncancel;
	private Button btnOk;
	/**
	 * Label names in cursor order, indexed by adapter position; stays null when the query returns
	 * no rows.
	 */
	private ArrayList<String> arrList;
	/**
	 * Set only by the constructor that takes a mail; the insert and delete helpers reach the
	 * content resolver through it.
	 */
	Context context;

	public CustomDialog(Context context) {
		// The translucent, title-less theme plus MATCH_PARENT content makes the inflated layout
		// cover the screen over the caller.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		getWindow().setGravity(Gravity.CENTER);
		LinearLayout dialogLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.add_labels, null);
		listView = (ListView) dialogLayout.findViewById(R.id.lvLabels);
		btnOk = (Button) dialogLayout.findViewById(R.id.btnOk);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setDrawingCacheEnabled(false);
		listView.setDivider(null);
		// Must come before the adapter is attached, since getCount and getView read arrList.
		getLabels();
		listView.setAdapter(new ListAdpter());
		setContentView(dialogLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
	
		
		btnOk.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction()==MotionEvent.ACTION_UP){
					if(vecLabels!=null){
						vecLabels.size();
					}
				}
				return true;
			}
		});
		
		
	}

	/**
	 * objInbox and its labels must be non-null, because the seeding loop calls labels.contains for
	 * each entry in arrList.
	 */
	public CustomDialog(Context context, final InboxDO objInbox) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		getWindow().setGravity(Gravity.CENTER);
		this.objInbox=objInbox;
		this.context=context;
		LinearLayout dialogLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.add_labels, null);
		listView = (ListView) dialogLayout.findViewById(R.id.lvLabels);
		btnOk = (Button) dialogLayout.findViewById(R.id.btnOk);
		btncancel = (Button) dialogLayout.findViewById(R.id.btncancel);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setDrawingCacheEnabled(false);
		listView.setDivider(null);
		getLabels();
		listView.setAdapter(new ListAdpter());
		setContentView(dialogLayout,new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Ticks start from the mail's own labels and change only when a row is tapped.
		vecLabels.removeAllElements();
		if (arrList != null) {
			for (int i = 0; i < arrList.size(); i++) {
				if (objInbox.labels.contains(arrList.get(i))) {
					vecLabels.add(arrList.get(i));
				}
			}
		}

		// Example: with arrList [Work, Home] and only Work ticked, OK inserts (mailId, Work) and
		// deletes the Home row for this mail. Only ACTION_UP triggers the writes.
		btnOk.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				if(arg1.getAction()==MotionEvent.ACTION_UP){
					// With nothing ticked, every label's row for this mail is deleted.
					if(vecLabels!=null && arrList!=null){
						LogUtils.errorLog("vecLabels", "vecLabels "+vecLabels.size());
						for (int j = 0; j < arrList.size(); j++) {
							if (vecLabels.contains(arrList.get(j))) {
								insertMailInToLabel(objInbox.mailId + "",arrList.get(j));
								LogUtils.errorLog("conatins","yes "+ arrList.get(j));
									} else {
										LogUtils.errorLog("conatins","No "+arrList.get(j));
										DeletetMailFrom(objInbox.mailId+"",arrList.get(j));
								
							}
						}
					}
					
					// Runs even when arrList is null, so the dialog still closes when there are no
					// labels.
					dismiss();
				}
				
				return true;
			
			}
		});

		
// Closing here leaves the database untouched; any ticks changed in this dialog are not written.
btncancel.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				if(arg1.getAction()==MotionEvent.ACTION_UP){
					dismiss();
				}
				return true;
			}
		});

	}

	/**
	 * The mail id is concatenated into the selection text, while the label is passed as a bound
	 * argument and matched literally.
	 */
	public void DeletetMailFrom(String mail_Id,String Folder_Type) {

		String Selection = "mail_id="+mail_Id
				+ " AND folder_type =?";
		context.getContentResolver().delete(InboxTable.getContentUri(),Selection, new String[] { Folder_Type });
	}
	
	
	
	
	
	/**
	 * Adds a tbl_inbox row with a fixed user_id of "1"; it runs for every ticked label on OK
	 * without first checking whether that row already exists.
	 */
	public void insertMailInToLabel(String mail_Id, String Folder_Name) {

	ContentValues values = new ContentValues();
			values.put("user_id", "1");
			values.put("mail_id", mail_Id);
			values.put("folder_type", Folder_Name);

			context.getContentResolver().insert(InboxTable.getContentUri(),
					values);
	
	}

	/**
	 * Queries the provider's static database directly instead of going through the content
	 * resolver. When no rows come back, arrList keeps its earlier value, which is null on the
	 * first call.
	 */
	private void getLabels() {

		String query = "SELECT DISTINCT(folder_type)  FROM tbl_inbox"
				+ " where folder_type != 'Draft' AND folder_type != 'Sent' AND folder_type != 'Trash' AND folder_type != 'Spam' AND folder_type != 'Important' AND folder_type != 'Priority Inbox' AND folder_type != '"+Constants.ARCHIVES+"'";

		Cursor mCursor = Mail2WorldContentProvider.database.rawQuery(query,null);
		int count = mCursor.getCount();

		// Moves to the first row, then reads column 0 once per row, calling moveToNext after each
		// read.
		mCursor.moveToFirst();

		if (count > 0) {
			arrList = new ArrayList<String>();
			for (int i = 0; i < count; i++) {

				arrList.add(mCursor.getString(0));

				mCursor.moveToNext();
			}

		}

	
		mCursor.close();

	}

	public class ListAdpter extends BaseAdapter {

		@Override
		public int getCount() {

			// A null or empty arrList gives zero rows, so the other adapter methods are never
			// asked for a position.
			return (arrList != null && arrList.size() > 0) ? arrList.size() : 0;

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LinearLayout objLayout = null;
			// A recycled row is reused, so the tick and tag below must be reset on every bind.
			if (convertView == null) {
				objLayout = (LinearLayout) getLayoutInflater().inflate(
						R.layout.label_cdell, null);
			} else {
				objLayout = (LinearLayout) convertView;
			}
			TextView tvLabel = (TextView) objLayout
					.findViewById(R.id.tvLabelItem);

			final ImageView ivLabelSelect = (ImageView) objLayout
					.findViewById(R.id.ivLabelSelect);
			tvLabel.setText(arrList.get(position));

			// The tick comes from vecLabels, which starts from the mail's own labels.
			if (vecLabels.contains(arrList.get(position))) {

				// The tick image and the tag are rebuilt from vecLabels on each bind, so a
				// recycled row never keeps another label's state.
				ivLabelSelect
						.setBackgroundResource(R.drawable.popupcheck2);
				// The tag mirrors the tick; the touch handler reads it to decide which way to
				// toggle.
				objLayout.setTag("Checked");
				if(!vecLabels.contains( arrList.get(position))){
					vecLabels.add(arrList
							.get(position));
				}
				
				 
			} else {
				ivLabelSelect.setBackgroundResource(R.drawable.popupcheck);
				objLayout.setTag("UnChecked");
				vecLabels.remove(arrList.get(position));

			}

			// The listener is set again on every bind, so the captured position and image always
			// belong to the row being shown.
			objLayout
					.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							if (arg1.getAction() == MotionEvent.ACTION_UP) {

								// Example: a tap on "Work" tagged UnChecked shows the tick, adds
								// "Work" and sets the tag to Checked; a second tap undoes all
								// three.
								if (arg0
										.getTag()
										.toString()
										.equalsIgnoreCase(
												"UnChecked")) {
									ivLabelSelect
											.setBackgroundResource(R.drawable.popupcheck2);
									// Checking first keeps each name in vecLabels at most once.
									if(!vecLabels.contains( arrList.get(position))){
										vecLabels.add(arrList
												.get(position));
									}
									
									arg0.setTag("Checked");
								} else {
									ivLabelSelect
											.setBackgroundResource(R.drawable.popupcheck);
									vecLabels.remove(arrList
											.get(position));
									arg0.setTag("UnChecked");
								}

							}
							// Returning true consumes the touch, so the ListView gets no click or
							// selection for the row.
							return true;
						}
					});
			// Uses AbsListView params because the row's parent is a ListView.
			objLayout.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			return objLayout;

		}
	}
}
