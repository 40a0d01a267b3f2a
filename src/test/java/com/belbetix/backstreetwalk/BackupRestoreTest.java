/*
 * Tests the launcher's backup and restore menu items, which save the PhotoPoint find flags to an
 * encrypted findplace_backup file in Downloads and load them back. Each test sets up Downloads,
 * launches the app, then picks a menu item and confirms its dialog through choose. The findflag
 * helper reads one flag straight from the database, and the camera and database tests reuse it.
 */
package com.belbetix.backstreetwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.backstreetwalk.model.modelPhotoPointData;
import com.belbetix.common.commonDoEnCript;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BackupRestoreTest extends AppTestBase {

	static File downloads() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	static void choose(BackStreetwalkMainActivity main, int menuItem) {
		shadowOf(main).clickMenuItem(menuItem);
		// The menu item only asks for confirmation, so the positive button must be pressed, and
		// idle lets the resulting toast or dialog appear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static int findflag(int photoid) {
		Cursor c = commonAppControl.mDbHelper.getReadableDatabase()
				.rawQuery("select findflag from PhotoPoint where photoid = ?", new String[] { String.valueOf(photoid) });
		// The photo row must exist: with no row, moveToFirst fails and getInt has nothing to read.
		c.moveToFirst();
		int flag = c.getInt(0);
		c.close();
		return flag;
	}

	static String errorDialogMessage(BackStreetwalkMainActivity main) {
		return shadowOf(dialog(main, "dialog")).getMessage().toString();
	}

	@Test
	public void backupThenRestoreBringsBackTheFindFlags() throws Exception {
		downloads().mkdirs();
		BackStreetwalkMainActivity main = launch();
		modelPhotoPointData photos = new modelPhotoPointData(commonAppControl.mDbHelper.getWritableDatabase());
		// The arguments follow the row format photoid, placeid, locationid, flag, so this marks
		// photo 3 of place 2 in location 1 as found.
		photos.updateFindFlag(3, 2, 1, true);
		photos.updateFindFlag(2021, 202, 2, true);

		choose(main, R.id.menu_backup);
		assertEquals("The find places were backuped successfully.", ShadowToast.getTextOfLatestToast());
		File backup = new File(downloads(), "findplace_backup");
		String stored = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.ISO_8859_1);
		// The plain row text must not appear in the stored file, which shows that it was
		// encrypted.
		assertFalse(stored.contains("3,2,1,1"));
		assertFalse(new File(downloads(), "findplace_backup_temp.txt").exists());
		// the rows as the app reads them back: photoid,placeid,locationid,flag
		File plain = new File(downloads(), "check.txt");
		// A null result from decryptFile means success here, and the decrypted rows land in
		// check.txt.
		assertNull(new commonDoEnCript(commonAppControl.mKey, main).decryptFile(backup.getPath(), plain.getPath()));
		String rows = new String(Files.readAllBytes(plain.toPath()), StandardCharsets.UTF_8);
		// The rows come out in photoid order, with only the flagged photos carrying 1.
		assertTrue(rows.startsWith("1,1,1,0\n2,1,1,0\n3,2,1,1\n"));
		assertTrue(rows.contains("2021,202,2,1\n"));

		photos.updateFindFlag(3, 2, 1, false);
		photos.updateFindFlag(2021, 202, 2, false);
		choose(main, R.id.menu_restore);
		// The count of 2 matches the two rows whose flag was 1 in the backup.
		assertEquals(" 2 find places were restored successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, findflag(3));
		assertEquals(1, findflag(2021));
		assertEquals(0, findflag(1));
	}

	@Test
	public void backupThatCannotBeWrittenShowsTheError() {
		// Robolectric always hands out a writable Downloads, so the write itself is made to fail
		new File(downloads(), "findplace_backup_temp.txt").mkdirs();
		BackStreetwalkMainActivity main = launch();
		choose(main, R.id.menu_backup);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("findplace_backup_temp.txt"));
		assertFalse(new File(downloads(), "findplace_backup").exists());
	}

	@Test
	public void restoreWithoutBackupShowsNotFound() {
		downloads().mkdirs();
		new File(downloads(), "findplace_backup").delete();
		BackStreetwalkMainActivity main = launch();
		choose(main, R.id.menu_restore);
		assertEquals("No backup was found in Downloads.", errorDialogMessage(main));
	}

	@Test
	public void backupThatWillNotDecryptShowsItsError() throws Exception {
		downloads().mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(downloads(), "findplace_backup"))) {
			// Unencrypted text cannot be decrypted, so the restore reports an error and photo 3
			// stays unfound.
			out.write("3,2,1,1\n".getBytes(StandardCharsets.UTF_8));
		}
		BackStreetwalkMainActivity main = launch();
		choose(main, R.id.menu_restore);
		String error = errorDialogMessage(main);
		assertFalse(error.isEmpty());
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		assertEquals(0, findflag(3));
	}
}
