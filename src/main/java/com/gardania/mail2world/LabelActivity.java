/*
 * Shows the mail folder list and lets the user open a folder, create a folder or open the delete
 * screen. initialize inflates the layout into llMiddle and, when connected, requests folders
 * through FolderBL on a worker thread. Results arrive in onDataRetreived, which adds a synthetic
 * "All New Mail" entry and passes the list to the adapter on the UI thread. onResume separately
 * reloads the local folders on a worker thread, sorts them and adds the same entry. A connectivity
 * receiver keeps isNetThere current, and that flag decides whether "All New Mail" may be opened.
 */
package com.gardania.mail2world;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardania.infinitum.InboxMail;
import com.gardania.infinitum.R;
import com.gardania.mail2world.businesslayer.BLData;
import com.gardania.mail2world.businesslayer.BLError;
import com.gardania.mail2world.businesslayer.BLMethods;
import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.businesslayer.FolderBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.common.Mail2WorldPrefrences;
import com.gardania.mail2world.da.FolderDA;
import com.gardania.mail2world.dao.FolderDao;
import com.gardania.mail2world.util.NetworkUtility;
import com.gardania.mail2world.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * LabelActivity is to display all the folder and cretae newFolder
 * 
 */
public class LabelActivity extends BaseActivity implements DataListener {

	/*************** Objects **************/
	private LinearLayout llLable;
	private LabelsListAdapter labelsListAdapter;
	private TextView tvTypeAccount;
	private TextView tvMailId;
	private TextView tvManageLabels;
	private ImageView ivLogo;
	/**
	 * Index of the last tapped row, or -1 for none; getView paints this row grey and every other
	 * row white.
	 */
	private int selPos = -1;
	/**
	 * List currently shown, including the synthetic "All New Mail" entry; the adapter keeps its
	 * own clone, so clearing this vector does not empty the screen.
	 */
	private Vector<FolderDao> vecFolders;
	/**
	 * Running total rebuilt from zero by each allNewMailCount call.
	 */
	private int allMailCount;

	private ListView lvLabelList;
	private Dialog dialog;
	private PopupWindow popup;

	@Override
	public void initialize() {
		// Must be inflated before initializeLayout, which looks up every view inside llLable.
		llLable = (LinearLayout) getLayoutInflater().inflate(
				R.layout.label, null);
		initializeLayout();
		checkNetworkAndGetAllFolder();

		ivLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * 
	 * initializeLayout is to initialize LabelActivity
	 */
	private void initializeLayout() {

		// Views are found in llLable, and llLable is added to llMiddle only after all of them are
		// set up.
		lvLabelList = (ListView) llLable.findViewById(R.id.lvLabelList);

		tvTypeAccount = (TextView) llLable.findViewById(R.id.tvTypeAccount);
		tvMailId = (TextView) llLable.findViewById(R.id.tvMailId);
		tvManageLabels = (TextView) llLable.findViewById(R.id.tvManageLabels);
		ivLogo = (ImageView) llLable.findViewById(R.id.ivLogo);

		tvTypeAccount.setTypeface(Constants.ROBOTO_Bold);
		tvMailId.setTypeface(Constants.ROBOTO);
		tvManageLabels.setTypeface(Constants.ROBOTO);

		tvTypeAccount.setText(getResources().getString(R.string.folders));

		lvLabelList.setCacheColorHint(0);
		lvLabelList.setDrawingCacheEnabled(false);
		lvLabelList.setDivider(getResources().getDrawable(R.drawable.sap));

		// The adapter starts with no list, so getCount returns 0 until the first refresh.
		labelsListAdapter = new LabelsListAdapter(null);
		lvLabelList.setAdapter(labelsListAdapter);
		tvMailId.setText(Mail2WorldPrefrences.getLoginName(this));
		llMiddle.addView(llLable, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void createFolder() {

		// Builds and shows the create-folder dialog; its button does all validation before
		// anything is sent.
		dialog = new Dialog(this, R.style.Dialog);
		final LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.create_folder, null);
		dialog.setContentView(ll, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		dialog.show();

		final EditText etFolderName = (EditText) dialog
				.findViewById(R.id.etFolderName);
		Button btnCreate = (Button) dialog.findViewById(R.id.btnCreate);

		btnCreate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String strFolder = etFolderName.getText().toString();

				// Only non-empty input is title-cased; a blank name passes through unchanged and
				// is rejected by the trim check below.
				if (!strFolder.equalsIgnoreCase("") && strFolder.length() > 0) {
					strFolder = toTitleCase(strFolder);
				}

				if (isNetworkAvailable()) {

					// Trimming rejects names made only of spaces, such as "   ".
					if (!strFolder.trim().toString().equalsIgnoreCase("")) {
						// Title-casing never adds or removes characters, so checking after it
						// gives the same result as checking the raw input.
						if (!hasSpeccialCharacter(strFolder)) {
							createFolderOnServer(strFolder);
							dialog.dismiss();
						} else {
							showToast(getResources().getString(
									R.string.special_character));
						}
					} else {
						showToast(getResources().getString(
								R.string.eneter_folder_name));
					}
				} else {

					// The "No_InterNet" tag makes onButtonYesClick close the create dialog when
					// this alert is confirmed.
					showAlertDialog(getString(R.string.app_name),
							getString(R.string.internet_message_availability),
							getString(R.string.ok), null, false, "No_InterNet",
							null);
				}

			}

		});
	}

