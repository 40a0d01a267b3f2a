/*
 * Shows a map with one marker per visible, positioned place in commonAppControl.mLocationList and
 * turns a marker into its "found" form when the user comes near it. onCreate builds the map and
 * all markers through setupIfNeeded. onResume starts GPS, network and compass updates, and onPause
 * stops them. Each accepted fix checks every place within 30 units of distance whose marker is
 * NOTFIND, swaps in a FIND marker, stores the find flag in the database and shows a completion
 * dialog once no photo is left. commonAppControl.mPhotoDisplayMarker is shared by all of these and
 * is keyed by the place's index in mLocationList.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.backstreetwalk.model.datamodel.GpsPlaceModel;
import com.belbetix.backstreetwalk.model.datamodel.MapMarkerModel;
import com.belbetix.backstreetwalk.model.modelPhotoPointData;
import com.belbetix.common.commonAndUtily;
import com.belbetix.common.commonDialog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Locale;

public class Map88Activity extends Activity {
	private final String TAG = Map88Activity.class.getSimpleName();
	public LocationManager mLocationManager;
	private SensorManager mSensor;
	private ButtonMenueView buttonMenueView = null;
	/**
	 * Area id read from the intent extra, or -1 when absent; it picks the initial camera target,
	 * the marker images and the rows counted in the completion query.
	 */
	private int location_id = -1;
	/**
	 * Set once the completion dialog has been requested, so the dialog is offered at most once per
	 * activity instance.
	 */
	private boolean display_completed = false;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Camera zoom levels for area ids 3, 5 and 6; id 2 uses a literal 12.5 instead.
	 */
	private float zoom = 12;
	private float zoom_tama = 11;
	private float zoom_kantoh = 9;
	
	/**
	 * Read by the compass listener and cleared on every accepted location fix.
	 */
	private LinkedHashMap<Integer,Integer> mTargetDirection = new LinkedHashMap<Integer, Integer>();
	/**
	 * Time of the previous fix in milliseconds and its provider, used to filter network fixes.
	 */
	private long lastUpdate = 0;
	private String lastProvider = "";
	/**
	 * Becomes true after the first camera placement, so the camera is positioned only once per
	 * activity instance.
	 */
	private boolean firstcall = false;
	
	private LocationListener locationlistener = new LocationListener(){
		@Override
		public void onLocationChanged(Location location) {
			// GPS fixes are always used, while a network fix is used only if more than 5000 ms
			// passed since the last fix or the last fix was also from the network. For example, a
			// GPS fix at 10000 followed by a network fix at 12000 is skipped.
			if (location.getProvider().equals(LocationManager.GPS_PROVIDER) ||
					location.getTime() - lastUpdate > 5000 ||  lastProvider.equals(LocationManager.NETWORK_PROVIDER)){
				double currentLatitude = location.getLatitude();
				double currentLongitude = location.getLongitude();
				// A non-positive coordinate makes the listener return before lastUpdate and
				// lastProvider are stored, so such a fix is ignored entirely.
				if (currentLatitude <= 0 ||currentLongitude <= 0){
					return;
				}
				if (mMap != null){
					if (!firstcall){
						if (location_id == 2){
							mMap.moveCamera(CameraUpdateFactory.newCameraPosition		//初めの表示中心緯度経度
									(new CameraPosition.Builder().bearing(0).target(new LatLng(35.780509, 139.779872 )).zoom(12.5f).tilt(0).build()));
						}else if (location_id == 3){
							mMap.moveCamera(CameraUpdateFactory.newCameraPosition		//初めの表示中心緯度経度
									(new CameraPosition.Builder().bearing(0).target(new LatLng(35.63498, 139.733398 )).zoom(zoom).tilt(0).build()));
						}else if (location_id == 5){
							mMap.moveCamera(CameraUpdateFactory.newCameraPosition
									(new CameraPosition.Builder().bearing(0).target(new LatLng(35.700401, 139.367357 )).zoom(zoom_tama).tilt(0).build()));
						}else if (location_id == 6){
							mMap.moveCamera(CameraUpdateFactory.newCameraPosition
									(new CameraPosition.Builder().bearing(0).target(new LatLng(35.909986, 139.832120 )).zoom(zoom_kantoh).tilt(0).build()));
						}
						firstcall = true;
					}
				}
				mTargetDirection.clear();
				// The loop index i is the key into mPhotoDisplayMarker, so it only matches the
				// markers built in setupIfNeeded while mLocationList keeps the same order.
				for(int i = 0; i < commonAppControl.mLocationList.size(); i++){
					GpsPlaceModel place = commonAppControl.mLocationList.get(i);
					if (place.getVisible() == false){
						continue;
					}
					if (place.getLatitude() <= 0)
						continue;

					// The distance is computed before the range cut below so that the searched
					// place, set through setMapPostion, gets its distance reported to the menu
					// view on every fix, whether it is near or not.
					double distance = commonAndUtily.calcDistHubeny(currentLatitude, currentLongitude, place.getLatitude(), place.getLongitude());
					int[] potoid = place.getImagePointId();
					if (serachplace != null){
						if (buttonMenueView != null){
							if (place.getPlaceID() == serachplace.getPlaceID()){
								buttonMenueView.changeFindPlaceDistance(distance);
							}
						}
					}
					boolean markerchange = false;
					
					if (distance > 30){      //30m以下でマーカー変更
						continue;
					}
					/////////////////////////////////マーカー変更 ///////////////////
					if (commonAppControl.mPhotoDisplayMarker.containsKey(i)){
						MapMarkerModel makermodle = commonAppControl.mPhotoDisplayMarker.get(i);
						if (makermodle.getMarkerType() == MapMarkerModel.NOTFIND){
							makermodle.getMarker().remove();
							markerchange = true;
							commonAppControl.mPhotoDisplayMarker.remove(i);
						}
					}else{
						continue;
					}
					//////////////////////////////// マーカー変更初めての場合の処理
					if (markerchange){
						String placename = place.getPlaceName();
						String[] photoName = place.getImageDescription();
						// The marker label is the one that setup gives: the text before the first
						// "番" in Japanese, else the number in the English name.
						String[] sacred_places_index = placename.split("番");
						// In the non-Japanese branch the name must be at least five characters
						// long, or substring throws.
						Bitmap placeBitmap = CraeteMarker(commonAppControl.locale.equals(Locale.JAPAN)
								? sacred_places_index[0] : placename.substring(3,5),true);
						LatLng marker_location = new LatLng(place.getLatitude(), place.getLongitude());
						MarkerOptions options = new MarkerOptions();
						options.position(marker_location);
						// The first description is split on "@@": "A@@B" gives title A and snippet
						// B, and any further parts are dropped.
						String[] description = photoName[0].split("@@");
						if (description.length == 1)
							options.title(description[0]);
						else{
							options.title(description[0]);
							options.snippet(description[1]);
						}
						BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(placeBitmap);
						options.icon(icon);
						Marker marker = mMap.addMarker(options);
						MapMarkerModel makermodle_new = new MapMarkerModel(marker, MapMarkerModel.FIND);
						commonAppControl.mPhotoDisplayMarker.put(i, makermodle_new);
						////////////////////////////////////////写真発見のフラグをデータベースをアップデート
						if (place.getLocationID() != commonAppControl.debug_location){
							modelPhotoPointData mpd = new modelPhotoPointData(commonAppControl.mDbHelper.getWritableDatabase());
							mpd.updateFindFlag(potoid[0], place.getPlaceID(), place.getLocationID(), true);
							place.setImageFindFlag(potoid[0], true);
						}
						// すべての写真を発見したかチェックする。してしていたら完了のダイアログをだす
						SQLiteDatabase db = commonAppControl.mDbHelper.getReadableDatabase();
						modelPhotoPointData mphoto = new modelPhotoPointData(db);
						StringBuilder mBuf = new StringBuilder(400);
						// Cross-joins two scalar subqueries into one row: findcount counts found,
						// positioned photos for location_id, and total counts all positioned
						// photos for it. With total 88 and findcount 87, one remains and no dialog
						// appears. At 0 the dialog is shown.
						mBuf.append("select findcount, total from (");				
						mBuf.append("  (select  count(f.photoid) as findcount from (select photoid from PhotoPoint where latitude > 0 and findflag = 1 and locationid = ");
							  mBuf.append(location_id);mBuf.append(") as f),");
						mBuf.append("  (select  count(t.photoid) as total  from  PhotoPoint as t where latitude > 0 and locationid = ");
							  mBuf.append(location_id);mBuf.append(") )");
						Cursor cursor1  = mphoto.getDataWithCursor(mBuf.toString());
						cursor1.moveToFirst();
						int remained_findcount = cursor1.getInt(cursor1.getColumnIndex("total")) - cursor1.getInt(cursor1.getColumnIndex("findcount"));
						cursor1.close();
						if (remained_findcount <= 0 && !display_completed){
							display_completed = true;
							FragmentManager fm = getActivity().getFragmentManager();
							// The tag lookup keeps a second completion dialog from stacking on one
							// that is already showing.
							if (fm.findFragmentByTag(PhotoDisplayDialog.class.getName()) == null){
								PhotoDisplayDialog imagedisplaydialog = PhotoDisplayDialog.newInstance("completed.cep");
								imagedisplaydialog.show(fm, PhotoDisplayDialog.class.getName());
							}
						}
					} 
				}
			}
			// This runs for skipped fixes as well. A filtered network fix therefore still records
			// "network" as the last provider, which lets the next network fix through.
			lastUpdate = location.getTime();
			lastProvider = location.getProvider();
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.i(TAG, "onProviderDisabled");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.i(TAG, "onProviderEnabled");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private static final int DIMENSION = 3;
	private static final int MATRIX_SIZE = 16;
	
	/**
	 * Latest raw sensor samples; the flag turns true on the first accelerometer sample, and from
	 * then on each processed event builds the rotation from the latest stored pair.
	 */
	private float[] mMagneticValues = new float[DIMENSION];
	private float[] mAccelerometerValues = new float[DIMENSION];
	private boolean mValidMagneticFiled = false;
	
	private SensorEventListener sensereventlistner = new SensorEventListener() {
		// Throttle counter. The first event runs (-1 becomes 0). After that, each skipped event
		// adds 200, and an event runs only once the counter is above 600, which resets it to 0. So
		// events 1, 6, 11 and so on are processed, counting both sensors together.
		int timecount = -1;
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (timecount == -1 || timecount > 600 || timecount < 0){
				if (timecount != -1)
					timecount = 0;
				else
					timecount++;

				switch (event.sensor.getType()) {
				case Sensor.TYPE_MAGNETIC_FIELD:
					mMagneticValues = event.values.clone();
					break;
				case Sensor.TYPE_ACCELEROMETER:
					mAccelerometerValues = event.values.clone();
					mValidMagneticFiled = true;
					break;
				}
				
				if (mValidMagneticFiled) {
					// A 16-element array is the 4x4 form that getRotationMatrix accepts.
					float[] rotationMatrix = new float[MATRIX_SIZE];
					float[] inclinationMatrix = new float[MATRIX_SIZE];
					float[] remapedMatrix = new float[MATRIX_SIZE];
					float[] orientationValues = new float[DIMENSION];

					SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, mAccelerometerValues, mMagneticValues);
					// Remapping with AXIS_X and AXIS_Z expresses the orientation relative to a
					// device held upright rather than lying flat.
					SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapedMatrix);
					SensorManager.getOrientation(remapedMatrix, orientationValues);
					
					float values[] = new float[DIMENSION];
					commonAndUtily.getOrientation(getActivity(), rotationMatrix, values);
					// The azimuth is taken from the helper's result on the unremapped matrix and
					// converted from radians to degrees.
					float orientDegrees = (float) Math.toDegrees(values[0]);
					if (mTargetDirection != null){
						for(int key : mTargetDirection.keySet()){
							// Folds the target-minus-heading difference into a turn angle. With
							// target 350 and heading 10 the difference is 340, which becomes 20,
							// and its absolute value is the degree.
							int direction = mTargetDirection.get(key) - (int) orientDegrees;
							int direction_position = 0;
							if (direction > 180){
								direction_position = 360 - direction;
							}else
								direction_position = direction;
							int degree = Math.abs(direction_position);
						}
					}
				}
			}else
				timecount += 200;
		}
	};
	private GoogleMap mMap;
	private GpsPlaceModel serachplace = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The MapView must receive each lifecycle call from its host activity, and onCreate must
		// come first with the saved state.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_main);
		// Clearing the shared collections first keeps markers from an earlier map instance from
		// mixing with the ones built in setupIfNeeded.
		commonAppControl.mOverlayview.clear();
		commonAppControl.mPhotoDisplayMarker.clear();
		location_id = getIntent().getIntExtra("location_id", -1);
		MapsInitializer.initialize(this);
		MapView mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
	    setupIfNeeded();
	}
	@Override
	protected void onDestroy(){
		MapView mapView = (MapView) findViewById(R.id.map);
		
		// Markers are removed from the map before MapView.onDestroy, and the shared map is then
		// cleared so no stale marker outlives this activity.
		for(int mID : commonAppControl.mPhotoDisplayMarker.keySet()){
			MapMarkerModel mkmodel = commonAppControl.mPhotoDisplayMarker.get(mID);
			mkmodel.getMarker().remove();
		}
		mapView.onDestroy();
		commonAppControl.mPhotoDisplayMarker.clear();
		super.onDestroy();

		Log.i(TAG, "onDestroy");
	}
	@Override
	public void onLowMemory(){
		MapView mapView = (MapView) findViewById(R.id.map);
		mapView.onLowMemory();
		super.onLowMemory();
	}
	@Override
	protected void onPause(){
		Log.i(TAG, "onPause");
		MapView mapView = (MapView) findViewById(R.id.map);
		mapView.onPause();
		// Location updates are removed here and requested again in onResume, so no fixes arrive
		// while the activity is paused.
		if (commonAppControl.mLocationManager != null)
			mLocationManager.removeUpdates(locationlistener);
		if (mSensor != null){
			mSensor.unregisterListener(sensereventlistner);
			// Set to null so that onResume fetches the sensor service again and registers afresh.
			mSensor = null;
		}
		super.onPause();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// The location manager is owned by commonAppControl and only borrowed here.
		mLocationManager = commonAppControl.mLocationManager;           //GPS
		mSensor = (SensorManager) getSystemService(SENSOR_SERVICE);            //電子コンパス
		MapView mapView = (MapView) findViewById(R.id.map);
		mapView.onResume();
		/////////////////////////GPS//////////////////////////////
		//画面幅と高さを取得
		WindowManager wm = (WindowManager) getActivity().getSystemService(WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		if (mLocationManager != null){
			// The best provider is chosen once, cached in commonAppControl, and reused by later
			// activities. It only serves as a null check, because both GPS and network updates are
			// then requested directly at 1000 ms and 1 m.
			if (commonAppControl.mLocationProvider == null){
				Criteria criteria = new Criteria();
				criteria.setSpeedRequired(false);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(true);
				criteria.setCostAllowed(false);
				commonAppControl.mLocationProvider = commonAppControl.mLocationManager.getBestProvider(criteria, true);
			}
			String locationprovider = commonAppControl.mLocationProvider;
			if (locationprovider != null){
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						1000, 1, locationlistener);
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						1000, 1, locationlistener);
			}else{
				// When no provider is available, the alert's positive button finishes the
				// activity, since the screen cannot work without location.
				DialogInterface.OnClickListener alertpositive = new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						getActivity().finish();
					}
				};
				commonDialog.alertDialog("GPS情報", "GPS情報を取得できません。GPS機能をONにしてください ", getActivity(), alertpositive);
			}
		}
		if (mSensor != null){
			mSensor.registerListener(sensereventlistner, 
					mSensor.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
					SensorManager.SENSOR_DELAY_UI);
			mSensor.registerListener(sensereventlistner, 
					mSensor.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		}
		// The menu overlay is created only once and sized from the screen metrics read above;
		// later resumes keep the same view.
		if (buttonMenueView == null){
			buttonMenueView = new ButtonMenueView(getActivity(),mScreenWidth, mScreenHeight, location_id);
			getActivity().addContentView(buttonMenueView, 
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	 /**
	  * Returns this activity, so listener code can reach it without a qualified this.
	  */
	 private Activity getActivity(){
		   return this;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MapView mapView = (MapView) findViewById(R.id.map);
		mapView.onSaveInstanceState(outState);
	}
	 /**
     * マップが初期化されていないときに初期化をするメソッド
     */
    private void setupIfNeeded() {
        // The map and its markers are built only the first time, while mMap is still null.
        if(mMap == null) {
        	MapView mapView = (MapView) findViewById(R.id.map);
        	mMap = mapView.getMap();

            if(mMap != null){
                setup();
                // Markers are built for visible places with a positive latitude, drawn found or
                // unfound from the first image's flag. They are stored as FIND or NOTFIND under
                // the list index that onLocationChanged looks up.
                commonAppControl.mPhotoDisplayMarker.clear();
                for(int i = 0; i < commonAppControl.mLocationList.size(); i++){
        			GpsPlaceModel place = commonAppControl.mLocationList.get(i);
        			if (place.getVisible() == false)
        				continue;
        			if (place.getLatitude() <= 0)      //位置選定が出来ていないもの
        				continue;
        			String placename = place.getPlaceName();
        			boolean[] findFlag = place.getImageFindFlags();
        			String[] photoName = place.getImageDescription();
        			Bitmap placeBitmap;
        			if (commonAppControl.locale.equals(Locale.JAPAN)){
        				String[] sacred_places_index = placename.split("番");  //日本版
        				// The Japanese label is the text before the first "番", or the whole name
        				// when it has none.
        				placeBitmap = CraeteMarker(sacred_places_index[0],findFlag[0]);
        			}else
        				placeBitmap = CraeteMarker(placename.substring(3,5),findFlag[0]);
    				LatLng marker_location = new LatLng(place.getLatitude(), place.getLongitude());
        			MarkerOptions options = new MarkerOptions();
        			options.position(marker_location);
        			
    				String[] description = photoName[0].split("@@");
    				if (description.length == 1)
    					options.title(description[0]);
    				else{
    					options.title(description[0]);
    					options.snippet(description[1]);
    				}

        			BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(placeBitmap);
    			    options.icon(icon);
        			Marker marker = mMap.addMarker(options);
        			if (findFlag[0]){
        				commonAppControl.mPhotoDisplayMarker.put(i, new MapMarkerModel(marker, MapMarkerModel.FIND));
        			}else
        				commonAppControl.mPhotoDisplayMarker.put(i, new MapMarkerModel(marker, MapMarkerModel.NOTFIND));
        		}
                // Places the camera at a fixed target and zoom for area ids 2, 3, 5 and 6; any
                // other id leaves the default camera.
                if (!firstcall){
                	if (location_id == 2){
    					mMap.moveCamera(CameraUpdateFactory.newCameraPosition		//初めの表示中心緯度経度
    							(new CameraPosition.Builder().bearing(0).target(new LatLng(35.780509, 139.779872 )).zoom(12.5f).tilt(0).build()));
    				}else if (location_id == 3){					
    					mMap.moveCamera(CameraUpdateFactory.newCameraPosition		//初めの表示中心緯度経度
    							(new CameraPosition.Builder().bearing(0).target(new LatLng(35.63498, 139.733398 )).zoom(zoom).tilt(0).build()));
    				}else if (location_id == 5){
    					mMap.moveCamera(CameraUpdateFactory.newCameraPosition
    							(new CameraPosition.Builder().bearing(0).target(new LatLng(35.700401, 139.367357 )).zoom(zoom_tama).tilt(0).build()));
    				}else if (location_id == 6){
    					mMap.moveCamera(CameraUpdateFactory.newCameraPosition
    							(new CameraPosition.Builder().bearing(0).target(new LatLng(35.909986, 139.832120 )).zoom(zoom_kantoh).tilt(0).build()));
    				}
    				firstcall = true;
                }
            }else{
                // When getMap gives null, only this toast is shown, and mMap stays null for the
                // rest of the activity's life.
                Toast.makeText(this, "Cannot start !",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * GoogleMapが生成されたあとに必要な設定をするメソッド
     */
    private void setup() {
    	// Turns on the my-location layer and all gestures except rotation, so the map always stays
    	// north-up.
    	if (mMap != null){		
	        /* 地図のタイプを通常の地図に設定 */
	        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	
	        /* 屋内地図を無効化 */
	        mMap.setIndoorEnabled(false);
	
	        /* 自分の位置を表示できるようにする */
	        mMap.setMyLocationEnabled(true);
	
	        UiSettings settings = mMap.getUiSettings();
	
	        /* コンパスの表示 */
	        settings.setCompassEnabled(true);
	
	        /* 自分の位置を表示する場合にのみ有効．自分の位置にカメラを移動 */
	        settings.setMyLocationButtonEnabled(true);
	
	        /* ズームボタンの表示 */
	        settings.setZoomControlsEnabled(true);	
	
	        /* すべてのジェスチャーの有効化 */
	        settings.setAllGesturesEnabled(true);
	
	        /* 回転を無効 */
	        settings.setRotateGesturesEnabled(false);
	
	        /* スクロールを有効 */
	        settings.setScrollGesturesEnabled(true);
	
	        /* チルトを有効 */
	        settings.setTiltGesturesEnabled(true);
	
	        /* ズームを有効 */
	        settings.setZoomGesturesEnabled(true);
    	}
    }
    private Bitmap CraeteMarker(String index, boolean findflag){
    	Bitmap bitmap;
    	Paint paint = new Paint();
    	int boundary = -1;
    	// The area id picks the image and text colour for the found and unfound states. Found
    	// markers for ids 5 and 6 also select a text style through boundary.
    	switch (location_id){
    	case 3:
    		if (findflag){
    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.syuin);
    			paint.setColor(Color.parseColor("#FF0000"));
    		}else{
    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktaishi_small_blue);
    			paint.setColor(Color.parseColor("#000000"));
    		}
    		break;
    	case 5:
    		if (findflag){
    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktaishi_small_k);
    			paint.setColor(Color.parseColor("#7CFC00"));
    			boundary = 1; 
    		}else{
    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktaishi_small_green);
    			paint.setColor(Color.parseColor("#000000"));
    		}
    		break;
    	case 6:
    		if (findflag){
    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mandara_small1);
    			paint.setColor(Color.parseColor("#0000ff"));
    			boundary = 2;
    		}else{
    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktaishi_small_gold);
    			paint.setColor(Color.parseColor("#000000"));
    		}
    		break;
    	default:
    		if (findflag){
    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktaishi_small_red);
    			paint.setColor(Color.parseColor("#FF0000"));
    		}else{
    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ktaishi_small);
    			paint.setColor(Color.parseColor("#000000"));
    		}
    		break;
    	}
    	// Draws the label over a same-sized ARGB copy of the base image. The text sits at 40% of
    	// the width and 65% of the height, so a 60x80 image places it at (24, 52).
    	int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap markerbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(markerbitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.save();
		switch (boundary){
		// Case 1 has no break, so the outline pass falls into the default fill. The default must
		// stay before case 2, otherwise the outline case would also run case 2.
		case 1:				
			// 縁取りを描いた後、default の塗り文字へそのまま続ける
			Paint paint_boundary = new Paint();
			paint_boundary.setAntiAlias(true);
			paint_boundary.setStrokeWidth(3);
			paint_boundary.setColor(Color.parseColor("#006400"));
			// Alpha 119 out of 255 makes the outline roughly half transparent.
			paint_boundary.setAlpha(119);
			paint_boundary.setTextSize(14 * commonAppControl.scale);
			paint_boundary.setTextAlign(Paint.Align.LEFT);
			paint_boundary.setStyle(Paint.Style.STROKE);
			canvas.drawText(index,(int)(width * 0.4), (int)(height * 0.65), paint_boundary);
		default:
			paint.setTextSize(14 * commonAppControl.scale);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			canvas.drawText(index,(int)(width * 0.4), (int)(height * 0.65), paint);
			canvas.restore();
			break;
		case 2:
			// Style 2 uses larger text (17 instead of 14 times scale), placed higher and more to
			// the left, at 35% and 57%.
			paint.setTextSize(17 * commonAppControl.scale);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			canvas.drawText(index, (int)(width * 0.35),(int)(height * 0.57), paint);
			canvas.restore();
			break;
		}

		return markerbitmap;
    }
    /**
     * Centres the camera on the place without changing the zoom and records it as the searched
     * place, whose distance each fix then reports. The map must already exist when this is called.
     */
    public void setMapPostion(GpsPlaceModel place){
    	LatLng display_location = new LatLng(place.getLatitude(), place.getLongitude());
    	CameraUpdate update = CameraUpdateFactory.newLatLng(display_location);
		serachplace = place;
		mMap.moveCamera(update);
    }		
}
