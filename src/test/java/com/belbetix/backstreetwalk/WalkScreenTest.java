/*
 * Covers the walk screen that sits between the launcher and the maps. It checks which walk each
 * pilgrimage button opens, what each walk loads into commonAppControl and shows, and which map it
 * opens. It also covers the walk's options menu, the setting switch and the list of found photos
 * or visited temples. Tests write visit flags straight into the database with modelPhotoPointData
 * before opening a list, then read rows built through the list's adapter.
 */
package com.belbetix.backstreetwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.backstreetwalk.common.commonFindDialog;
import com.belbetix.backstreetwalk.common.commonSettingDialog;
import com.belbetix.backstreetwalk.model.datamodel.GpsPlaceModel;
import com.belbetix.backstreetwalk.model.modelPhotoPointData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.Arrays;
import java.util.Locale;

public class WalkScreenTest extends AppTestBase {

	@Test
	public void pilgrimageMenuOpensWalksTwoThreeFiveAndSix() {
		BackStreetwalkMainActivity main = launch();
		main.findViewById(R.id.button_Pilgrimage88).performClick();
		MainActivity88 menu = next(main, MainActivity88.class);
		// The four buttons must open walks 2, 3, 5 and 6 in this order; each click's intent is
		// read with getNextStartedActivity before the next click.
		int[] buttons = { R.id.button_sacredplaces88, R.id.button_gofunai88, R.id.button_tama88, R.id.button_kantoh88 };
		int[] walks = { 2, 3, 5, 6 };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(WalkMainActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(walks[i], intent.getIntExtra("location_id", -1));
		}
	}

