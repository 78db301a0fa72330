/*
 * Exercises the folder list that the inbox's Label button opens, on top of the stub mail server
 * that Harness runs. It checks that folders show their mail counts and open as mail lists, that
 * new folders are created on the server and in the local FolderDA table, and that bad names are
 * refused. It also checks that deleting a folder first moves its mails to the deleted folder and
 * keeps a folder whose mail move fails. Each test builds a fresh user, so the server store and the
 * local database are the only state the tests share.
 */
package com.gardania.mail2world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gardania.infinitum.InboxMail;
import com.gardania.infinitum.R;
import com.gardania.mail2world.da.FolderDA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Route;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LabelTest {

	/** Signs in and opens the folder list with the inbox's Label button. */
	static Activity labels(String user) throws Exception {
		InboxMail inbox = (InboxMail) Harness.signIn(user, "pw");
		inbox.findViewById(R.id.btnLabel).performClick();
		Activity label = Harness.next(inbox);
		// The list is read only after the progress dialog has closed and "Archive" is on screen;
		// every user built by user() has that folder, so it serves as the mark that loading is
		// done.
		Harness.waitFor(() -> !Harness.dialogShown() && InboxTest.screen(label).contains("Archive"));
		return label;
	}

	/** A new user with the folder Archive holding the mail "Archived mail", and these empty folders. */
	static String user(String... empty) {
		String u = InboxTest.user();
		InboxTest.file(u, "Archive", "Archived mail");
		for (String f : empty) {
			// Writes straight into the server's store, so the folder exists with no mails; the
			// store keys users by login plus "@mailhost.example".
			Harness.server().store().user(u + "@mailhost.example").addFolder(f);
		}
		return u;
	}

	/**
	 * Only the rows currently laid out (getChildCount) are searched, so a row scrolled out of view
	 * is not found and ends the test with an AssertionError naming the text.
	 */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Harness.screenText(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	static void menu(Activity label, int item) {
		// A menu key-down opens the screen's popup, and InboxTest.popup then taps the item whose
		// id is given.
		label.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		InboxTest.popup(item);
	}

	static void create(String name) {
		// Acts on whichever dialog opened last, so a refused name leaves the same create dialog
		// for the next call.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etFolderName)).setText(name);
		dialog.findViewById(R.id.btnCreate).performClick();
	}

	@Test
	public void listsFoldersWithCountsAndOpensOne() throws Exception {
		Activity label = labels(user());
		ListView list = label.findViewById(R.id.lvLabelList);
		// The Archive row has to show its count, which is 1 for the single archived mail.
		assertTrue(Harness.screenText(row(list, "Archive")).contains("1"));
		row(list, "Archive").performClick();
		InboxMail archive = (InboxMail) Harness.next(label);
		Harness.waitFor(() -> InboxTest.screen(archive).contains("Archived mail"));
		// "All New Mail" lists the unread mail of every folder
		row(list, ((BaseActivity) label).changFolderName("All New Mail")).performClick();
		InboxMail allNew = (InboxMail) Harness.next(label);
		Harness.waitFor(() -> InboxTest.screen(allNew).contains("Archived mail"));
	}

	@Test
	public void createMakesTheFolderOnTheServerAndInTheList() throws Exception {
		String u = user();
		Activity label = labels(u);
		menu(label, R.id.tvCreateFolder);
		create("travel plans");
		ListView list = label.findViewById(R.id.lvLabelList);
		Harness.waitFor(() -> {
			// Scrolls to the last row on each poll, because row() and the screen text only see
			// rows that are laid out and the new folder is added at the end.
			list.setSelection(list.getCount() - 1);
			return InboxTest.screen(label).contains("Travel Plans");
		});
		// The typed name "travel plans" must reach the server as "Travel Plans", while the local
		// lookup by the typed name must also give an id.
		assertTrue(Harness.server().store().folderNames(u + "@mailhost.example").contains("Travel Plans"));
		assertFalse(new FolderDA().getFolderIdFromName("travel plans").isEmpty());
	}

	@Test
	public void createRefusesEmptyNamesAndSpecialCharacters() throws Exception {
		String u = user();
		Activity label = labels(u);
		menu(label, R.id.tvCreateFolder);
		create("  ");
		// A name of only spaces counts as empty, and the toast says so.
		assertEquals(label.getString(R.string.eneter_folder_name), ShadowToast.getTextOfLatestToast());
		create("q&a");
		assertEquals(label.getString(R.string.special_character), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The user still has the six folders it started with, Archive included, so neither refused
		// name reached the server.
		assertEquals(6, Harness.server().store().folderNames(u + "@mailhost.example").size());
	}

	@Test
	public void deleteMovesTheMailsAwayThenDeletesTheFolders() throws Exception {
		String u = user("Old stuff");
		Activity label = labels(u);
		menu(label, R.id.tvDeleteFolder);
		Activity delete = Harness.next(label);
		ListView folders = delete.findViewById(R.id.lvFolders);
		row(folders, "Archive").performClick();
		// Lets the selection of each row settle before the next tap.
		Harness.idle();
		// The row shows "Old Stuff" although the server holds "Old stuff", so the match uses the
		// displayed form.
		row(folders, "Old Stuff").performClick();
		Harness.idle();
		delete.findViewById(R.id.btnDelete).performClick();
		Harness.waitFor(() -> delete.isFinishing());
		assertFalse(Harness.server().store().folderNames(u + "@mailhost.example").contains("Archive"));
		assertFalse(Harness.server().store().folderNames(u + "@mailhost.example").contains("Old stuff"));
		// The folder's mail ends in the deleted folder before the folder is removed, and the local
		// table no longer knows the name, giving an empty id.
		assertEquals("Archived mail", Harness.server().store().mails(u + "@mailhost.example", Store.DELETED).get(0).subject);
		assertEquals("", new FolderDA().getFolderIdFromName("archive"));
	}

	/** A folder whose mails cannot be moved is kept; the next selected folder is still deleted. */
	@Test
	public void deleteSkipsAFolderWhoseMailsCannotBeMovedAndDeletesTheNext() throws Exception {
		String u = user();
		InboxTest.file(u, "Old stuff", "Old mail");
		String stuck = InboxTest.mail(u, "Archive", "Archived mail").id;
		// the move of the Archive's mail fails: a header the server cannot send drops the connection
		Harness.server().register(r -> r.path.contains(stuck) && r.path.contains("Folder")
				? new Route.Response(500, "text/xml\n", new byte[0]) : null);
		Activity label = labels(u);
		menu(label, R.id.tvDeleteFolder);
		Activity delete = Harness.next(label);
		ListView folders = delete.findViewById(R.id.lvFolders);
		row(folders, "Archive").performClick();
		Harness.idle();
		row(folders, "Old Stuff").performClick();
		Harness.idle();
		delete.findViewById(R.id.btnDelete).performClick();
		Harness.waitFor(() -> delete.isFinishing());
		// The failed move must leave no dialog open after the delete screen finishes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Archive survives because its mail could not be moved, yet Old stuff is deleted and its
		// mail sits first in the deleted folder.
		assertTrue(Harness.server().store().folderNames(u + "@mailhost.example").contains("Archive"));
		assertFalse(Harness.server().store().folderNames(u + "@mailhost.example").contains("Old stuff"));
		assertEquals("Old mail", Harness.server().store().mails(u + "@mailhost.example", Store.DELETED).get(0).subject);
	}
}
