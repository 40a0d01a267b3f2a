/*
 * Shows a Google map and, over it, arrow overlays that point from the current position to each
 * visible place in commonAppControl.mLocationList, plus photo overlays and map markers for each
 * place's nearest photo point. Each location fix recomputes bearings into mTargetDirection and
 * uses the distance thresholds in commonAppControl to create, recolour or remove a place's arrow,
 * photo overlay and marker. Each processed sensor event derives the device heading, moves every
 * arrow onto a circle around the screen centre through calcXY, and attaches a photo overlay when
 * the device faces its place. Arrows and markers live in shared maps on commonAppControl, keyed by
 * list index. onResume measures the screen and registers both listeners, and onPause unregisters
 * them and detaches the overlays.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.widget.Toast;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.backstreetwalk.model.datamodel.GpsPlaceModel;
import com.belbetix.backstreetwalk.model.datamodel.MapMarkerModel;
import com.belbetix.common.DataBaseHelper_v5;
import com.belbetix.common.commonAndUtily;
import com.belbetix.common.commonDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MapActivity extends Activity {
	private final String TAG = MapActivity.class.getSimpleName();
	/**
	 * Rotation matrices are kept as 4x4 float arrays, a size SensorManager.getRotationMatrix
	 * accepts; DIMENSION holds the three angles from getOrientation.
	 */
	private static final int MATRIX_SIZE = 16;
	private static final int DIMENSION = 3;

	/**
	 * Set in onResume from the display metrics; used by calcXY and passed to every overlay
	 * constructor.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	private Bitmap bitmap;

	/**
	 * Size of the arrow bitmap and the radius of the largest circle on which the arrow stays fully
	 * on screen, all set in onResume.
	 */
	private int markWidth = 0;
	private int markHeight = 0;
	private int radius = 0;
	// Map Service
	private GoogleMap mMap;
	/**
	 * Stays null until the first onResume, which makes it the marker that the help and button
	 * views were already added.
	 */
	private HelpDirections mHelpDirections = null;

	/**
	 * Place index to absolute bearing in degrees, rebuilt on each processed fix and read by the
	 * sensor listener; only visible places get an entry.
	 */
	private LinkedHashMap<Integer, Integer> mTargetDirection = new LinkedHashMap<Integer, Integer>();
	/**
	 * Place index to photo overlay; an entry can exist before the view is attached, since the
	 * location listener creates it and the sensor listener attaches it.
	 */
	private LinkedHashMap<Integer, ImageOverlayView> mImageOverlayView = new LinkedHashMap<Integer, ImageOverlayView>();

	/**
	 * Taken from commonAppControl in onResume; when it is null, no location updates are requested
	 * and no GPS dialog appears.
	 */
	public LocationManager mLocationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_main);
		// The shared maps are cleared so that keys left over from an earlier run do not hide
		// arrows or markers this activity must create again.
		commonAppControl.mOverlayview.clear();
		commonAppControl.mPhotoDisplayMarker.clear();
		MapsInitializer.initialize(this);

		MapView mapView = (MapView) findViewById(R.id.map);
		// MapView needs its lifecycle forwarded by hand; onCreate has to run before setupIfNeeded
		// asks it for the map.
		mapView.onCreate(savedInstanceState);

		setupIfNeeded();
	}

	@Override
	protected void onDestroy() {
		MapView mapView = (MapView) findViewById(R.id.map);
		int key;
		// Markers are removed from the map while it still exists, and only then is the MapView
		// destroyed and the shared map cleared.
		for (Iterator<Integer> keys = commonAppControl.mPhotoDisplayMarker.keySet().iterator(); keys.hasNext(); ) {
			key = keys.next();
			MapMarkerModel mkmodel = commonAppControl.mPhotoDisplayMarker
					.get(key);
			mkmodel.getMarker().remove();
		}
		mapView.onDestroy();
		commonAppControl.mPhotoDisplayMarker.clear();
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onLowMemory() {
		MapView mapView = (MapView) findViewById(R.id.map);
		mapView.onLowMemory();
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		MapView mapView = (MapView) findViewById(R.id.map);
		mapView.onPause();
		// Both listeners are stopped so no callback touches views that are detached below.
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(locationlistener);
		}
		if (mSensor != null) {
			mSensor.unregisterListener(sensereventlistner);
			mSensor = null;
		}

		int key;
		// Every arrow is detached and the shared map emptied, so the first fix after resuming
		// creates them again against the current screen.
		for (Iterator<Integer> keys = commonAppControl.mOverlayview.keySet().iterator(); keys.hasNext(); ) {
			key = keys.next();
			PlaceOverlayView placeview = commonAppControl.mOverlayview
					.get(key);
			ViewGroup parent = (ViewGroup) placeview.getParent();
			parent.removeView(placeview);
		}
		commonAppControl.mOverlayview.clear();
		// Only attached photo overlays need detaching; unattached ones are dropped by the clear
		// below.
		for (Iterator<Integer> keys = mImageOverlayView.keySet().iterator(); keys.hasNext(); ) {
			key = keys.next();
			ImageOverlayView imageOverlayView = mImageOverlayView.get(key);
			ViewGroup parent = (ViewGroup) imageOverlayView.getParent();
			if (parent != null) {
				imageOverlayView.removeView();
				parent.removeView(imageOverlayView);

			}
		}
		mImageOverlayView.clear();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocationManager = commonAppControl.mLocationManager;
		mSensor = (SensorManager) getSystemService(SENSOR_SERVICE);

		MapView mapView = (MapView) findViewById(R.id.map);
		mapView.onResume();
		// オーバーレイ画面生成
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		// ビットマップインスタンス
		bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.arrow3);
		// 方位マークの高さと幅(方位マーク中心がこの中心になるように調節)
		markWidth = bitmap.getWidth();
		markHeight = bitmap.getHeight();
		// 画像がオーバーしない様にマージンを考慮
		int radiusX = (mScreenWidth - markWidth) / 2;
		int radiusY = (mScreenHeight - markHeight) / 2;
		if (radiusX > radiusY) {
			radius = radiusY;
		} else {
			radius = radiusX;
		}

		// 位置情報サービスを登録
		if (mLocationManager != null) {
			// A provider is chosen once, needing bearing but not speed, altitude or cost, and
			// cached in shared state for later resumes.
			if (commonAppControl.mLocationProvider == null) {
				Criteria criteria = new Criteria();
				criteria.setSpeedRequired(false);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(true);
				criteria.setCostAllowed(false);
				commonAppControl.mLocationProvider = commonAppControl.mLocationManager
						.getBestProvider(criteria, true);
			}
			String provider = commonAppControl.mLocationProvider;
			if (provider != null) {
				// The chosen provider name is only checked for null; updates come from both GPS
				// and network providers, at most every 1000 ms or 1 m, into the same listener.
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER,
						1000, 1, locationlistener);
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						1000, 1, locationlistener);
			} else {
				// Without any provider the alert's positive button closes the activity.
				DialogInterface.OnClickListener alertpositive = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getActivity().finish();
					}
				};

				commonDialog.alertDialog("GPS情報",
						"GPS情報を取得できません。GPS機能をONにしてください ", getActivity(),
						alertpositive);

			}
		}
		// 方位センサを登録
		if (mSensor != null) {
			// Both sensors feed one listener, which tells them apart by sensor type.
			mSensor.registerListener(sensereventlistner,
					mSensor.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
					SensorManager.SENSOR_DELAY_UI);
			mSensor.registerListener(sensereventlistner,
					mSensor.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		}
		// The help marks and the buttons are added on the first resume only; later resumes keep
		// them.
		if (mHelpDirections == null) {
			mHelpDirections = new HelpDirections(getActivity(),
					mScreenWidth, mScreenHeight);
			getActivity().addContentView(mHelpDirections,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ButtonMenueView buttonMenueView = new ButtonMenueView(getActivity(),
					mScreenWidth, mScreenHeight);
			getActivity().addContentView(buttonMenueView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Lets code inside the anonymous listeners refer to this activity.
	 */
	private Activity getActivity() {
		return this;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MapView mapView = (MapView) findViewById(R.id.map);
		mapView.onSaveInstanceState(outState);
	}

	private void setupIfNeeded() {
		// Runs only while mMap is null; when the MapView returns no map, a toast is shown and mMap
		// stays null, and the listeners then skip every map step because they test mMap.
		if (mMap == null) {
			// Try to obtain the map from the MapView
			MapView mapView = (MapView) findViewById(R.id.map);
			mMap = mapView.getMap();

			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setup();
			} else {
				Toast.makeText(this, "Cannot start !", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void setup() {
		if (mMap != null) {
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			mMap.setIndoorEnabled(false);

			mMap.setMyLocationEnabled(true);
			UiSettings settings = mMap.getUiSettings();
			settings.setCompassEnabled(true);

			settings.setMyLocationButtonEnabled(true);
			settings.setZoomControlsEnabled(true);

			settings.setAllGesturesEnabled(true);
			// With rotation gestures off, the map keeps the zero bearing that the first fix sets.
			settings.setRotateGesturesEnabled(false);
			settings.setScrollGesturesEnabled(true);
			settings.setTiltGesturesEnabled(true);
			settings.setZoomGesturesEnabled(true);
		}
	}

	// 位置情報管理

	private long lastUpdate = 0;
	private String lastProvider = "";
	private boolean firstcall = false;

	private LocationListener locationlistener = new LocationListener() {
		DecimalFormat df1 = new DecimalFormat("#,##0.000000");

		public void onLocationChanged(Location location) {
			// A non-GPS fix is dropped when it comes within 5000 ms of the last processed fix and
			// that fix was not from the network provider. Example: GPS at t=10000, network at
			// t=13000 gives 3000 <= 5000 after a GPS fix, so it is skipped; network at t=16000
			// gives 6000 and is processed.
			if (!location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				if ((location.getTime() - lastUpdate) <= 5000
						&& !lastProvider.equals(LocationManager.NETWORK_PROVIDER)) {
					return;
				}
			}
			double currentLatitude = location.getLatitude();
			double currentLongitude = location.getLongitude();
			// Only fixes with both coordinates above zero go on; a dropped fix also leaves
			// lastUpdate and lastProvider unchanged.
			if (currentLatitude <= 0.0 || currentLongitude <= 0.0) {
				return;
			}
			// In debug builds the real position is replaced by fixed coordinates.
			if (DataBaseHelper_v5.debug) {
				currentLatitude = 35.75563343;
				currentLongitude = 139.79186121;
			}
			// The camera is centred only on the first accepted fix, so later fixes do not undo the
			// user's panning.
			if (mMap != null && !firstcall) {
				mMap.moveCamera(CameraUpdateFactory
						.newCameraPosition(new CameraPosition.Builder()
								.bearing(0)
								.target(new LatLng(currentLatitude,
										currentLongitude)).zoom(15f)
								.tilt(0).build()));
				firstcall = true;
			}

			mTargetDirection.clear();
			for (int i = 0; i < commonAppControl.mLocationList.size(); i++) {
				GpsPlaceModel place = commonAppControl.mLocationList.get(i);
				if (!place.getVisible()) {
					continue;
				}
				double distance = commonAndUtily.calcDistHubeny(currentLatitude,
						currentLongitude, place.getLatitude(),
						place.getLongitude());
				int direction = commonAndUtily.getDirection(currentLatitude,
						currentLongitude, place.getLatitude(),
						place.getLongitude());
				mTargetDirection.put(i, direction);
				// These four arrays run parallel, indexed by image number.
				double[] latitude_Images = place.getLatitudeImage();
				double[] longitude_Images = place.getLongitudeImage();
				int[] imageFilePointId = place.getImagePointId();
				boolean[] imageFindFlag = place.getImageFindFlags();

				double display_latitude = -1;
				double display_longitude = -1;
				// Any real distance replaces this start value; a place without images keeps it
				// when compared with the arrow threshold below.
				double min_distance = 999999999;

				String display_image_file = null;
				String display_image_description = null;
				int display_image_pointid = -1;

				double[] target_distance;
				boolean arrow_display = false;
				if (latitude_Images != null) {
					// Slot 0 holds the distance to the place itself and slot n+1 the distance to
					// image n; the whole array goes to the arrow overlay.
					target_distance = new double[latitude_Images.length + 1];
					target_distance[0] = distance;
					for (int imgno = 0; imgno < latitude_Images.length; imgno++) {
						target_distance[imgno + 1] = commonAndUtily
								.calcDistHubeny(currentLatitude,
										currentLongitude,
										latitude_Images[imgno],
										longitude_Images[imgno]);

						// The test reduces to: an image counts when found pictures are shown or
						// when it is not yet found; the nearest counting image supplies the photo,
						// description and marker position.
						if ((!commonAppControl.mFindPictureDisplay && !imageFindFlag[imgno])
								|| commonAppControl.mFindPictureDisplay) {
							if (min_distance > target_distance[imgno + 1]) {
								min_distance = target_distance[imgno + 1];
								display_image_file = place
										.getImageFileName(imgno);
								display_image_pointid = imageFilePointId[imgno];
								display_image_description = place
										.getImageDescription(imgno);

								display_latitude = latitude_Images[imgno];
								display_longitude = longitude_Images[imgno];
								arrow_display = true;
							}
						}
					}
					// When found pictures are hidden and every image is already found, the place
					// is skipped for this fix.
					if (!commonAppControl.mFindPictureDisplay && !arrow_display) {
						continue;
					}
				} else {
					target_distance = new double[1];
					target_distance[0] = distance;
				}

				// Place index 0 gets an arrow at any distance; other places only within
				// mDisplayArrrowDistance of their nearest image. Each arrow is created once per
				// index and added as a full-screen layer.
				if (min_distance <= commonAppControl.mDisplayArrrowDistance || i == 0) {
					if (!commonAppControl.mOverlayview.containsKey(i)) {
						PlaceOverlayView overlayview = new PlaceOverlayView(
								getActivity(), place.getPlaceName(),
								place.getPlaceType(), 0, mScreenWidth,
								mScreenHeight);
						commonAppControl.mOverlayview.put(i, overlayview);
						getActivity().addContentView(overlayview,
								new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					}
				} else if (min_distance > commonAppControl.mDisplayArrrowDistance && i != 0) {
					if (commonAppControl.mOverlayview.containsKey(i)) {
						PlaceOverlayView placearrow = commonAppControl.mOverlayview.get(i);
						placearrow.setVisibility(View.GONE);
						((ViewGroup) placearrow.getParent()).removeView(placearrow);
						commonAppControl.mOverlayview.remove(i);
					}
					// a marker outlives the overlays that a pause clears
					removePhotoMarker(i);
					continue;
				}
				// The tiers are checked in order: within mDisplayImageDistance the arrow gets
				// colour 2 and a photo overlay is made but not attached; within
				// mDisplayYellowArrowDistance it gets colour 1, loses the photo and gains a map
				// marker; further away it gets colour -1 and loses both.
				if (commonAppControl.mOverlayview.containsKey(i)) {

					if (min_distance <= commonAppControl.mDisplayImageDistance) {
						commonAppControl.mOverlayview.get(i).changeColor(2);
						commonAppControl.mOverlayview.get(i)
								.changeTargetDistance(target_distance);
						// 写真オーバーレイ生成
						if (!mImageOverlayView.containsKey(i)
								&& display_image_file != null) {
							ImageOverlayView imageOverlayView = new ImageOverlayView(
									getActivity(), display_image_file,
									display_image_pointid, mScreenWidth,
									mScreenHeight, i);
							mImageOverlayView.put(i, imageOverlayView);
						}
					} else if (min_distance <= commonAppControl.mDisplayYellowArrowDistance) {
						commonAppControl.mOverlayview.get(i).changeColor(1);
						commonAppControl.mOverlayview.get(i)
								.changeTargetDistance(target_distance);
						// 距離は置いてあるマーカーを表示

						removeImageView(i);
						if (mMap != null && !commonAppControl.mPhotoDisplayMarker
								.containsKey(i)) {
							LatLng marker_location = new LatLng(display_latitude,
									display_longitude);
							MarkerOptions options = new MarkerOptions();
							options.position(marker_location);
							// @@ 組み込みを取得
							String[] description = display_image_description
									.split("@@");
							if (description.length == 1) {
								options.title(description[0]);
							} else {
								options.title(description[0]);
								options.snippet(description[1]);
							}
							Marker marker = mMap.addMarker(options);
							commonAppControl.mPhotoDisplayMarker.put(i,
									new MapMarkerModel(marker, 0));
						}

					} else {

						commonAppControl.mOverlayview.get(i).changeColor(-1);
						commonAppControl.mOverlayview.get(i)
								.changeTargetDistance(target_distance);
						removeImageView(i);
						// マーカーを消す
						removePhotoMarker(i);
					}
				}
			}

			// Recorded only here, after a full pass, so the throttle above measures from the last
			// processed fix.
			lastUpdate = location.getTime();
			lastProvider = location.getProvider();

		}

		public void onProviderDisabled(String provider) {
			Log.i(TAG, "onProviderDisabled");
		}

		public void onProviderEnabled(String provider) {
			Log.i(TAG, "onProviderEnabled");
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Every provider status is ignored.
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

	// 方位センサ
	private SensorManager mSensor;
	/**
	 * The latest readings of each sensor, cloned so that later events cannot change them.
	 */
	private float[] mMagneticValues = new float[3];
	private float[] mAccelerometerValues = new float[3];
	/**
	 * Turns true with the first accelerometer reading; until then no heading is computed.
	 */
	private boolean mValidMagneticFiled = false;

	private SensorEventListener sensereventlistner = new SensorEventListener() {
		// Throttle counter shared by both sensors. From -1 the first event sets 0 and is
		// processed; the next four step it through 200, 400, 600 and 800 and are ignored; the
		// sixth sees 800, resets to 0 and is processed, so one event in five is used.
		int timecount = -1;

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			if (timecount != -1 && timecount <= 600 && timecount >= 0) {
				// カウンタが上限を超えるまでセンサーのデータを無視
				timecount += 200;
				return;
			} else if (timecount != -1) {
				// 上限を超えたらカウンタを戻して再描画
				timecount = 0;
			} else {
				timecount += 1;
			}
			switch (event.sensor.getType()) {
			case Sensor.TYPE_MAGNETIC_FIELD:
				mMagneticValues = event.values.clone();
				break;
			case Sensor.TYPE_ACCELEROMETER:
				mAccelerometerValues = event.values.clone();
				mValidMagneticFiled = true;
				break;
			default:
				break;
			}
			if (!mValidMagneticFiled) {
				return;
			}
			float[] matrixR = new float[MATRIX_SIZE];
			float[] matrixI = new float[MATRIX_SIZE];
			float[] matrixR2 = new float[MATRIX_SIZE];
			float[] matrixValues = new float[DIMENSION];

			// 加速度センサー・地磁気センサーから行列を取得
			SensorManager.getRotationMatrix(matrixR, matrixI,
					mAccelerometerValues, mMagneticValues);

			SensorManager.remapCoordinateSystem(matrixR,
					SensorManager.AXIS_X, SensorManager.AXIS_Z, matrixR2);
			SensorManager.getOrientation(matrixR2, matrixValues);
			float[] values = new float[3];
			// The heading comes from values[0], the result of commonAndUtily.getOrientation on
			// matrixR, converted from radians to degrees.
			commonAndUtily.getOrientation(getActivity(), matrixR, values);
			float orientDegrees = (float) Math.toDegrees(values[0]);

			if (mTargetDirection != null) {
				Integer key;
				for (Iterator<Integer> keys = mTargetDirection.keySet().iterator(); keys
						.hasNext(); ) {
					key = keys.next();
					// Relative bearing is the target bearing minus the truncated heading, with
					// negatives moved up by 360. Example: target 30 and heading 300.7 give 30 -
					// 300 = -270, which becomes 90, so the arrow sits to the right.
					int direction = mTargetDirection.get(key)
							- (int) orientDegrees;
					int convDirection = 0;
					if (direction < 0) {
						convDirection = direction + 360;
					} else if (direction > 0) {
						convDirection = direction;
					}
					// Only places that currently have an arrow are moved; the rest are skipped.
					float[] xy = calcXY(convDirection);
					PlaceOverlayView overlayview = null;
					if (commonAppControl.mOverlayview.containsKey(key)) {
						overlayview = commonAppControl.mOverlayview.get(key);
						overlayview.changeXY(xy, convDirection);
					} else {
						continue;
					}
					int direction_position;
					// Offset from straight ahead is taken from the unconverted difference: 350
					// becomes 10, and -20 stays -20 with an absolute value of 20.
					if (direction > 180) {
						direction_position = 360 - direction;
					} else {
						direction_position = direction;
					}
					// A photo is handled only while the device faces its place within
					// mDisplayImageDirection degrees.
					if (Math.abs(direction_position) <= commonAppControl.mDisplayImageDirection) {
						// 写真処理
						if (mImageOverlayView.containsKey(key)) {
							ImageOverlayView imageoverlayview =
									mImageOverlayView.get(key);

							ViewGroup parent = (ViewGroup) imageoverlayview
									.getParent();
							// An unattached photo is attached only while its place is colour 2
							// (within 20); otherwise, or when the place lost its arrow past 200,
							// it is dropped.
							if (parent == null) {
								if (overlayview != null && overlayview.getColor() == 2) {
									getActivity().addContentView(
											imageoverlayview,
											new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
									imageoverlayview.setTimer();
								} else {
									removeImageView(key);
								}

							} else {
								// An attached photo gets setTimer again only when isDisplaying is
								// false, so a running display is not restarted.
								if (overlayview != null && overlayview.getColor() == 2) {
									if (!imageoverlayview.isDisplaying()) {
										Log.i(TAG, "parent1 go timer");
										imageoverlayview.setTimer();
									}

								} else {
									removeImageView(key);
								}
							}
						}
					}
				}

			}

		}
	};

	/**
	 * Removes a photo overlay unless it is attached and currently displaying. An unattached one is
	 * only dropped from the map.
	 */
	public void removeImageView(int key) {
		// A displaying overlay stays in the map, so a later fix or sensor tick tries again.
		if (mImageOverlayView.containsKey(key)) {
			ViewGroup parent = (ViewGroup) mImageOverlayView.get(key).getParent();
			if (parent != null) {
				ImageOverlayView imageOverlayView = mImageOverlayView
						.get(key);
				if (!imageOverlayView.isDisplaying()) {
					imageOverlayView.removeView();
					parent.removeView(imageOverlayView);
					mImageOverlayView.remove(key);
				}
			} else {
				mImageOverlayView.remove(key);
			}
		}
	}

	private void removePhotoMarker(int key) {
		// No-op for a key with no marker; otherwise the marker leaves the map and the shared map.
		if (commonAppControl.mPhotoDisplayMarker.containsKey(key)) {
			commonAppControl.mPhotoDisplayMarker.get(key).getMarker().remove();
			commonAppControl.mPhotoDisplayMarker.remove(key);
		}
	}

	/**
	 * Returns the top-left corner for the arrow so that its centre lies on a circle of the given
	 * radius around the screen centre, with 0 degrees at the top and angles growing clockwise; y
	 * is subtracted because screen y grows downward. Example, 1080x1920 screen, 100x100 mark,
	 * radius 490: direction 0 gives (490, 420), and direction 90 gives (980, 910).
	 */
	private float[] calcXY(int direction) {
		float[] XY = { 0, 0 };
		XY[0] = (float) ((mScreenWidth - markWidth) / 2 + radius *
				Math.cos((-direction + 90) * Math.PI / 180));
		XY[1] = (float) ((mScreenHeight - markHeight) / 2 - radius *
				Math.sin((-direction + 90) * Math.PI / 180));
		return XY;
	}
}