	@Test
	public void walkScreenLoadsPlacesAndOpensItsMap() {
		BackStreetwalkMainActivity main = launch();
		main.findViewById(R.id.button_kita).performClick();
		// CloseGuard errors are cleared just before the walk opens, so only cursors opened from
		// then on are counted.
		ShadowCloseGuard.reset();
		WalkMainActivity walk = next(main, WalkMainActivity.class);
		// the place and photo queries are closed once read
		assertEquals(0, ShadowCloseGuard.getErrors().stream().filter(opened -> opened.getMessage().contains("Cursor.close")
				&& Arrays.stream(opened.getStackTrace()).anyMatch(at -> at.getClassName().equals(WalkMainActivity.class.getName()))).count());
		// Walk 1 is the Kita walk opened by button_kita.
		assertEquals("find photos of the typical downtown", walk.getTitle().toString());
		assertEquals(3, commonAppControl.mLocationList.size());
		// The first place carries two photo points and names its first image file.
		GpsPlaceModel oji = commonAppControl.mLocationList.get(0);
		assertEquals("Oji, alley by the Otonashi river", oji.getPlaceName());
		assertEquals("toden1.cep", oji.getImageFileName(0));
		assertEquals(2, oji.getImagePointId().length);
		// The Kita walk offers the camera button and hides the text description.
		assertEquals(View.VISIBLE, walk.findViewById(R.id.button_camera).getVisibility());
		assertEquals(View.GONE, walk.findViewById(R.id.descrption_function).getVisibility());
		assertEquals("Loaction Provider ： " + commonAppControl.mLocationProvider,
				((TextView) walk.findViewById(R.id.kinfoggps)).getText().toString());
		walk.findViewById(R.id.button_map).performClick();
		assertEquals(MapActivity.class.getName(), shadowOf(walk).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pilgrimageWalkHasNoCameraAndOpensTheTempleMap() {
		WalkMainActivity temples = openWalk(3);
		assertEquals("Henro in the central area of Tokyo", temples.getTitle().toString());
		// The temple walk shows its own picture, has no camera button, and passes its location_id
		// on to the temple map.
		assertEquals(R.drawable.k882, shadowOf(((ImageView) temples.findViewById(R.id.walkimage)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, temples.findViewById(R.id.button_camera).getVisibility());
		temples.findViewById(R.id.button_map).performClick();
		Intent intent = shadowOf(temples).getNextStartedActivity();
		assertEquals(Map88Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("location_id", -1));
	}

	@Test
	public void kandaWalkShowsItsDescriptionAndHasNoMenu() {
		WalkMainActivity kanda = openWalk(4);
		assertEquals(4, commonAppControl.mLocationList.size());
		// Kanda places carry no photo points
		assertNull(commonAppControl.mLocationList.get(0).getImagePointId());
		assertEquals("Tap a marker on the map to see the photos of the place.",
				((TextView) kanda.findViewById(R.id.descrption_function)).getText().toString());
		RoboMenu menu = new RoboMenu(kanda);
		// Returning false from onCreateOptionsMenu leaves the Kanda walk without an options menu.
		assertFalse(kanda.onCreateOptionsMenu(menu));
		kanda.findViewById(R.id.button_map).performClick();
		assertEquals(MapKandaActivity.class.getName(), shadowOf(kanda).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void japaneseTitleComesFromTheDatabase() {
		Locale.setDefault(Locale.JAPAN);
		// Under the Japanese locale both the walk title and the place names come from the
		// database's Japanese text.
		assertEquals("「北区の路地」の散歩", openWalk(1).getTitle().toString());
		assertEquals("王子 音無川の路地", commonAppControl.mLocationList.get(0).getPlaceName());
	}

	@Test
	public void walkWithoutLocationIdFinishes() {
		launch();
		// create() alone, with no location_id extra, is enough for the walk to finish itself.
		WalkMainActivity walk = Robolectric.buildActivity(WalkMainActivity.class).create().get();
		assertTrue(walk.isFinishing());
	}

	@Test
	public void settingSwitchStoresOnAndOff() {
		WalkMainActivity walk = openWalk(1);
		shadowOf(walk).clickMenuItem(R.id.menu_set);
		idle();
		DialogFragment setting = (DialogFragment) walk.getFragmentManager().findFragmentByTag(commonSettingDialog.class.getName());
		Switch find = (Switch) setting.getDialog().findViewById(R.id.set_find);
		// The switch starts on, matching the default found-photo display.
		assertTrue(find.isChecked());
		// Each click flips the static flag and at once writes the new value under setting kind 1,
		// with the dialog still open.
		find.performClick();
		assertFalse(commonAppControl.mFindPictureDisplay);
		assertEquals("off", setting(1));
		find.performClick();
		assertTrue(commonAppControl.mFindPictureDisplay);
		assertEquals("on", setting(1));
	}

	@Test
	public void settingIsHiddenOnPilgrimageWalks() {
		WalkMainActivity walk = openWalk(2);
		RoboMenu menu = new RoboMenu(walk);
		// Walk 2 still builds a menu, returning true, but hides the setting item and keeps the
		// find item.
		assertTrue(walk.onCreateOptionsMenu(menu));
		assertFalse(menu.findItem(R.id.menu_set).isVisible());
		assertTrue(menu.findItem(R.id.menu_find).isVisible());
	}

	/**
	 * Reads the stored value of a setting kind; exactly one row must exist, so a second insert in
	 * place of an update fails here, and the cursor is closed before returning.
	 */
	static String setting(int kind) {
		Cursor c = commonAppControl.mDbHelper.getReadableDatabase()
				.rawQuery("select setvalue from RunSeting where kindofset = ?", new String[] { String.valueOf(kind) });
		assertEquals(1, c.getCount());
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	/**
	 * Opens the find dialog from the options menu and returns its list.
	 */
	static ListView findList(WalkMainActivity walk) {
		shadowOf(walk).clickMenuItem(R.id.menu_find);
		idle();
		DialogFragment found = (DialogFragment) walk.getFragmentManager().findFragmentByTag(commonFindDialog.class.getName());
		return (ListView) found.getDialog().findViewById(R.id.findlist);
	}

	/**
	 * The found/total counter sits beside the list in the same parent view.
	 */
	static String count(ListView list) {
		return ((TextView) ((View) list.getParent()).findViewById(R.id.findlist_count)).getText().toString();
	}

	/**
	 * Builds a fresh row through the adapter, with no view to reuse, and returns one of its text
	 * views.
	 */
	static TextView row(ListView list, int position, int id) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	@Test
	public void foundListShowsStatusAndOpensFoundPhotos() {
		WalkMainActivity walk = openWalk(1);
		// One photo point of walk 1 is marked found before the list is built, so the list reflects
		// the stored flag.
		new modelPhotoPointData(commonAppControl.mDbHelper.getWritableDatabase()).updateFindFlag(1, 1, 1, true);
		ListView list = findList(walk);
		// The counter reads found over total: one of four photo points.
		assertEquals("1 / 4", count(list));
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("found", row(list, 0, R.id.find_status).getText().toString());
		assertEquals("not found", row(list, 1, R.id.find_status).getText().toString());

		// Tapping a not-found row opens no photo.
		row(list, 1, R.id.photopoint_description).performClick();
		idle();
		assertNull(walk.getFragmentManager().findFragmentByTag(PhotoDisplayDialog.class.getName()));
		row(list, 0, R.id.photopoint_description).performClick();
		idle();
		DialogFragment photo = (DialogFragment) walk.getFragmentManager().findFragmentByTag(PhotoDisplayDialog.class.getName());
		ImageView image = (ImageView) photo.getDialog().findViewById(R.id.imagefile);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		// Tapping the shown photo closes its dialog.
		image.performClick();
		idle();
		assertNull(walk.getFragmentManager().findFragmentByTag(PhotoDisplayDialog.class.getName()));
	}

	@Test
	public void templeListShowsVisitedUnvisitedAndAbolished() {
		WalkMainActivity walk = openWalk(2);
		// Marks temple 2011 of walk 2 as visited.
		new modelPhotoPointData(commonAppControl.mDbHelper.getWritableDatabase()).updateFindFlag(2011, 201, 2, true);
		ListView list = findList(walk);
		ListAdapter adapter = list.getAdapter();
		// The counter gives one visited of two, while the list has three rows, so the abolished
		// temple is listed but left out of the total.
		assertEquals("1 / 2", count(list));
		assertEquals(3, adapter.getCount());
		assertEquals("visited", row(list, 0, R.id.find_status).getText().toString());
		assertEquals("unvisited", row(list, 1, R.id.find_status).getText().toString());
		assertEquals("abolished", row(list, 2, R.id.find_status).getText().toString());
		// The description joins the temple's name and its type.
		assertEquals("No.01 Toko-ji Shingon temple", row(list, 0, R.id.photopoint_description).getText().toString());
	}
}
