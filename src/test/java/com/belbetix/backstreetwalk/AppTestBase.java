package com.belbetix.backstreetwalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.common.DataBaseHelper_v5;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.Locale;

/** Starts each test on a fresh app, as a first launch would, and drives its host's parts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void freshApp() {
		// the app keeps its state in static fields, which outlive a test inside the sandbox
		if (DataBaseHelper_v5.mDataBase_Read != null) {
			DataBaseHelper_v5.mDataBase_Read.close();
			DataBaseHelper_v5.mDataBase_Write.close();
		}
		DataBaseHelper_v5.mDataBase_Read = null;
		DataBaseHelper_v5.mDataBase_Write = null;
		commonAppControl.mDbHelper = null;
		commonAppControl.mLocationList.clear();
		commonAppControl.mOverlayview.clear();
		commonAppControl.mPhotoDisplayMarker.clear();
		commonAppControl.mLocationManager = null;
		commonAppControl.mLocationProvider = null;
		commonAppControl.mFindPictureDisplay = true;
		commonAppControl.networkstatus = false;
		Locale.setDefault(Locale.US);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static BackStreetwalkMainActivity launch() {
		return Robolectric.buildActivity(BackStreetwalkMainActivity.class).setup().get();
	}

	/** The screen that the last tap started, brought up as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		return nextScreen(from, expected).get();
	}

	/** The same, with the system's hold on it: to pause, resume or rebuild it. */
	static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** Launcher, then the walk's screen as a person reaches it. */
	static WalkMainActivity openWalk(int locationId) {
		BackStreetwalkMainActivity main = launch();
		if (locationId == 1 || locationId == 4) {
			main.findViewById(locationId == 1 ? R.id.button_kita : R.id.button_kandagawa).performClick();
			return next(main, WalkMainActivity.class);
		}
		main.findViewById(R.id.button_Pilgrimage88).performClick();
		MainActivity88 menu = next(main, MainActivity88.class);
		int[] buttons = { 0, 0, R.id.button_sacredplaces88, R.id.button_gofunai88, 0, R.id.button_tama88,
				R.id.button_kantoh88 };
		menu.findViewById(buttons[locationId]).performClick();
		return next(menu, WalkMainActivity.class);
	}

	/** The dialog that the app shows in a fragment under the given tag. */
	static AlertDialog dialog(Activity activity, String tag) {
		idle();
		return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// the screens ask for at most one fix a second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(location);
		idle();
	}

	/** Gives the phone compass sensors. */
	static void addCompass() {
		ShadowSensorManager sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
	}

	/** The phone held upright, its camera facing the given heading (0 north, 90 east). */
	static void face(int heading) {
		double rad = Math.toRadians(heading);
		// Tokyo's field: about 30 uT horizontal toward north, 35 uT down
		float[] magnetic = { (float) (-30 * Math.sin(rad)), -35f, (float) (-30 * Math.cos(rad)) };
		float[] gravity = { 0f, 9.81f, 0f };
		send(Sensor.TYPE_MAGNETIC_FIELD, magnetic);
		send(Sensor.TYPE_ACCELEROMETER, gravity);
		idle();
	}

	private static void send(int type, float[] values) {
		SensorManager manager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		SensorEvent event = SensorEventBuilder.newBuilder(manager.getDefaultSensor(type), values).build();
		// the screens take one reading in five
		for (int i = 0; i < 5; i++) {
			shadowOf(manager).sendSensorEventToListeners(event);
		}
	}
}
