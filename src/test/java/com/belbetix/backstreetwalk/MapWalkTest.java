/*
 * Drives the three map screens opened from a walk (the plain walk map, the temple map and the
 * Kanda map) by feeding location fixes and taps. Each test then reads back the camera, the markers
 * and the dialogs the app shows. The helpers open a walk, press its map button and return the next
 * activity or its controller, so a test can pause, resume or recreate the screen. GoogleMap draws
 * nothing; it keeps the camera position and the markers in the order added, and clickMarker hands
 * a tap to the app's listener before centring on the marker. Marker icons are told apart by their
 * bitmap's description.
 */
package com.belbetix.backstreetwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import photoarchive.PhotoArchiveServer;

public class MapWalkTest extends AppTestBase {

	/**
	 * Returns the set-up activity of the map opened from walk locationId.
	 */
	static <T extends Activity> T openMap(int locationId, Class<T> screen) {
		return mapScreen(locationId, screen).get();
	}

	/**
	 * Goes through the walk screen as a user would, so the map gets whatever the walk puts in its
	 * intent; the controller is returned so lifecycle steps can be driven.
	 */
	static <T extends Activity> ActivityController<T> mapScreen(int locationId, Class<T> screen) {
		WalkMainActivity walk = openWalk(locationId);
		walk.findViewById(R.id.button_map).performClick();
		return nextScreen(walk, screen);
	}

