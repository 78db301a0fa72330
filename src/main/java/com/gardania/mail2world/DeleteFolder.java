/*
 * Shows the folders passed in the "folders" extra as a list of checkable rows. The delete button
 * is enabled only while at least one row is checked. Pressing it queues the checked folders in
 * alSelectedFolders and deletes them one at a time, always working on the head of the queue. For
 * each folder a background thread reads its mail counts from the local folder table. An empty
 * folder is deleted on the server and locally at once; otherwise its mails are first moved to
 * "Deleted Items". Each finished folder is removed from the queue before the next one starts. The
 * activity's own listener callbacks close the screen once the queue is empty.
 */
package com.gardania.mail2world;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardania.infinitum.R;
import com.gardania.mail2world.businesslayer.BLData;
import com.gardania.mail2world.businesslayer.BLError;
import com.gardania.mail2world.businesslayer.DataListener;
import com.gardania.mail2world.businesslayer.FolderBL;
import com.gardania.mail2world.businesslayer.MailsBL;
import com.gardania.mail2world.common.Constants;
import com.gardania.mail2world.content.FolderTable;
import com.gardania.mail2world.da.FolderDA;
import com.gardania.mail2world.dao.FolderDao;
import com.gardania.mail2world.dao.MailDao;
import com.gardania.mail2world.dao.MailEntryDao;
import com.gardania.mail2world.util.LogUtils;
import com.gardania.mail2world.util.NetworkUtility;

import java.util.ArrayList;

public class DeleteFolder extends BaseActivity implements DataListener {

	private TextView tvMoreTitle;
	private ListView lvFolders;
	private Button btnDelete;
	private LinearLayout llFolderDelete;
	/**
	 * Selection flags indexed like the folder list. getCount reallocates them all as false when the
	 * size of the list changes, which clears the selection.
	 */
	private boolean[] imageClick;
	/**
	 * The folder list from the intent; imageClick and the adapter rows use the same indices.
	 */
	private ArrayList<FolderDao> arraysize;
	private FolderAdapter folderAdapter;
	/**
	 * Position of the next mail for deleteAllMails. It is reset to 0 whenever deleteFolder finds
	 * the folder's row.
	 */
	private int nextCount = 0;