	/**
	 * Title-cases the first character of the input and the first character after each space
	 * character, and leaves every other character as it is; for example "mY  folder" becomes "MY
	 * Folder". Character.isSpaceChar does not treat a tab as a space.
	 */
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

	/**
	 * This is to fetch all folders from the server.
	 * 
	 */
	private void getAllFoldersFromServer() {
		FolderBL folderBL = new FolderBL(this);
		folderBL.getAllFoldersFromServer(this);

	}

	/**
	 * This is to create folder on serverside when a new folder created.
	 * 
	 * @param strFolder
	 */

	private void createFolderOnServer(String strFolder) {
		// Shows the loader; the result arrives through onDataRetreived or onDataRetreivalFailed,
		// and both hide it.
		if (isNetworkAvailable()) {
			showLoder(getResources().getString(R.string.please_wait));
			FolderBL folderBL = new FolderBL(this);
			folderBL.createFolder(strFolder, this);
		} else {
			showAlertDialog(getString(R.string.app_name),
					getString(R.string.internet_message_availability),
					getString(R.string.ok), null, false, null, null);
		}

	}

	/**
	 * 
	 * 
	 * @param str
	 * @return boolean value enter string contain special char return true
	 */
	public boolean hasSpeccialCharacter(String str) {

		if (str.contains("\\") || str.contains("/") || str.contains(":")
				|| str.contains("*") || str.contains("?") || str.contains("\"")
				|| str.contains("<") || str.contains(">") || str.contains("@")
				|| str.contains("|") || str.contains("-") || str.contains("+")
				|| str.contains("[") || str.contains("]") || str.contains("#")
				|| str.contains("$") || str.contains("%") || str.contains("^")
				|| str.contains("&") || str.contains("`") || str.contains("~")
				|| str.contains("!") || str.contains("=") || str.contains("'")
				|| str.contains(";") || str.contains("{") || str.contains("}")
				|| str.contains(",") || str.contains(".")) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// internetReceiver is registered on every resume; onDestroy unregisters it.
		IntentFilter internetFilter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(internetReceiver, internetFilter);

		if (labelsListAdapter != null) {
			labelsListAdapter.refresh(selPos);
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// sortFolder keeps the first five folders in place and sorts the rest by name. The
				// synthetic entry then goes at index 4, so [A,B,C,D,E,y,x] becomes [A,B,C,D,All
				// New Mail,E,x,y]. With four or fewer folders it is appended at the end.
				final Vector<FolderDao> vecLoaded = sortFolder(new FolderBL(LabelActivity.this).getAllFolder());
				FolderDao folder = new FolderDao();
				folder.folderName = "All New Mail";
				folder.newCount = StringUtils.getString(allNewMailCount(vecLoaded));
				if (vecLoaded.size() > 4) {
					vecLoaded.add(4, folder);
				}else{
					vecLoaded.add(folder);
				}
				// vecFolders and the adapter are touched only on the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						vecFolders = changLanguage(vecLoaded);
						labelsListAdapter.refresh(vecFolders);						
					}
				});
			}
		}).start();
		

	}

	/**
	 * Without a connection no loader is shown and no request is made, so only the local load in
	 * onResume fills the list.
	 */
	private void checkNetworkAndGetAllFolder() {
		if (NetworkUtility.isNetworkConnected(this)) {
			showLoder("loading...");
			new Thread(new Runnable() {

				@Override
				public void run() {
					getAllFoldersFromServer();
				}
			}).start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(internetReceiver);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDataRetreived(BLData blData) {
		super.onDataRetreived(blData);
		// For any call except LOGIN, an expired token shows the expiry message and skips the
		// result. The loader is hidden at the end in every case.
		if (blData.getMethodName() != BLMethods.LOGIN && blData.isTokenExpire) {
			tokenExpMessage();
		} else {
			switch (blData.getMethodName()) {
			case FOLDER:
				Vector<FolderDao> vecServer = (Vector<FolderDao>) blData.getData();
				// The application-wide copy is stored before the synthetic entry is added, so it
				// holds only real folders. Server order is not passed through sortFolder here.
				Mail2WorldApplication.setFolders((Vector<FolderDao>) vecServer
						.clone());
				FolderDao folder = new FolderDao();
				folder.folderName = "All New Mail";
				folder.newCount = StringUtils
						.getString(allNewMailCount(vecServer));
				if (vecServer.size() > 4) {
					vecServer.add(4, folder);
				} else {
					vecServer.add(folder);
				}
				refreshFolders(vecServer);
				break;
			case CREATE_FOLDER:
				// After a create, the list is re-read from FolderDA and a fresh server fetch
				// starts. That fetch shows its own loader, which the later FOLDER result hides.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (vecFolders != null && vecFolders.size() > 0) {
							vecFolders.clear();

						}
						vecFolders = new FolderDA().getAllFolder();
						Mail2WorldApplication
								.setFolders((Vector<FolderDao>) vecFolders
										.clone());

						FolderDao folder = new FolderDao();
						folder.folderName = "All New Mail";
						folder.newCount = StringUtils
								.getString(allNewMailCount(vecFolders));
						if (vecFolders.size() > 4) {
							vecFolders.add(4, folder);
						} else {
							vecFolders.add(folder);
						}

						checkNetworkAndGetAllFolder();

						labelsListAdapter.refresh(vecFolders);

					}
				});

				break;
			}
		}
		hideLoder();

	}

	/**
	 * Adds up newCount for every folder except Sent Items, Drafts, Deleted Items and Junk Mail,
	 * with names matched case-insensitively. For Inbox "3", Sent Items "2" and Work "1" the result
	 * is 4.
	 */
	private int allNewMailCount(Vector<FolderDao> vecFolder) {
		allMailCount = 0;
		for (FolderDao folderDao : vecFolder) {
			if (!folderDao.folderName.equalsIgnoreCase("Sent Items")
					&& !folderDao.folderName.equalsIgnoreCase("Drafts")
					&& !folderDao.folderName
							.equalsIgnoreCase("Deleted Items")
					&& !folderDao.folderName.equalsIgnoreCase("Junk Mail")) {
				allMailCount += StringUtils.toInt(folderDao.newCount);
			}
		}
		return allMailCount;
	}

	@Override
	public void onDataRetreivalFailed(BLError error) {
		// Both failure cases only log the error data; the user sees nothing except the loader
		// closing.
		switch (error.getName()) {
		case FOLDER:
			hideLoder();
			errorOnGetFolders(error.getErrorData());
			break;
		case CREATE_FOLDER:
			hideLoder();
			errorOnGetFolders(error.getErrorData());
			break;

		}

		hideLoder();

	}

	/**
	 * Refersh All folders data after creating or geting all folders
	 * 
	 * @param data
	 */
	private void refreshFolders(final Object data) {
		// A null result leaves the list unchanged.
		if (data != null) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					vecFolders = changLanguage((Vector<FolderDao>) data);
					labelsListAdapter.refresh(vecFolders);
					hideLoder();

				}
			});

		}

	}

	/**
	 * Changes and returns the vector it is given. The first five entries keep their order, and the
	 * rest are sorted with String.compareTo, which is case-sensitive, so "Work" comes before
	 * "archive". A null or empty vector is returned as it is.
	 */
	public Vector<FolderDao> sortFolder(Vector<FolderDao> vecWall) {

		if (vecWall != null && vecWall.size() > 0) {
			Vector<FolderDao> tempVec = (Vector<FolderDao>) vecWall.clone();
			vecWall.removeAllElements();
			// With five or fewer folders every entry is moved back, tempVec ends up empty and the
			// sort does nothing.
			for (int i = 0; i < 5; i++) {
				if (tempVec != null && tempVec.size() > 0) {
					vecWall.add(tempVec.get(0));
					tempVec.remove(0);
				}
			}
			Collections.sort(tempVec, new Comparator<FolderDao>() {

				@Override
				public int compare(FolderDao lhs, FolderDao rhs) {
					return lhs.folderName.compareTo(rhs.folderName);

				}
			});
			vecWall.addAll(tempVec);
			return vecWall;
		} else {
			return vecWall;
		}
	}

	/**
	 * Returns its argument unchanged.
	 */
	public Vector<FolderDao> sortFolderDao(Vector<FolderDao> vecWall) {
		return vecWall;
	}

	/**
	 * Error on geting or creating folders
	 * 
	 * @param data
	 */
	private void errorOnGetFolders(Object data) {
		// Logs only when there is error data.
		if (data != null) {
			Log.i("errorOnGetOrCreateFolders", data.toString());
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.createFolder:
			createFolder();
			break;
		case R.id.deleteFolder:

			// Delete needs at least five folders in FolderDA. Only entries from index 4 onward are
			// passed to DeleteFolder, so the first four are not offered for deletion.
			vecFolders = new FolderDA().getAllFolder();
			if (vecFolders != null && vecFolders.size() >= 5) {

				Intent intent = new Intent(this, DeleteFolder.class);
				ArrayList<FolderDao> alFolder = new ArrayList<FolderDao>();
				alFolder.addAll(vecFolders.subList(4, vecFolders.size()));

				intent.putExtra("folders", alFolder);
				startActivity(intent);
			}
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The menu key toggles the create/delete folder popup; the back key
	 * closes the popup if it is showing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so it only toggles the popup.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			} else {
				showMenu(tvMailId);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
				// When the popup was open, back only closes it and skips the activity's default
				// key handling.
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showMenu(View v) {
		// The keyboard is hidden, and any open popup is closed before a new one is built.
		hideKeyboard(v);
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}

		LinearLayout llLayout = (LinearLayout) inflater.inflate(
				R.layout.folder_menu, null);

		// The width is 200 scaled by px. The background drawable and outside-touch setting let
		// touches outside reach the interceptor below, which dismisses the popup on
		// ACTION_OUTSIDE.
		popup = new PopupWindow(llLayout, (int) (200 * px),
				LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);

		popup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();
					return true;
				}
				return false;
			}
		});

		TextView tvCreateFolder = (TextView) llLayout
				.findViewById(R.id.tvCreateFolder);
		TextView tvDeleteFolder = (TextView) llLayout
				.findViewById(R.id.tvDeleteFolder);

		tvCreateFolder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popup.dismiss();
				createFolder();

			}
		});

		tvDeleteFolder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				// Same delete path as the options menu; clearing the old list first does not
				// affect the adapter, which holds a clone.
				if (vecFolders != null && vecFolders.size() > 0) {
					vecFolders.clear();
				}
				vecFolders = new FolderDA().getAllFolder();
				if (vecFolders != null && vecFolders.size() >= 5) {
					Intent intent = new Intent(LabelActivity.this,
							DeleteFolder.class);
					ArrayList<FolderDao> alFolder = new ArrayList<FolderDao>();
					alFolder.addAll(vecFolders.subList(4, vecFolders.size()));

					intent.putExtra("folders", alFolder);
					startActivity(intent);
				}

			}
		});

	}

	@Override
	public void onButtonYesClick(String from, Object object) {
		super.onButtonYesClick(from, object);
		// Only the alert tagged "No_InterNet" from createFolder closes the create dialog on
		// confirmation.
		if (from.equalsIgnoreCase("No_InterNet")) {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}

	BroadcastReceiver internetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each connectivity broadcast updates isNetThere, which the row click checks before
			// opening "All New Mail".
			isNetThere = NetworkUtility
					.isNetworkConnected(LabelActivity.this);

		}
	};

	/**
	 * Starts as true, so "All New Mail" can be opened before any broadcast arrives.
	 */
	private boolean isNetThere = true;

	/**
	 * Holds its own clone of the folder list. getItem returns null and getItemId returns 0, so
	 * each row's click listener set in getView does the work, not the list's item-click handling.
	 */
	class LabelsListAdapter extends BaseAdapter {
		String temp;
		Boolean flag = true;
		Vector<FolderDao> vecFolder;
		int pos = -1;

		public LabelsListAdapter(Vector<FolderDao> vecFolder) {
			this.vecFolder = vecFolder;
		}

		@Override
		public int getCount() {
			return vecFolder != null ? vecFolder.size() : 0;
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
			// Rows are reused through convertView; every field and the background are set again
			// each time, so a recycled row shows no stale values.
			final FolderDao obj = vecFolder.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.popup_cell, null);
			}
			LinearLayout llPopup_cell = (LinearLayout) convertView
					.findViewById(R.id.llPopup_cell);
			TextView tvText = (TextView) convertView
					.findViewById(R.id.tvHeading);
			TextView tvNumber = (TextView) convertView
					.findViewById(R.id.tvNumber);
			tvText.setTypeface(Constants.ROBOTO);
			tvNumber.setTypeface(Constants.ROBOTO);
			tvText.setText(toTitleCase(obj.folderName));
			// A count that is null or "0" shows as blank.
			if (obj.newCount != null && !obj.newCount.equalsIgnoreCase("0")) {
				tvNumber.setText(obj.newCount);
			} else {
				tvNumber.setText("");
			}

			convertView.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, 50));
			if (selPos == position) {
				llPopup_cell.setBackgroundColor(getResources().getColor(
						R.color.grey));
			} else {
				llPopup_cell.setBackgroundColor(Color.WHITE);
			}
			// A tap records the row in selPos and redraws the list, so that row turns grey before
			// the next screen opens.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (selPos != -1) {
						selPos = -1;
					}

					selPos = position;
					refresh(selPos);

					Intent intent = new Intent(LabelActivity.this,
							InboxMail.class);
					
					// The "from" extra is the title-cased name after changFolderName; when that
					// result equals "spam" in any case, "Junk Mail" is sent instead.
					intent.putExtra(
							"from",
							changFolderName(toTitleCase(obj.folderName))
									.equalsIgnoreCase("spam") ? "Junk Mail"
									: changFolderName(toTitleCase(obj.folderName)));
					// Only "All New Mail" needs the network flag; other folders open even when
					// offline.
					if (obj.folderName.equalsIgnoreCase("All New Mail")
							&& !isNetThere) {

						showAlertDialog(
								getString(R.string.app_name),
								getString(R.string.internet_message_availability),
								getString(R.string.ok), null, false, null, null);

					} else {
						startActivity(intent);
					}

				}
			});

			// This runs after the earlier fixed 50 height, so the row height that takes effect is
			// 50 scaled by px.
			convertView
					.setLayoutParams(new AbsListView.LayoutParams(
							LayoutParams.MATCH_PARENT, (int) (50 * px)));

			return convertView;
		}

		/**
		 * Stores a clone, so later clear() calls on the caller's vector do not empty the list; the
		 * argument must not be null.
		 */
		public void refresh(Vector<FolderDao> vecFolder) {
			this.vecFolder = (Vector<FolderDao>) vecFolder.clone();
			notifyDataSetChanged();
		}

		/**
		 * Stores the position and redraws; getView takes the highlight from selPos.
		 */
		public void refresh(int pos) {
			this.pos = pos;
			notifyDataSetChanged();
		}

	}

}