	/**
	 * The app's layout holds a MapView with id map, and its GoogleMap keeps whatever the app set
	 * on it.
	 */
	static GoogleMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.map)).getMap();
	}

	/**
	 * A Robolectric shadow bitmap's description ends with the drawable it was decoded from, so
	 * tests match icons with endsWith on names such as drawable/ktaishi_small.
	 */
	static String icon(Marker marker) {
		return shadowOf(marker.getIcon().getBitmap()).getDescription();
	}

	@Test
	public void mapWalkCentresOnTheFirstFixAndMarksTheNearPhoto() {
		addCompass();
		ActivityController<MapActivity> controller = mapScreen(1, MapActivity.class);
		MapActivity screen = controller.get();
		GoogleMap map = map(screen);
		// The first fix lies 70 m north of the Oji place, so the camera centres on it at zoom 15
		// and the one photo within 100 m gets a marker.
		fix(CameraWalkTest.OJI_LAT + 70 * CameraWalkTest.METRE, CameraWalkTest.OJI_LON);
		CameraPosition camera = map.getCameraPosition();
		assertEquals(CameraWalkTest.OJI_LAT + 70 * CameraWalkTest.METRE, camera.target.latitude, 1e-9);
		assertEquals(15f, camera.zoom, 0f);
		assertEquals(1, commonAppControl.mOverlayview.get(0).getColor());
		List<Marker> markers = map.getMarkers();
		assertEquals(1, markers.size());
		assertEquals("Tram at Oji station", markers.get(0).getTitle());
		assertEquals("around 1965", markers.get(0).getSnippet());
		assertEquals(35.7528, markers.get(0).getPosition().latitude, 1e-9);

		// the camera stays where the person moved it; the marker goes past 100 m
		fix(CameraWalkTest.OJI_LAT + 130 * CameraWalkTest.METRE, CameraWalkTest.OJI_LON);
		assertEquals(camera, map.getCameraPosition());
		assertEquals(0, map.getMarkers().size());

		// within 20 m, facing the place, its photo shows
		fix(CameraWalkTest.OJI_LAT - 5 * CameraWalkTest.METRE, CameraWalkTest.OJI_LON);
		// The person stands 5 m south of the place, so a heading of 0, north, faces it.
		face(0);
		assertNotNull(CameraWalkTest.shown(screen, ImageOverlayView.class));

		// leaving the screen and coming back keeps one set of help marks and buttons
		controller.pause().resume();
		// A resume that added its views a second time would make these counts 2.
		assertEquals(1, CameraWalkTest.count(screen, ButtonMenueView.class));
		assertEquals(1, CameraWalkTest.count(screen, HelpDirections.class));
		// Drawing on a device-sized canvas checks that the button bar still draws after the
		// resume.
		CameraWalkTest.shown(screen, ButtonMenueView.class).draw(CameraWalkTest.deviceCanvas());
	}

	@Test
	public void mapWalkWithoutLocationProviderAlertsAndCloses() {
		// Every provider is turned off, so neither the walk nor the map finds a location source.
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
		}
		WalkMainActivity walk = openWalk(1);
		assertEquals("Can not get the location information", ((TextView) walk.findViewById(R.id.kinfoggps)).getText().toString());
		walk.findViewById(R.id.button_map).performClick();
		MapActivity screen = next(walk, MapActivity.class);
		idle();
		// Pressing the alert's positive button must close the map screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void pilgrimageMapMarksTemplesAndTurnsAVisitedOneOver() {
		// Walk 2 has three temples; its map opens on a fixed centre at zoom 12.5.
		Map88Activity screen = openMap(2, Map88Activity.class);
		GoogleMap map = map(screen);
		assertEquals(35.780509, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(12.5f, map.getCameraPosition().zoom, 0f);
		List<Marker> markers = map.getMarkers();
		// the abolished temple has no position and no marker
		assertEquals(2, markers.size());
		// Markers follow the order of the temples, with the temple name as title and its type as
		// snippet.
		assertEquals("No.01 Toko-ji", markers.get(0).getTitle());
		assertEquals("Shingon temple", markers.get(0).getSnippet());
		assertTrue(icon(markers.get(0)).endsWith("drawable/ktaishi_small"));

		// A fix 20 m south of the temple is close enough to count as a visit, so photo point 2011
		// gets its visit flag stored as 1.
		fix(35.7795 - 20 * CameraWalkTest.METRE, 139.7790);
		assertEquals(1, BackupRestoreTest.findflag(2011));
		markers = map.getMarkers();
		// The count stays at 2, so the markers are replaced rather than added to; the red visited
		// icon is expected at index 1.
		assertEquals(2, markers.size());
		assertTrue(icon(markers.get(1)).endsWith("drawable/ktaishi_small_red"));
		// A visit that does not finish the walk shows no completion photo.
		assertNull(screen.getFragmentManager().findFragmentByTag(PhotoDisplayDialog.class.getName()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTempleVisitedOnTheWalkGetsTheSameLabelAsOneVisitedBefore() {
		Map88Activity screen = openMap(2, Map88Activity.class);
		fix(35.7795 - 20 * CameraWalkTest.METRE, 139.7790);
		// visitedNow is the icon the marker gets when a fix makes the visit during this walk.
		Bitmap visitedNow = marker(screen, "No.01 Toko-ji").getIcon().getBitmap();
		// the next time the map opens, the temple is marked visited from the start
		Bitmap visitedBefore = marker(openMap(2, Map88Activity.class), "No.01 Toko-ji").getIcon().getBitmap();
		// A newly opened map reads the stored visit, so both paths must build an identical icon.
		assertTrue(visitedBefore.sameAs(visitedNow));
	}

	/**
	 * Returns the first marker whose title matches, or null when none does.
	 */
	static Marker marker(Activity screen, String title) {
		for (Marker marker : map(screen).getMarkers()) {
			if (marker.getTitle().equals(title)) {
				return marker;
			}
		}
		return null;
	}

	@Test
	public void templesFartherThan30MetresStayUnvisited() {
		Map88Activity screen = openMap(2, Map88Activity.class);
		// At 40 m the person is past the 30 m the test name gives, so no flag is stored and both
		// markers stay.
		fix(35.7795 - 40 * CameraWalkTest.METRE, 139.7790);
		assertEquals(0, BackupRestoreTest.findflag(2011));
		assertEquals(2, map(screen).getMarkers().size());
	}

	@Test
	public void visitingTheLastTempleShowsTheCompletionPhotoOnce() {
		// On walk 3 the first fix only marks a temple, and the second fix, at the last temple,
		// completes the walk.
		ActivityController<Map88Activity> controller = mapScreen(3, Map88Activity.class);
		Map88Activity screen = controller.get();
		fix(35.6360, 139.7330);
		assertNull(screen.getFragmentManager().findFragmentByTag(PhotoDisplayDialog.class.getName()));
		fix(35.6400, 139.7300);
		PhotoDisplayDialog done = (PhotoDisplayDialog) screen.getFragmentManager().findFragmentByTag(PhotoDisplayDialog.class.getName());
		assertNotNull(done);
		// The completion dialog gets the image to show through its arguments, under "imagefile".
		assertEquals("completed.cep", done.getArguments().getString("imagefile"));
		assertTrue(icon(map(screen).getMarkers().get(1)).endsWith("drawable/syuin"));
		// turning the phone rebuilds the screen with the photo still shown
		Map88Activity rebuilt = controller.recreate().get();
		assertNotNull(rebuilt.getFragmentManager().findFragmentByTag(PhotoDisplayDialog.class.getName()));
	}

	@Test
	public void searchCentresOnTheTempleAndThenShowsTheDistance() {
		Map88Activity screen = openMap(5, Map88Activity.class);
		ButtonMenueView buttons = CameraWalkTest.shown(screen, ButtonMenueView.class);
		// Tapping 5 pixels in from the left edge and the bottom edge hits the first button of the
		// bottom bar, which opens the search dialog.
		int bottom = screen.getResources().getDisplayMetrics().heightPixels - 5;
		CameraWalkTest.tapAt(buttons, 5, bottom, MotionEvent.ACTION_DOWN);
		DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog");
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.common_search_item_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Choosing row 1, the second temple, centres the map on it at zoom 11.
		list.performItemClick(null, 1, 1);
		idle();
		assertEquals(35.7380, map(screen).getCameraPosition().target.latitude, 1e-9);
		assertEquals(11f, map(screen).getCameraPosition().zoom, 0f);

		// A fix 1000 m south of that temple makes the bar draw the distance; the first text drawn
		// is 1,000, the metres with a thousands separator.
		fix(35.7380 - 1000 * CameraWalkTest.METRE, 139.3270);
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		buttons.draw(canvas);
		assertEquals("1,000", ((ShadowLegacyCanvas) shadowOf(canvas)).getDrawnTextEvent(0).text);
	}

	@Test
	public void kantoWalkWebsiteButtonOpensTheTempleGuide() {
		Map88Activity screen = openMap(6, Map88Activity.class);
		ButtonMenueView buttons = CameraWalkTest.shown(screen, ButtonMenueView.class);
		int bottom = screen.getResources().getDisplayMetrics().heightPixels - 5;
		// x = 64 + 20 = 84 lies past the first 64 pixels of the same bottom row, and on walk 6
		// that spot starts a view intent for the temple guide website.
		CameraWalkTest.tapAt(buttons, 64 + 20, bottom, MotionEvent.ACTION_DOWN);
		Intent intent = shadowOf(screen.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.temple-guide.example/index.html", intent.getDataString());
		// Drawing on a device-sized canvas checks that walk 6's button bar draws.
		buttons.draw(CameraWalkTest.deviceCanvas());
	}

	/**
	 * Taps a Kanda marker, then waits for the ImageViewFragment it opens to fill its list or show
	 * its error.
	 */
	static ImageViewFragment tapKandaMarker(MapKandaActivity screen, String title) throws InterruptedException {
		map(screen).clickMarker(marker(screen, title));
		idle();
		ImageViewFragment photos = (ImageViewFragment) screen.getFragmentManager().findFragmentByTag(ImageViewFragment.class.getName());
		// the photo list comes from a background loader
		for (int i = 0; i < 50 && list(photos).getAdapter().getCount() == 0
				&& photos.getDialog().findViewById(R.id.error_msg).getVisibility() != View.VISIBLE; i++) {
			// The loop waits at most 50 × 100 ms, about 5 s, running the looper after each sleep
			// so the loader's result is delivered; on timeout the fragment is still returned and
			// the caller's assertions fail.
			Thread.sleep(100);
			idle();
		}
		return photos;
	}

	/**
	 * The photo list sits in the dialog's view, which is where the list is looked up.
	 */
	static ListView list(ImageViewFragment photos) {
		return (ListView) photos.getDialog().findViewById(R.id.imagelistview);
	}

	@Test
	public void kandaMarkerShowsDescriptionAndDownloadedPhotos() throws Exception {
		// The archive serves files from stubs/photoarchive on the port named by the http.proxyPort
		// property (Integer.getInteger gives null if it is unset); the finally stops it even when
		// an assertion fails.
		PhotoArchiveServer archive = new PhotoArchiveServer(new File("stubs/photoarchive"), Integer.getInteger("http.proxyPort"));
		archive.start();
		try {
			MapKandaActivity screen = openMap(4, MapKandaActivity.class);
			List<Marker> markers = map(screen).getMarkers();
			// The four places carry four different marker kinds, told apart by icon.
			assertEquals(4, markers.size());
			assertTrue(icon(markers.get(0)).endsWith("drawable/sakura_small"));
			assertTrue(icon(markers.get(1)).endsWith("drawable/kawa_small"));
			assertTrue(icon(markers.get(2)).endsWith("drawable/tokyospot_small"));
			assertTrue(icon(markers.get(3)).endsWith("drawable/ume_small"));

			ImageViewFragment photos = tapKandaMarker(screen, "No.005 Yanagibashi bridge");
			TextView description = (TextView) photos.getDialog().findViewById(R.id.place_description);
			assertEquals("Yanagibashi spans the mouth of the Kanda River.\nIt was a famous pleasure quarter of Edo.",
					description.getText().toString());
			ListView list = list(photos);
			// both of the place's series: spring's two, then winter's two
			assertEquals(4, list.getAdapter().getCount());
			assertEquals("Spring", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.image_description)).getText().toString());
			View row = list.getAdapter().getView(2, null, list);
			assertEquals("Winter", ((TextView) row.findViewById(R.id.image_description)).getText().toString());
			ImageView image = (ImageView) row.findViewById(R.id.rowimage);
			// the spinner shows until the download has come in
			for (int i = 0; i < 50 && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() != 810; i++) {
				Thread.sleep(100);
				idle();
			}
			assertEquals(810, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

			// a row's photo starts downloading; the row scrolls away and comes back for a photo
			// that the archive does not have, and shows and keeps no other photo
			ImageLoaderView reused = new ImageLoaderView(screen);
			HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
			// The same view is pointed at a second URL before the first download ends, as a
			// recycled row would be.
			reused.setImageUrlCash(screen, "http://www.photo-archive.example/imagestock/kandagawa/2-k05-2.jpg", 800, 450, cache);
			reused.setImageUrlCash(screen, "http://www.photo-archive.example/imagestock/kandagawa/1-k05-2.jpg", 800, 450, cache);
			// Two seconds of waiting let the first download finish, so a late result would show up
			// in the checks below.
			for (int i = 0; i < 20; i++) {
				Thread.sleep(100);
				idle();
			}
			assertTrue(((BitmapDrawable) reused.getDrawable()).getBitmap().getWidth() != 810);
			// The empty cache shows that neither the dropped first photo nor the missing second
			// one was stored.
			assertTrue(cache.isEmpty());
		} finally {
			archive.stop();
		}
	}

	@Test
	public void kandaMapOpenedWithoutAWalkStillMarksThePlaces() {
		openWalk(4);
		// Built without an intent, the map relies on the place list that openWalk(4) has already
		// put into commonAppControl.
		MapKandaActivity screen = Robolectric.buildActivity(MapKandaActivity.class).setup().get();
		assertEquals(4, map(screen).getMarkers().size());
	}

	@Test
	public void kandaCaptionFollowsTheFilePrefix() throws Exception {
		MapKandaActivity screen = openMap(4, MapKandaActivity.class);
		ListView list = list(tapKandaMarker(screen, "No.404 Yushima Seido"));
		// Yushima Seido has five photos, and the first is captioned Spring.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Spring", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.image_description)).getText().toString());
		// The open photo dialog is removed first, so the next lookup by tag finds the new one.
		screen.getFragmentManager().beginTransaction().remove(screen.getFragmentManager().findFragmentByTag(ImageViewFragment.class.getName())).commit();
		idle();
		list = list(tapKandaMarker(screen, "No.401 Marunouchi"));
		// Marunouchi's photos carry no caption, so the caption view is hidden.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.image_description).getVisibility());
	}

	@Test
	public void kandaPlaceWithoutPhotosShowsTheError() throws Exception {
		MapKandaActivity screen = openMap(4, MapKandaActivity.class);
		ImageViewFragment photos = tapKandaMarker(screen, "No.064 Omokagebashi bridge");
		// A place with no photos shows the error message and hides the list.
		assertEquals(View.VISIBLE, photos.getDialog().findViewById(R.id.error_msg).getVisibility());
		assertEquals(View.GONE, list(photos).getVisibility());
	}
}