	@Override
	public void initialize() {

		llFolderDelete = (LinearLayout) inflater.inflate(R.layout.folder_delete, null);
		initializeControls();
		llMiddle.addView(llFolderDelete, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		arraysize = (ArrayList<FolderDao>) getIntent().getSerializableExtra("folders");
		folderAdapter = new FolderAdapter(arraysize);
		lvFolders.setAdapter(folderAdapter);
		alSelectedFolders = new ArrayList<FolderDao>();
		// The button stays disabled until a row click sets a flag in imageClick.
		btnDelete.setEnabled(false);
		btnDelete.setClickable(false);
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (NetworkUtility.isNetworkConnected(DeleteFolder.this)) {
					// Checked folders are added in list order, so the topmost checked folder is
					// deleted first.
					for (int i = 0; i < imageClick.length; i++) {
						if (imageClick[i]) {
							showLoder(getResources().getString(R.string.deleting));
							alSelectedFolders.add(arraysize.get(i));
						}
					}

					if (alSelectedFolders != null && alSelectedFolders.size() > 0) {
						// Starts the chain. Each step removes its folder from alSelectedFolders
						// and then calls deleteFolder on the new head.
						deleteFolder(alSelectedFolders.get(0), 0);
					}
				} else {
					showToast(getString(R.string.internet_message_availability));
				}

			}
		});

	}

	public void onBackPressed() {

		super.onBackPressed();

		finish();
	}

	/**
	 * Counts the replies, successful or failed, to the move requests for the current folder. It is
	 * reset when that folder's mail list arrives.
	 */
	private int messageCount = 0;
	private ArrayList<FolderDao> alSelectedFolders;

	/**
	 * Runs on a new thread each time it is called. slectedCount is passed through to
	 * FolderBL.deleteFolder, and folders after the first are always deleted with 0.
	 */
	public void deleteFolder(final FolderDao folderDao, final int slectedCount) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				LogUtils.errorLog("slectedCount", "folderId" + folderDao.folderId);
				// If no row matches the folder id, no further call is made for this folder or for
				// the ones after it.
				final Cursor cursor = getContentResolver().query(FolderTable.getContentUri(), new String[] { "count_mails", "newCount" }, "folder_id = ?", new String[] { folderDao.folderId }, null);
				if (cursor.moveToFirst()) {
					nextCount = 0;
					final String count = cursor.getString(0);
					final String newCount = cursor.getString(1);
					final FolderBL folderBL = new FolderBL(DeleteFolder.this);
					// Both counts are compared as text. For example, count "0" with newCount "2"
					// takes the path that moves the mails first.
					if (count.equalsIgnoreCase("0") && newCount.equalsIgnoreCase("0")) {
						// The folder is removed from the queue before the delete call. That way
						// the activity's onDataRetreived and onDataRetreivalFailed, which close
						// the screen only when the queue is empty, already see it gone.
						alSelectedFolders.remove(folderDao);
						folderBL.deleteFolder(folderDao, DeleteFolder.this, slectedCount);
						new FolderDA().deleteFolder(folderDao.folderId);
						if (alSelectedFolders.size() > 0) {
							deleteFolder(alSelectedFolders.get(0), 0);
						}
					} else {
						// All move requests are sent at once rather than one after another, so
						// replies can arrive in any order.
						new MailsBL(DeleteFolder.this).getAllMailOfFolder(folderDao.folderId, new DataListener() {
							@Override
							public void onDataRetreived(BLData data) {
								messageCount = 0;
								final MailDao mails = (MailDao) data.getData();
								// A null result leaves the folder in the queue. An empty mail list
								// sends no moves, so the counter never reaches the list size.
								if (mails != null) {
									String moveFolderId = getFolderId("Deleted Items");
									for (final MailEntryDao mailsDao : mails.vecMailEntry) {
										new FolderBL(DeleteFolder.this).moveToFolder(mailsDao.id, moveFolderId, new DataListener() {
											@Override
											public void onDataRetreived(BLData data) {
												messageCount++;
												// The folder is deleted only when the last reply is
												// counted. With three mails, for example, the third
												// reply triggers the delete if it succeeds.
												if (messageCount == mails.vecMailEntry.size()) {
													alSelectedFolders.remove(folderDao);
													folderBL.deleteFolder(folderDao, DeleteFolder.this, slectedCount);
													new FolderDA().deleteFolder(folderDao.folderId);
													if (alSelectedFolders.size() > 0) {
														deleteFolder(alSelectedFolders.get(0), 0);
													}
												}
											}

											@Override
											public void onDataRetreivalFailed(BLError error) {

												// A failure still counts toward the total so that
												// the folder can finish. With replies ok, ok,
												// failed, the folder is taken off the queue without
												// being deleted, and the chain moves on or the
												// screen closes.
												messageCount++;
												showToast(getString(R.string.common_error_message));
												if (messageCount == mails.vecMailEntry.size()) {
													alSelectedFolders.remove(folderDao);
													if (alSelectedFolders.size() > 0) {
														deleteFolder(alSelectedFolders.get(0), 0);
													} else {
														hideLoder();
														finish();
													}
												}
											}
										}, mailsDao);
									}
								}
							}

							@Override
							public void onDataRetreivalFailed(BLError error) {
								LogUtils.errorLog("onDataRetreivalFailed", "onDataRetreivalFailed All Mail");
								// A failed fetch hides the loader and leaves this folder at the
								// head of the queue.
								hideLoder();
							}
						});
					}
				}
				cursor.close();
			}
		}).start();

	}

	/**
	 * Moves the mails one at a time using nextCount. Each success moves to the next index, and the
	 * folder is deleted after the last one. A failed move hides the loader and stops there.
	 */
	private void deleteAllMails(final FolderDao folderDao, final FolderBL folderBL, final MailDao mails, final int slectedCount) {
		if (mails.vecMailEntry != null && mails.vecMailEntry.size() > nextCount) {
			final MailEntryDao emailDao = mails.vecMailEntry.get(nextCount);
			String moveFolderId = getFolderId("Deleted Items");
			folderBL.moveToFolder(emailDao.id, moveFolderId, new DataListener() {
				@Override
				public void onDataRetreived(BLData data) {
					nextCount++;
					deleteAllMails(folderDao, folderBL, mails, slectedCount);
				}

				@Override
				public void onDataRetreivalFailed(BLError error) {
					hideLoder();
				}
			}, false);
		} else {
			folderBL.deleteFolder(folderDao, this, slectedCount);
			new FolderDA().deleteFolder(folderDao.folderId);
		}
	}

	private void initializeControls() {

		tvMoreTitle = (TextView) llFolderDelete.findViewById(R.id.tvMoreTitle);
		lvFolders = (ListView) llFolderDelete.findViewById(R.id.lvFolders);
		lvFolders.setFadingEdgeLength(0);
		lvFolders.setCacheColorHint(0);
		lvFolders.setDivider(getResources().getDrawable(R.drawable.divider));
		btnDelete = (Button) llFolderDelete.findViewById(R.id.btnDelete);

		tvMoreTitle.setTypeface(Constants.ROBOTO_Bold);

	}

	/**
	 * Turns the first character after each space character into title case and leaves every other
	 * character as it is; for example, "sent items" becomes "Sent Items".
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

	class FolderAdapter extends BaseAdapter {

		ArrayList<FolderDao> alFolders;

		public FolderAdapter(ArrayList<FolderDao> alFolders) {

			this.alFolders = alFolders;
		}

		@Override
		public int getCount() {
			int folderSize = 0;
			if (alFolders != null) {
				// The flags are reallocated only when the list size changes, so checks survive a
				// redraw; going from 5 folders to 4 clears all of them.
				if (imageClick == null || imageClick.length != alFolders.size()) {
					imageClick = new boolean[alFolders.size()];
				}
				folderSize = alFolders.size();
			} else {
				// A null list gives an empty flag array, so the delete loop runs zero times.
				imageClick = new boolean[0];
			}
			return folderSize;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final LinearLayout llMainFolder;
			// Recycled rows keep their old image, so the checkbox is set from imageClick on every
			// bind.
			if (convertView == null) {

				llMainFolder = (LinearLayout) inflater.inflate(R.layout.folder_delete_cell, null);
			} else {

				llMainFolder = (LinearLayout) convertView;
			} // end of if/else convertView is null

			TextView tvFolderName = (TextView) llMainFolder.findViewById(R.id.tvFolderName);
			final ImageView ivCheckBox = (ImageView) llMainFolder.findViewById(R.id.ivCheckbox);

			tvFolderName.setText(toTitleCase(alFolders.get(position).folderName));
			tvFolderName.setTypeface(Constants.ROBOTO);

			if (imageClick[position]) {
				ivCheckBox.setBackgroundResource(R.drawable.checked);
			} else {

				ivCheckBox.setBackgroundResource(R.drawable.unchecked);
			}

			llMainFolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (imageClick[position]) {

						ivCheckBox.setBackgroundResource(R.drawable.unchecked);
						imageClick[position] = false;
					} else {

						ivCheckBox.setBackgroundResource(R.drawable.checked);
						imageClick[position] = true;
					}

					// The button is enabled and the loop stops at the first checked flag. With
					// flags false, true, false, for example, it stops at index 1; if every flag is
					// false, the last pass leaves the button disabled.
					for (boolean isTrue : imageClick) {
						if (isTrue) {
							btnDelete.setEnabled(true);
							btnDelete.setClickable(true);
							break;
						} else {
							btnDelete.setEnabled(false);
							btnDelete.setClickable(false);
						}
					}

				}
			});

			return llMainFolder;
		} // end of method getView

		// Method to refresh list
		public void refreshList(ArrayList<FolderDao> alFolders) {

			this.alFolders = alFolders;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDataRetreivalFailed(BLError blError) {
		LogUtils.errorLog("onDataRetreivalFailed", "onDataRetreivalFailed DeleteFolder");
		// The screen closes only after the last queued folder has been removed; earlier callbacks
		// are ignored.
		if (alSelectedFolders.size() == 0) {
			hideLoder();
			finish();
		}
	}

	@Override
	public void onDataRetreived(BLData data) {
		if (alSelectedFolders.size() == 0) {
			hideLoder();
			finish();
		}
	}

}
