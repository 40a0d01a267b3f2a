/*
 * Tests how the bundled database is copied, kept and upgraded, and how the model classes read and
 * write its tables. restart closes the static connections and clears the helper, so the next
 * launch opens the database again as a new process would. The upgrade test plants an older-named
 * copy with a changed flag and a deleted row, then checks which flags the new database ends up
 * with.
 */
package com.belbetix.backstreetwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.backstreetwalk.model.datamodel.GpsPhotoPointModel;
import com.belbetix.backstreetwalk.model.datamodel.GpsPlaceModel;
import com.belbetix.backstreetwalk.model.modelBackStreetPlaceData;
import com.belbetix.backstreetwalk.model.modelDescriptionData;
import com.belbetix.backstreetwalk.model.modelLocationData;
import com.belbetix.backstreetwalk.model.modelPhotoPointData;
import com.belbetix.backstreetwalk.model.modelRunSetingData;
import com.belbetix.common.DataBaseHelper_v5;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DatabaseTest extends AppTestBase {

	/** A new process: the helper and its connections are made again. */
	static void restart() {
		// The connections are closed and the helper cleared together, so launch makes a new helper
		// instead of reusing the old one.
		DataBaseHelper_v5.mDataBase_Read.close();
		DataBaseHelper_v5.mDataBase_Write.close();
		commonAppControl.mDbHelper = null;
		launch();
	}

	@Test
	public void secondLaunchKeepsTheCopiedDatabase() {
		launch();
		new modelPhotoPointData(commonAppControl.mDbHelper.getWritableDatabase()).updateFindFlag(4, 3, 1, true);
		restart();
		assertEquals(1, BackupRestoreTest.findflag(4));
	}

	@Test
	public void upgradeCarriesFindFlagsOverAndDeletesTheOldDatabase() throws Exception {
		// The file name with the all-zero suffix makes the launch treat this copy as the old
		// database.
		File old = app().getDatabasePath("andbacksutf8_0000000.db");
		old.getParentFile().mkdirs();
		try (InputStream asset = app().getAssets().open("andbacksutf8_0301007.db")) {
			Files.copy(asset, old.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		SQLiteDatabase olddb = SQLiteDatabase.openDatabase(old.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Photo 3 found in the old copy must still be found after the upgrade.
		olddb.execSQL("update PhotoPoint set findflag = ? where photoid = ?", new Object[] { 1, 3 });
		// a point that the old version did not have keeps the new database's flag
		olddb.execSQL("delete from PhotoPoint where photoid = ?", new Object[] { 1 });
		olddb.close();

		launch();
		assertEquals(1, BackupRestoreTest.findflag(3));
		// Photo 1 is missing from the old copy, so its row keeps the new database's 0.
		assertEquals(1, DatabaseUtils.longForQuery(commonAppControl.mDbHelper.getReadableDatabase(),
				"select count(*) from PhotoPoint where photoid = 1 and findflag = 0", null));
		assertFalse(old.exists());
		// The new database sits under the bundled asset's name.
		assertTrue(app().getDatabasePath("andbacksutf8_0301007.db").exists());
	}

	@Test
	public void modelsReadAndWriteTheirTables() {
		launch();
		SQLiteDatabase db = commonAppControl.mDbHelper.getWritableDatabase();

		modelLocationData locations = new modelLocationData(db);
		assertEquals("神田川百景", locations.getLocationName(4));
		locations.replaceData(7, "Test walk");
		assertEquals("Test walk", locations.getLocationName(7));
		// An unknown location id gives an empty string.
		assertEquals("", locations.getLocationName(8));

		modelBackStreetPlaceData places = new modelBackStreetPlaceData(db);
		GpsPlaceModel place = new GpsPlaceModel("Test place", 35.7, 139.7);
		place.setLoactionID(7);
		places.replaceData(place);
		// After the insert, the highest placeid is 603.
		assertEquals(603, places.getMaxPlaceId());
		places.updateVisible(603, 7, false);
		Cursor c = places.getDataWithCursor(7);
		c.moveToFirst();
		assertEquals("Test place", c.getString(c.getColumnIndex("placename")));
		// Passing false to updateVisible reads back as displayflag 1.
		assertEquals(1, c.getInt(c.getColumnIndex("displayflag")));
		c.close();

		modelPhotoPointData photos = new modelPhotoPointData(db);
		photos.replaceData(new GpsPhotoPointModel(9001, 603, 7, "Test photo", 35.7, 139.7, "toden1.cep", true));
		assertTrue(photos.hasRow(9001, 603, 7));
		photos.replaceData(new GpsPhotoPointModel(9001, 603, 7, "Renamed photo", 35.7, 139.7, "toden1.cep", false));
		c = photos.getDataWithCursor(603, 7);
		// Replacing with the same three keys overwrites the row, so the count stays 1 and the find
		// flag follows the new false.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Renamed photo", c.getString(c.getColumnIndex("pointdescription")));
		assertEquals(0, c.getInt(c.getColumnIndex("findflag")));
		c.close();

		assertEquals("Omokagebashi is a small bridge near Waseda.", new modelDescriptionData(db).getPlaceDescription(64, 1));

		modelRunSetingData settings = new modelRunSetingData(db);
		// A setting that was never stored reads as an empty string, and a later putData for the
		// same id replaces the earlier one.
		assertEquals("", settings.getSetData(1));
		settings.putData(1, "off");
		settings.putData(1, "on");
		assertEquals("on", settings.getSetData(1));
	}
}
