/*
 * Shows a full-screen camera preview with arrows that point toward places in a shared list, plus
 * photo overlays when the user is near an image point and facing it. Each resume builds the
 * preview and its stacked overlay views, sizes the circle the arrows move on, and registers
 * location and sensor listeners. Location fixes store each visible place's bearing in
 * mTargetDirection, then create, recolor or remove place arrows kept in
 * commonAppControl.mOverlayview by list index. Sensor events turn the stored bearings into screen
 * positions and attach image overlays, and onPause detaches and clears everything for the next
 * resume to rebuild.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.backstreetwalk.model.datamodel.GpsPlaceModel;
import com.belbetix.common.DataBaseHelper_v5;
import com.belbetix.common.commonAndUtily;
import com.belbetix.common.commonDialog;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class CameraActivity extends Activity {
	final private String TAG = CameraActivity.class.getSimpleName();
	private CameraPreview mCameraPreview = null;
	private BlackView mBlackView = null;
	private HelpDirections mHelpDirections = null;
	private Bitmap bitmap;
	/**
	 * Pixel size of the arrow bitmap, set on each resume and used to keep arrows inside the
	 * screen.
	 */
	private int markWidth = 0;
	private int markHeight = 0;
	/**
	 * Distance in pixels from the screen center to where arrows are drawn, the smaller of the two
	 * free half-extents.
	 */
	private int radius = 0;

	private int mScreenWidth;
	private int mScreenHeight;

	private LocationManager mLocationManager = null;

	private SensorManager mSensor = null;
	private final static int MATRIX_SIZE = 16;

	private final static int DIMENSION = 3;

	/**
	 * Bearing in degrees from the current fix to each place, keyed by the place's index in
	 * commonAppControl.mLocationList; written by the location listener and read by the sensor
	 * listener.
	 */
	private LinkedHashMap<Integer, Integer> mTargetDirection = new LinkedHashMap<Integer, Integer>();
	/**
	 * Image overlays by the same place index; an entry may exist before its view is attached,
	 * which the sensor listener does once the user faces the place.
	 */
	private LinkedHashMap<Integer, ImageOverlayView> mImageOverlayView = new LinkedHashMap<Integer, ImageOverlayView>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The shared arrow map starts empty for each new activity so arrows from an earlier
		// instance are not reused.
		commonAppControl.mOverlayview.clear();

	}

	private Activity getActivity() {
		return this;
	}

	/**
	 * Needs onResume to have run first, since mBlackView and mCameraPreview are created there; the
	 * black view covers the screen before the preview stops.
	 */
	public void stopCamera() {
		mBlackView.setBalck();
		mCameraPreview.stopCamera();
	}

	public void startCamera() {
		mBlackView.setTransparent();
		mCameraPreview.startCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");

		mLocationManager = commonAppControl.mLocationManager;
		if (mSensor == null)
			mSensor = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// create new cameraview
		if (mCameraPreview == null) {
			// The preview becomes the content view first; the black view, help marks and buttons
			// are later stacked above it in the order they are added.
			mCameraPreview = new CameraPreview(getActivity());
			setContentView(mCameraPreview);
			mBlackView = new BlackView(getActivity(), mScreenWidth,
					mScreenHeight);
			getActivity().addContentView(mBlackView,
					new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));

		}

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;

		bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.arrow3);

		markWidth = bitmap.getWidth();
		markHeight = bitmap.getHeight();

		// Example: a 1080x1920 screen and a 100x100 arrow give radiusX 490 and radiusY 910, so
		// radius is 490 and the arrow circle fits the narrower side.
		int radiusX = (mScreenWidth - markWidth) / 2;
		int radiusY = (mScreenHeight - markHeight) / 2;

		if (radiusX > radiusY)
			radius = radiusY;
		else
			radius = radiusX;

		if (mLocationManager != null) {
			if (commonAppControl.mLocationProvider == null) {
				Criteria criteria = new Criteria();
				// 方位必要
				criteria.setSpeedRequired(false);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(true);
				// 費用も発生しない
				criteria.setCostAllowed(false);
				// ベストのプロバイダーを選択
				commonAppControl.mLocationProvider = commonAppControl.mLocationManager
						.getBestProvider(criteria, true);
			}
			// Whichever provider was chosen, updates are requested from both GPS and network every
			// 1000 ms or 1 m; the chosen provider only decides whether to ask at all.
			String mLocationProvider = commonAppControl.mLocationProvider;
			if (mLocationProvider != null) {
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 1000, 1,
						locationlistener);
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 1,
						locationlistener);
			} else {
				// With no usable provider the activity shows an alert whose button closes it.
				OnClickListener alertpositive = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getActivity().finish();
						return;
					}
				};
				commonDialog
						.alertDialog(
								"GPS情報",
								"GPS情報を取得できません。GPS機能をONにしてください ",
								getActivity(), alertpositive);

			}
		}
		// センサー値の変化リスナーの登録
		if (mSensor != null) {
			// Both sensors feed the same listener, which needs one reading from each to compute a
			// rotation matrix.
			mSensor.registerListener(
					sensereventlistner,
					mSensor.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
					SensorManager.SENSOR_DELAY_UI);
			mSensor.registerListener(
					sensereventlistner,
					mSensor.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);

		}
		// The help marks and the buttons are added on the first resume only; later resumes keep
		// them.
		if (mHelpDirections == null) {
			mHelpDirections = new HelpDirections(getActivity(),
					mScreenWidth, mScreenHeight);
			getActivity().addContentView(mHelpDirections,
					new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));

			ButtonMenueView buttonMenueView = new ButtonMenueView(getActivity(),
					mScreenWidth, mScreenHeight);
			getActivity().addContentView(buttonMenueView,
					new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Time and provider of the last accepted fix, used to throttle network fixes.
	 */
	long lastUpdate = 0;
	String lastProvider = "";

	private LocationListener locationlistener = new LocationListener() {
		DecimalFormat df1 = new DecimalFormat("#,##0.000000");

		public void onLocationChanged(Location newLocation) {
			// GPS fixes are always taken; a network fix is taken only when it comes more than 5000
			// ms after the last accepted fix or that fix was itself from the network. Example: GPS
			// accepted at t=10000, a network fix at 13000 is dropped, one at 16000 is taken.
			if (newLocation.getProvider().equals(LocationManager.GPS_PROVIDER)
					|| (newLocation.getTime() - lastUpdate) > 5000
					|| lastProvider.equals(LocationManager.NETWORK_PROVIDER)) {
				double mCurrentLatitude = newLocation.getLatitude();
				double mCurrentLongitude = newLocation.getLongitude();
				if (mCurrentLatitude <= 0 || mCurrentLongitude <= 0)
					return;
				boolean debug = DataBaseHelper_v5.debug;
				// Cleared so only places seen in this fix get arrows turned; a place later skipped
				// by continue still keeps the bearing stored just before.
				mTargetDirection.clear();

				for (int i = 0; i < commonAppControl.mLocationList.size(); i++) {
					GpsPlaceModel model = commonAppControl.mLocationList.get(i);
					if (model.getVisible()) {
						// Stays at this large value when a place has no image points, so such a
						// place gets an arrow only at index 0.
						double target_distance = 999999999;
						double distancea = commonAndUtily.calcDistHubeny(
								mCurrentLatitude, mCurrentLongitude,
								model.getLatitude(), model.getLongitude());
						int direction = commonAndUtily.getDirection(
								mCurrentLatitude, mCurrentLongitude,
								model.getLatitude(), model.getLongitude());
						mTargetDirection.put(i, direction);
						double latitude_Images[] = model
								.getLatitudeImage();
						double longitude_Images[] = model
								.getLongitudeImage();
						String[] imageFileName = model
								.getImageFileName();
						int[] imageFilePointId = model
								.getImagePointId();
						boolean[] imageFindFlag = model.getImageFindFlags();

						double distance[];
						String display_image_file = null;
						int display_image_pointid = -1;
						if (latitude_Images != null) {
							// Slot 0 holds the distance to the place itself and slot j+1 the
							// distance to image point j; the whole array goes to the arrow.
							distance = new double[latitude_Images.length + 1];
							distance[0] = distancea;
							boolean arrow_display = false;
							for (int j = 0; j < latitude_Images.length; j++) {
								distance[j + 1] = commonAndUtily.calcDistHubeny(
										mCurrentLatitude, mCurrentLongitude,
										latitude_Images[j], longitude_Images[j]);
						// A point counts when found pictures are shown, or when it has not been
						// found yet; the nearest counting point sets target_distance and picks the
						// image file and point id.
						if (((commonAppControl.mFindPictureDisplay == false && imageFindFlag[j] == false) 
								|| (commonAppControl.mFindPictureDisplay))
									&& (target_distance > distance[j + 1])) {
										target_distance = distance[j + 1];
										arrow_display = true;
										display_image_file = imageFileName[j];
										display_image_pointid = imageFilePointId[j];
										
									}
								
							}
							// When found pictures are hidden and every point is already found, the
							// place gets no arrow update from this fix.
							if (commonAppControl.mFindPictureDisplay == false && arrow_display == false)
								continue;
						} else {
							distance = new double[1];
							distance[0] = distancea;
						}

						// Index 0 always gets an arrow; others get one only within
						// mDisplayArrrowDistance, and an existing arrow is never added twice.
						if ((target_distance <= commonAppControl.mDisplayArrrowDistance || i == 0)
								&& (commonAppControl.mOverlayview
										.containsKey(i) == false)) {

							PlaceOverlayView overlayview = new PlaceOverlayView(
									getActivity(), model.getPlaceName(),
									model.getPlaceType(), 0, mScreenWidth,
									mScreenHeight);
							commonAppControl.mOverlayview.put(i, overlayview);

							getActivity()
									.addContentView(
											overlayview,
											new LayoutParams(
													LayoutParams.MATCH_PARENT,
													LayoutParams.MATCH_PARENT));

						} else if ((target_distance > commonAppControl.mDisplayArrrowDistance) && i != 0
								&& commonAppControl.mOverlayview
										.containsKey(i) == true) {
							// A non-zero place that moved beyond the arrow distance has its view
							// hidden, detached from the layout and dropped from the map.
							PlaceOverlayView placearrow = commonAppControl.mOverlayview
									.get(i);

							placearrow.setVisibility(View.GONE);
							((ViewGroup) placearrow.getParent()).removeView(placearrow);
							commonAppControl.mOverlayview.remove(i);
						}
						if (commonAppControl.mOverlayview.containsKey(i) == true) {

							// Color 2 within the image distance, 1 within the yellow distance, -1
							// otherwise; outside the image distance any pending image is removed.
							if (target_distance <= commonAppControl.mDisplayImageDistance) {
								commonAppControl.mOverlayview.get(i).changeColor(
										2);
								commonAppControl.mOverlayview.get(i).changeTargetDistance(
										distance);
								// The image overlay is only created and queued here; the sensor
								// listener attaches it once the heading matches.
								if (mImageOverlayView.containsKey(i) == false) {
									if (display_image_file != null) {
										ImageOverlayView imageOverlayView = new ImageOverlayView(
												getActivity(), display_image_file,display_image_pointid,
												mScreenWidth, mScreenHeight, i);
										mImageOverlayView.put(i, imageOverlayView);
									}
								}
							} else if (target_distance <= commonAppControl.mDisplayYellowArrowDistance) {
								commonAppControl.mOverlayview.get(i).changeColor(
										1);
								commonAppControl.mOverlayview.get(i).changeTargetDistance(
										distance);
								removeImageView(i);
							} else {
								commonAppControl.mOverlayview.get(i).changeColor(
										-1);
								commonAppControl.mOverlayview.get(i).changeTargetDistance(
										distance);
								removeImageView(i);
							}
						}

					}
				}
				// Recorded only for accepted fixes, so the 5000 ms gap is measured from the last
				// fix that updated the arrows.
				lastUpdate = newLocation.getTime();
				lastProvider = newLocation.getProvider();

			}
		}

		public void onProviderDisabled(String provider) {

		}

		public void onProviderEnabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Status changes are accepted but cause no action.
			switch (status) {
			case LocationProvider.AVAILABLE:
				break;
			case LocationProvider.OUT_OF_SERVICE:
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				break;
			}
		}
	};
	/**
	 * Latest readings from each sensor, replaced by copies of event.values so later events do not
	 * alter them.
	 */
	private float mMagneticValues[] = new float[3];
	private float mAccelerometerValues[] = new float[3];
	private boolean mValidMagneticFiled = false;
	private SensorEventListener sensereventlistner = new SensorEventListener() {
		int timecount = -1;

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		public void onSensorChanged(SensorEvent event) {
			// only every fifth event is processed
			if (timecount != -1 && timecount <= 600 && timecount >= 0) {
				timecount += 200;
			} else {
				// Trace: the first event moves timecount from -1 to 0 and is processed; the next
				// four add 200 each up to 800 and are skipped; the one after resets it to 0 and is
				// processed.
				if (timecount != -1)
					timecount = 0;
				else
					timecount++;
				switch (event.sensor.getType()) {
				case Sensor.TYPE_MAGNETIC_FIELD: {
					mMagneticValues = event.values.clone();
				}
					break;
				case Sensor.TYPE_ACCELEROMETER: {
					mAccelerometerValues = event.values.clone();
					// Rotation is tried once any accelerometer reading has arrived. Magnetic
					// values stay at zeros until the first magnetic event, and it fails till then.
					mValidMagneticFiled = true;
				}
					break;
				}

				if (mValidMagneticFiled) {
					float[] inR = new float[MATRIX_SIZE];
					float[] outR = new float[MATRIX_SIZE];
					float[] I = new float[MATRIX_SIZE];
					float[] orientation = new float[DIMENSION];
					// No heading until a magnetic reading has come in.
					if (!SensorManager.getRotationMatrix(inR, I, mAccelerometerValues,
							mMagneticValues))
						return;
					// Remaps axes for a camera held upright, with the device Z axis standing in
					// for Y.
					SensorManager.remapCoordinateSystem(inR,
							SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);
					SensorManager.getOrientation(outR, orientation);
					
					float[] values = new float[3];
					commonAndUtily.getOrientation(getActivity(), inR, values);
					// Heading in degrees, taken from the first value that
					// commonAndUtily.getOrientation fills from the unmapped matrix.
					float orientDegrees = (float) Math.toDegrees(values[0]);
					if (mTargetDirection != null) {
						Iterator<Integer> keySet = mTargetDirection.keySet()
								.iterator();

						while (keySet.hasNext()) {
							int index = keySet.next();
							// Angle of the place relative to where the device points. Example:
							// bearing 30 and heading 90 give -60, which maps to 300 below.
							int direction = mTargetDirection
									.get(index)
									- (int) orientDegrees;
							int convDirection;
							if (direction < 0)
								convDirection = 360 + direction;
							else if (direction > 0)
								convDirection = direction;
							else
								convDirection = 0;
							// Converts the 0 to 359 angle into the arrow's top-left screen
							// position on the circle.
							float[] difference = calcXY(convDirection);
							PlaceOverlayView overlayview = null;
							if (commonAppControl.mOverlayview.containsKey(index)) {
								overlayview = commonAppControl.mOverlayview.get(index);
								overlayview.changeXY(difference, convDirection);
							}
							// Folds angles above 180 to their distance from straight ahead, so 350
							// becomes 10; negative values are compared by their absolute size.
							int checkdirection = direction;
							if (direction > 180)
								checkdirection = 360 - direction;
							if ((Math.abs(checkdirection) <= commonAppControl.mDisplayImageDirection)
									&& mImageOverlayView.containsKey(index)) {
								ImageOverlayView imageoverlayview = mImageOverlayView
										.get(index);
								ViewGroup parent = (ViewGroup) imageoverlayview
										.getParent();
								// An image is attached only while its place is still at color 2
								// (20 m or less). An image whose place moved away, or lost its
								// arrow past 200 m, is dropped instead.
								if (parent == null) {
									if (overlayview != null && overlayview.getColor() == 2) {
										getActivity()
												.addContentView(
														imageoverlayview,
														new LayoutParams(
																LayoutParams.MATCH_PARENT,
																LayoutParams.MATCH_PARENT));
										imageoverlayview.setTimer();
									} else {
										removeImageView(index);
									}
								} else {
									if (overlayview != null && overlayview.getColor() == 2) {
										if (imageoverlayview.isDisplaying() == false){
											Log.i(TAG, "parent1 go timer");
											imageoverlayview.setTimer();
										}
									} else {
										removeImageView(index);
									}
								}
							}

						}
					}

				}

			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		// Stops the location updates registered in onResume.
		if (mLocationManager != null)
			mLocationManager.removeUpdates(locationlistener);
		if (mSensor != null) {
			mSensor.unregisterListener(sensereventlistner);
			// Cleared so onResume fetches the sensor service again and registers anew.
			mSensor = null;
		}
		// Every stored arrow was added with addContentView, so each has a parent to detach from;
		// the map is then cleared so the next resume rebuilds arrows.
		Iterator<Integer> keySet = commonAppControl.mOverlayview
				.keySet().iterator();
		while (keySet.hasNext()) {
			int index = keySet.next();
			PlaceOverlayView placeview = commonAppControl.mOverlayview
					.get(index);
			ViewGroup parent = (ViewGroup) placeview.getParent();
			parent.removeView(placeview);
		}
		commonAppControl.mOverlayview.clear();

		// Only attached image overlays need detaching, but all entries are dropped from the map.
		keySet = mImageOverlayView.keySet().iterator();
		while (keySet.hasNext()) {
			int index = keySet.next();
			ImageOverlayView imageOverlayView = mImageOverlayView
					.get(index);
			ViewGroup parent = (ViewGroup) imageOverlayView.getParent();
			if (parent != null) {
				imageOverlayView.removeView();
				parent.removeView(imageOverlayView);
			}
		}
		mImageOverlayView.clear();

		super.onPause();
	}

	public void removeImageView(int index) {
		if (mImageOverlayView.containsKey(index)) {
			ImageOverlayView imageOverlayView = mImageOverlayView
					.get(index);
			ViewGroup parent = (ViewGroup) imageOverlayView.getParent();
			if (parent != null) {
				imageOverlayView = mImageOverlayView.get(index);
				// A view that is still displaying stays in the map and is retried on a later
				// call.
				if (imageOverlayView.isDisplaying() == false){
					imageOverlayView.removeView();
					parent.removeView(imageOverlayView);
					mImageOverlayView.remove(index);
				}
			} else {
				// never attached: nothing to detach
				mImageOverlayView.remove(index);
			}
		}
	}

	/**
	 * Converts radians to whole degrees in 0 to 359: -0.5 rad is about -28.6 degrees, plus 360
	 * gives 331.
	 */
	private int toOrientationDegrees(float f) {
		return (int) Math.floor((f >= 0) ? Math.toDegrees(f) : 360 + Math
				.toDegrees(f));
	}

	private float[] calcXY(int direction) {
		float[] XY = { 0, 0 };
		// Angle 90 minus direction places 0 at the top and 90 at the right. Example: direction 0
		// gives X at the horizontal center and Y one radius above the vertical center; direction
		// 90 gives X one radius right of center.
		XY[0] = (float) ((mScreenWidth - markWidth) / 2 + radius
				* Math.cos((-direction + 90) * Math.PI / 180));
		XY[1] = (float) ((mScreenHeight - markHeight) / 2 - radius
				* Math.sin((-direction + 90) * Math.PI / 180));
		return XY;
	}

}
