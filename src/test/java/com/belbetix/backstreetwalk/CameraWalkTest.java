/*
 * Drives the camera screen of walk 1 with simulated location fixes and compass headings. Each test
 * checks the place arrows in commonAppControl.mOverlayview, the photo overlay that appears when
 * the phone faces a near photo, and the bottom buttons. cameraScreen reaches the screen the way a
 * user would and fires the preview surface callbacks itself, so the camera starts previewing.
 * Tests must call fix before reading colours, and fix before face, because the arrows and photos
 * are only worked out from a location.
 */
package com.belbetix.backstreetwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belbetix.backstreetwalk.common.commonAppControl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLegacyCanvas;

public class CameraWalkTest extends AppTestBase {

	// place 1 (index 0) stands at 35.7527,139.7373, its photo 1 11 m north of it
	static final double OJI_LAT = 35.7527;
	static final double OJI_LON = 139.7373;
	// one metre of latitude here
	static final double METRE = 1 / 111000.0;

	@Before
	public void cameraAndCompass() {
		// Gives Robolectric a camera 0, so that the screen has a device to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		addCompass();
	}

	static CameraActivity openCamera() {
		return cameraScreen().get();
	}

	static ActivityController<CameraActivity> cameraScreen() {
		WalkMainActivity walk = openWalk(1);
		walk.findViewById(R.id.button_camera).performClick();
		ActivityController<CameraActivity> screen = nextScreen(walk, CameraActivity.class);
		CameraActivity camera = screen.get();
		// The test invokes each registered callback on the fake holder at 320 by 470 pixels, the
		// same size as deviceCanvas, so the preview starts.
		SurfaceHolder holder = shadowOf(preview(camera)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(preview(camera)).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 320, 470);
		}
		return screen;
	}

	static ViewGroup content(Activity activity) {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	static CameraPreview preview(CameraActivity camera) {
		// The preview is taken to be the first view added to the content frame.
		return (CameraPreview) content(camera).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T shown(Activity activity, Class<T> type) {
		ViewGroup content = content(activity);
		// Searching from the last child finds the view added most recently, which is the one drawn
		// on top.
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			if (type.isInstance(content.getChildAt(i))) {
				return (T) content.getChildAt(i);
			}
		}
		return null;
	}

	static void tapAt(View view, float x, float y, int action) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		idle();
	}

	static int color(int index) {
		return commonAppControl.mOverlayview.get(index).getColor();
	}

	/** Waits for the photo's fade-in, which runs on a timer thread. */
	static void waitForFade(int photoid) throws InterruptedException {
		// Polls for up to 100 times 100 ms, about 10 seconds, then gives up quietly and leaves the
		// failure to the next assertion.
		for (int i = 0; i < 100 && BackupRestoreTest.findflag(photoid) != 1; i++) {
			Thread.sleep(100);
			idle();
		}
	}

	@Test
	public void facingANearPlaceFadesItsPhotoInAndStoresTheFind() throws Exception {
		CameraActivity camera = openCamera();
		assertTrue(shadowOf(preview(camera).mCamera).isPreviewing());
		fix(OJI_LAT - 5 * METRE, OJI_LON);
		// Photo 1 is 11 m north of the place, so a fix 5 m south of the place is about 16 m from
		// it.
		assertEquals(2, color(0));
		// Facing east with the photo to the north shows no photo, while facing north in the next
		// step shows it.
		face(90);
		assertNull(shown(camera, ImageOverlayView.class));
		face(0);
		ImageOverlayView photo = shown(camera, ImageOverlayView.class);
		assertNotNull(photo);
		waitForFade(1);
		assertEquals(1, BackupRestoreTest.findflag(1));
		assertTrue(commonAppControl.mLocationList.get(0).getImageFindFlag(1));
		assertTrue(photo.isDisplaying());
		// a tap hides it
		tapAt(photo, 10, 10, MotionEvent.ACTION_UP);
		assertNull(shown(camera, ImageOverlayView.class));
	}

	@Test
	public void arrowColourFollowsTheDistanceToTheNearestPhoto() {
		openCamera();
		fix(OJI_LAT - 5 * METRE, OJI_LON);
		// Distances to photo 1 in these steps: about 16 m gives colour 2, 59 m gives 1 and 119 m
		// gives -1.
		assertEquals(2, color(0));
		fix(OJI_LAT + 70 * METRE, OJI_LON);
		assertEquals(1, color(0));
		fix(OJI_LAT + 130 * METRE, OJI_LON);
		assertEquals(-1, color(0));
	}

	@Test
	public void placesPast200MetresAreDroppedButPlaceZeroStays() {
		openCamera();
		// place 2 (index 1): its photo stands at 35.7786,139.7215, 3 km from place 1
		fix(35.7786 - 150 * METRE, 139.7215);
		// At 150 m the place keeps an arrow coloured -1, while place 3 has no entry at all.
		assertEquals(-1, color(1));
		assertTrue(commonAppControl.mOverlayview.containsKey(0));
		assertFalse(commonAppControl.mOverlayview.containsKey(2));
		// At 250 m place 2's entry is dropped, but key 0 stays even though place 1 is about 3 km
		// away.
		fix(35.7786 - 250 * METRE, 139.7215);
		assertFalse(commonAppControl.mOverlayview.containsKey(1));
		assertTrue(commonAppControl.mOverlayview.containsKey(0));
	}

	@Test
	public void facingAPlaceThatWentPast200MetresAfterItsPhotoWasReady() {
		CameraActivity camera = openCamera();
		// within 20 m of place 2's photo, then 250 m south of it, facing north toward it
		fix(35.7786 - 10 * METRE, 139.7215);
		// Colour 2 at 10 m shows that the photo was made ready before the walker moves away.
		assertEquals(2, color(1));
		fix(35.7786 - 250 * METRE, 139.7215);
		face(0);
		assertNull(shown(camera, ImageOverlayView.class));
	}

	@Test
	public void withFoundPhotosHiddenOnlyUnfoundPhotosCount() {
		CameraActivity camera = openCamera();
		commonAppControl.mFindPictureDisplay = false;
		commonAppControl.mLocationList.get(0).setImageFindFlag(1, true);
		fix(OJI_LAT - 5 * METRE, OJI_LON);
		// photo 1 is found, so photo 2, 73 m south, is the nearest that counts
		assertEquals(1, color(0));
		// Facing south toward photo 2, which is about 73 m away, shows no photo.
		face(180);
		assertNull(shown(camera, ImageOverlayView.class));
	}

	@Test
	public void cameraButtonStopsAndRestartsThePreview() {
		ActivityController<CameraActivity> screen = cameraScreen();
		CameraActivity camera = screen.get();
		Camera device = preview(camera).mCamera;
		ButtonMenueView buttons = shown(camera, ButtonMenueView.class);
		// A y of 5 px above the screen's bottom and an x of 5 reach the camera button in the
		// bottom left corner; the first tap stops the preview and the second starts it again.
		int bottom = camera.getResources().getDisplayMetrics().heightPixels - 5;
		tapAt(buttons, 5, bottom, MotionEvent.ACTION_DOWN);
		assertFalse(shadowOf(device).isPreviewing());
		tapAt(buttons, 5, bottom, MotionEvent.ACTION_DOWN);
		assertTrue(shadowOf(device).isPreviewing());
		// Both views are drawn on a canvas that throws on an unbalanced restore.
		buttons.draw(deviceCanvas());
		shown(camera, HelpDirections.class).draw(deviceCanvas());

		// leaving the screen and coming back keeps one set of help marks and buttons
		screen.pause().resume().pause().resume();
		assertEquals(1, count(camera, ButtonMenueView.class));
		assertEquals(1, count(camera, HelpDirections.class));
	}

	@Test
	public void removeAndDisplayButtonsHideAndShowPlacesByName() {
		CameraActivity camera = openCamera();
		fix(OJI_LAT, OJI_LON);
		ButtonMenueView buttons = shown(camera, ButtonMenueView.class);
		int width = camera.getResources().getDisplayMetrics().widthPixels;
		int bottom = camera.getResources().getDisplayMetrics().heightPixels - 5;
		// remove sits left of display, both right of the camera button
		tapAt(buttons, width - 80 - 64 - 30, bottom, MotionEvent.ACTION_DOWN);
		Dialog dialog = pickFirst(camera, "Oji, alley by the Otonashi river");
		dialog.findViewById(R.id.common_select_btn_positive).performClick();
		idle();
		assertFalse(commonAppControl.mLocationList.get(0).getVisible());
		// Hiding the place also removes its arrow.
		assertFalse(commonAppControl.mOverlayview.containsKey(0));

		tapAt(buttons, width - 80 - 30, bottom, MotionEvent.ACTION_DOWN);
		dialog = pickFirst(camera, "Oji, alley by the Otonashi river");
		dialog.findViewById(R.id.common_select_btn_positive).performClick();
		idle();
		assertTrue(commonAppControl.mLocationList.get(0).getVisible());
		// The arrow only returns after a new fix.
		fix(OJI_LAT + 3 * METRE, OJI_LON);
		assertTrue(commonAppControl.mOverlayview.containsKey(0));
	}

	/** The place dialog: ticks its first row, which must name the given place. */
	static Dialog pickFirst(Activity activity, String name) {
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.common_select_item_listview);
		// A null convertView makes the adapter build a fresh row, and tapping its tick changes the
		// adapter's own state.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.common_select_item_face)).getText().toString());
		row.findViewById(R.id.common_select_item_checkbtn).performClick();
		return dialog.getDialog();
	}

	/** A software canvas, which refuses a restore without a save as a device's does. */
	static Canvas deviceCanvas() {
		return new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) {
			@Override
			public void restore() {
				// A new Canvas starts with a save count of 1, so restoring at 1 or below means
				// there were more restores than saves.
				if (getSaveCount() <= 1) {
					throw new IllegalStateException("Underflow in restore - more restores than saves");
				}
				super.restore();
			}
		};
	}

	static int count(Activity activity, Class<? extends View> type) {
		int found = 0;
		for (int i = 0; i < content(activity).getChildCount(); i++) {
			found += type.isInstance(content(activity).getChildAt(i)) ? 1 : 0;
		}
		return found;
	}

	/** Where the place's name is drawn on its arrow overlay. */
	static float[] label(PlaceOverlayView overlay, String name) {
		Canvas canvas = deviceCanvas();
		overlay.draw(canvas);
		ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) shadowOf(canvas);
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			// startsWith allows for text drawn after the name or the distance prefix.
			if (drawn.getDrawnTextEvent(i).text.startsWith(name)) {
				return new float[] { drawn.getDrawnTextEvent(i).x, drawn.getDrawnTextEvent(i).y };
			}
		}
		return null;
	}

	@Test
	public void arrowShowsDistanceAndTurnsWithTheHeading() {
		CameraActivity camera = openCamera();
		String name = "Oji, alley by the Otonashi river";
		// 100 m due south of the place: it lies due north
		fix(OJI_LAT - 100 * METRE, OJI_LON);
		PlaceOverlayView arrow = commonAppControl.mOverlayview.get(0);
		face(0);
		float[] ahead = label(arrow, name);
		// The distance is drawn as text that starts with "100;".
		assertNotNull(label(arrow, "100;"));
		face(90);
		float[] left = label(arrow, name);
		// Facing east, the place to the north lies to the left, so the label moves left and lower
		// on the screen.
		assertTrue(left[0] < ahead[0] && left[1] > ahead[1]);
		// 100 m due west of the place: it lies due east, to the right when facing north
		fix(OJI_LAT, OJI_LON - 100 * METRE / Math.cos(Math.toRadians(OJI_LAT)));
		face(0);
		float[] right = label(arrow, name);
		assertTrue(right[0] > ahead[0] && right[1] > ahead[1]);
		// The right and left positions mirror each other and sit at the same height, within 1 px.
		assertEquals(right[1], left[1], 1f);
	}
}
