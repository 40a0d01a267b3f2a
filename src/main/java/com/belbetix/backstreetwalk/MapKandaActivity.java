/*
 * Shows a Google Maps view with one custom numbered marker per visible place in the shared
 * location list, and opens an ImageViewFragment for the place whose marker is tapped. The activity
 * forwards each lifecycle call to the MapView and builds the markers once from onCreate through
 * setupIfNeeded. onResume registers the location and orientation listeners, and onPause removes
 * them. The location listener and setupIfNeeded share firstcall, so the camera jumps to a fixed
 * position at most once, and only when location_id is 4. Markers are stored in
 * commonAppControl.mPhotoDisplayMarker keyed by list index and are taken off the map in onDestroy.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.backstreetwalk.model.datamodel.GpsPlaceModel;
import com.belbetix.backstreetwalk.model.datamodel.MapMarkerModel;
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

public class MapKandaActivity extends Activity {
	private final String TAG = MapKandaActivity.class.getSimpleName();
	
	private ButtonMenueView buttonMenueView = null;

	/**
	 * 表示先の場所 当面は指定無し
	 */
	private int location_id = -1;

	private boolean display_completed = false;


	/**
	 * 初期表示地図スケール
	 */
	private float zoom = 12;
	
	private GoogleMap mMap;

	/**
	 *  登録されているマーカーのリスト マーカーのカメラからの位置と写真ID
	 */
	private LinkedHashMap<Integer, Integer> mTargetDirection = new LinkedHashMap<Integer, Integer>();
		
	/**
	 * Three orientation angles come out of getOrientation; rotation matrices are held as 4x4
	 * arrays of 16 floats, a size that getRotationMatrix and remapCoordinateSystem accept.
	 */
	private static final int DIMENSION = 3;
	private static final int MATRIX_SIZE = 16;
	
	/**
	 * ロケーションマネージャ
	 */
	public LocationManager mLocationManager;
	/**
	 * Time in milliseconds and provider name of the last fix the location listener accepted;
	 * together they throttle network fixes.
	 */
	private long lastUpdate = 0;
	private String lastProvider = "";
	/**
	 * Set by whichever runs first, the first accepted fix or setupIfNeeded, so the initial camera
	 * move happens at most once.
	 */
	private boolean firstcall = false;

	/**
	 * Filled from the display metrics on each onResume.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	
	private LocationListener locationlistener = new LocationListener() {
		/**
		 * GPSの位置情報へ変更があった場合のイベント処理
		 */
		@Override
		public void onLocationChanged(Location location) {
			// GPS fixes always pass, and a network fix passes only if more than 5000 ms have gone
			// by since the last accepted fix or the last accepted fix was itself from the network.
			// For example, after a GPS fix at t=10000, a network fix at t=13000 is dropped (3000
			// is not over 5000) but one at t=16000 is accepted.
			if (location.getProvider().equals(LocationManager.GPS_PROVIDER) ||
					((location.getTime() - lastUpdate) > 5000) ||
					lastProvider.equals(LocationManager.NETWORK_PROVIDER)) {

				double mCurrent_latitude;
				double mCurrent_longitude;

				mCurrent_latitude = location.getLatitude();
				mCurrent_longitude = location.getLongitude();
				// Zero or negative latitude or longitude is rejected, so only fixes with both
				// values positive are processed.
				if (mCurrent_latitude <= 0.0 || mCurrent_longitude <= 0.0) {
					return;
				}
				// 未接続の場合は処理をしない
				if (mMap == null) {
					return;
				}
				// 初回のみ表示位置を移動する
				if (!firstcall) {
					// The camera is moved only for location_id 4, to a fixed coordinate at the
					// initial zoom with no bearing or tilt.
					if (location_id == 4) {
						mMap.moveCamera(CameraUpdateFactory
								.newCameraPosition(new CameraPosition.Builder()
										.bearing(0)
										.target(new LatLng(35.698218, 139.581416))
										.zoom(zoom).tilt(0f).build()));
					}
					// Set even when location_id is not 4, so later fixes never move the camera.
					firstcall = true;	
				}
				// Only accepted fixes update these fields, so the 5000 ms window is measured from
				// the last accepted fix.
				lastUpdate = location.getTime();
				lastProvider = location.getProvider();
			}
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
			// Every status change is ignored; each branch only breaks or falls through.
			switch (status) {
			case LocationProvider.AVAILABLE: // 利用可能
				;
				// noop;
				break;
			case LocationProvider.OUT_OF_SERVICE:// 一時的に利用不可
				break;

			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				// 利用不可
				;
				// noop;
			}
		}
	};

	/**
	 * Latest magnetometer and accelerometer samples; both are needed together to build a rotation
	 * matrix.
	 */
	private float[] mMagneticValues = new float[3];
	private float[] mAccelerometerValues = new float[3];
	/**
	 * Turns true once an accelerometer sample has been stored, and no orientation is computed
	 * before that.
	 */
	private boolean mValidMagneticFiled = false;
	private SensorManager mSensor;

	// 磁気・加速度センサ変化時のリスナ
	private SensorEventListener sensereventlistner = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		// 連続処理による処理過負荷回避用
		int timecount = -1;

		/**
		 * 磁気センサの変化に伴う方位の変化へ追従するためのイベント処理
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {

			// 連続処理による処理過負荷を回避 数回に一度だけ処理する
			if (timecount != -1 && timecount <= 600 && timecount >= 0) {
				// timecount starts at -1, so the first event is processed and timecount becomes 0.
				// Each later event inside 0..600 adds 200 and is skipped: 200, 400, 600, then 800
				// falls outside the range, is reset to 0 and processed. After the first event, one
				// event in four is handled.
				timecount = timecount + 200;
				return;
			} else if (timecount != -1) {
				timecount = 0;
			} else {
				timecount++;
			}
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER: // 加速度センサ
				// The values array is copied so that later events cannot change the stored sample.
				mAccelerometerValues = event.values.clone();
				mValidMagneticFiled = true;
				break;

			case Sensor.TYPE_MAGNETIC_FIELD: // 磁気センサ
				// 磁気センサの場合は配列を退避するのみ
				mMagneticValues = event.values.clone();
				break;
			default:
				;
				// noop
				break;
			}

			// 加速度センサの取得有効を検出した場合のみ処理する
			if (mValidMagneticFiled) {
				float[] rotate = new float[MATRIX_SIZE];
				float[] inclination = new float[MATRIX_SIZE];
				float[] remapedR = new float[MATRIX_SIZE];
				float[] values = new float[DIMENSION];

				// スマホの傾きを補正をするための処理
				SensorManager.getRotationMatrix(rotate, inclination,
						mAccelerometerValues, mMagneticValues);

				// The remap swaps in the Z axis for Y, the form used when the device is held
				// upright. The heading used below, however, comes from
				// commonAndUtily.getOrientation on the unremapped matrix.
				SensorManager.remapCoordinateSystem(rotate,
						SensorManager.AXIS_X, SensorManager.AXIS_Z, remapedR);

				SensorManager.getOrientation(remapedR, values);

				float[] defaultvalues = new float[DIMENSION];

				// 向き角度の取得
				commonAndUtily.getOrientation(getActivity(), rotate,
						defaultvalues);

				// 向き角度はradianなのでDegreeに変換
				float my_direction = (float) Math.toDegrees(defaultvalues[0]);

				/**
				 * 登録されているマーカーごとに自分の向きとの角度差を求める
				 */
				if (mTargetDirection != null) {
					// For each marker, its stored bearing minus the device heading in whole
					// degrees gives the difference.
					for(int key : mTargetDirection.keySet()){
						int direction = mTargetDirection.get(key) - (int) my_direction;
						int direction_position;
						// Differences over 180 are folded: for example, 300 - 50 = 250 becomes 360
						// - 250 = 110.
						if (direction > 180) {
							direction_position = 360 - direction;
						} else {
							direction_position = direction;
						}
						Math.abs(direction_position);
					}
				}
			}
		}

	};

	/**
	 * The place the camera was last moved to by setMapPostion.
	 */
	private GpsPlaceModel serachplace = null;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview_main);
		// Shared static collections are emptied so that entries left by an earlier screen do not
		// carry over.
		commonAppControl.mOverlayview.clear();
		commonAppControl.mPhotoDisplayMarker.clear();
		
		Intent intent = getIntent();
		// 表示先の場所を取得
		location_id = intent.getIntExtra("location_id", -1);
		
		// Maps must be initialized before the MapView or BitmapDescriptorFactory is used in
		// setupIfNeeded.
		MapsInitializer.initialize(this);
		
		MapView mapView = (MapView) findViewById(R.id.map);
		// MapView needs every activity lifecycle call forwarded to it, starting with this one.
		mapView.onCreate(savedInstanceState);

		setupIfNeeded();
		
	}

	@Override
	protected void onDestroy() {
            
         	MapView mapView = (MapView) findViewById(R.id.map);

        	// Each marker is removed from the map before the MapView is destroyed, then the shared
        	// map is cleared.
        	for(int key : commonAppControl.mPhotoDisplayMarker.keySet()){
				MapMarkerModel mkmodel = commonAppControl.mPhotoDisplayMarker.get(key);
				mkmodel.getMarker().remove();
			}
            mapView.onDestroy();
            commonAppControl.mPhotoDisplayMarker.clear();
        	
        	super.onDestroy();


        	
        	Log.i(TAG,"onDestroy");
        	
	}

    @Override
    public void onLowMemory() {
        // Forwarded so that the MapView can release its own caches.
        MapView mapView = (MapView) findViewById(R.id.map);
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
    	Log.i(TAG,"onPause");

            MapView mapView = (MapView) findViewById(R.id.map);
            mapView.onPause();
        
        // mLocationManager was copied from this shared manager in onResume, so a non-null shared
        // manager means listeners may have been registered.
        if (commonAppControl.mLocationManager != null) {
            mLocationManager.removeUpdates(locationlistener);
        }

        if (mSensor != null) {
            mSensor.unregisterListener(sensereventlistner);
            // Set to null so that onResume fetches the sensor service again before registering.
            mSensor = null;
        }
        
        
        super.onPause();
    }
    @Override
    protected void onResume() {
      super.onResume();
      
      // The activity uses the shared location manager; if it is null, no location updates are
      // requested.
      mLocationManager = commonAppControl.mLocationManager;
        
        mSensor = (SensorManager) getSystemService(SENSOR_SERVICE);


            MapView mapView = (MapView) findViewById(R.id.map);

            
            mapView.onResume();
        
            
        WindowManager wm = (WindowManager)getActivity().getSystemService(WINDOW_SERVICE);
        
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        
        
        // GPS管理サービス初期化 共通
        if (mLocationManager != null) {
            // The best enabled provider is chosen once and cached in commonAppControl, so the
            // Criteria search runs only while no provider is cached.
            if (commonAppControl.mLocationProvider == null) {
                Criteria criteria = new Criteria();
                criteria.setSpeedRequired(false);// 速度
                criteria.setAltitudeRequired(false);// 位置情報
                criteria.setBearingRequired(true);// 方位
                criteria.setCostAllowed(false);// お金
                commonAppControl.mLocationProvider = commonAppControl.mLocationManager
                        .getBestProvider(criteria, true);
            }
            // With no enabled provider, an alert is shown whose positive button finishes the
            // activity; no updates are requested.
            if (commonAppControl.mLocationProvider == null) {
                // ダイアログ処理
                DialogInterface.OnClickListener alertpositive = new DialogInterface.OnClickListener(){
                	public void onClick(DialogInterface dialog, int which){
                		getActivity().finish();
                	}
                };

    	        // Title and message are fixed escaped strings and are shown as given.
    	        commonDialog.alertDialog("GPS\u60c5\u5831",
    	                "GPS\u60c5\u5831\u3092\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093\u3002GPS\u6a5f\u80fd\u3092ON\u306b\u3057\u3066\u304f\u3060\u3055\u3044 ",
    	                getActivity(),alertpositive);
            } else {
                // 指定した最短時間間隔(msec)と移動最低距離(m)
                mLocationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 1000L,
                        1.0f, locationlistener);
                // Both GPS and network updates go to the same listener, at least 1000 ms and 1 m
                // apart; the listener decides which fixes to keep.
                mLocationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 1000L,
                        1.0f, locationlistener);

            }
        }
        
        
        // Magnetic and accelerometer sensors are registered at UI rate; the listener throttles
        // them further.
        if (mSensor != null) {
            mSensor.registerListener(sensereventlistner,
                    mSensor.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_UI);
            mSensor.registerListener(sensereventlistner,
                    mSensor.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }
        
   }
    
    /**
     * Gives the anonymous listeners a short way to reach this activity.
     */
    private Activity getActivity(){
    	return this;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its camera and state in the same bundle.
        MapView mapView = (MapView) findViewById(R.id.map);
        mapView.onSaveInstanceState(outState);
    }
    
    /**
     * 地図がまだ取得されていなければ取得し、各場所のマーカーを配置する
     */
    private void setupIfNeeded() {
        // Runs only while no map has been obtained, so repeat calls add no duplicate markers.
        if (mMap == null) {
        	MapView mapView = (MapView) findViewById(R.id.map);
            // If getMap returns null, no markers are placed and a toast is shown instead.
            mMap = mapView.getMap();	
           
        	if (mMap != null) {
                setup();
                /**
                 * マップ上に各場所のマーカーを表示させる
                 */
                commonAppControl.mPhotoDisplayMarker
                .clear();
                // Places that are hidden or have a latitude of 0 or less get no marker.
                for(int index = 0; index < commonAppControl.mLocationList.size();index++){
                    GpsPlaceModel place = commonAppControl.mLocationList.get(index);
                    if(!place.getVisible()){
                    	continue;
                    }
                    if (place.getLatitude() <= 0.0){
                    	continue;
                    }
                    String placename = place.getPlaceName();
                    int placetype = place.getPlaceType();
                    Bitmap placeBitmap;
                    // The marker label is the place name up to the first 景 in the Japanese locale,
                    // and characters 3 to 5 of the name otherwise. CraeteMarker parses the label
                    // as an integer, so it must be numeric.
                    if(commonAppControl.locale.equals(Locale.JAPAN)){
                    	placeBitmap = CraeteMarker(placename.split("景")[0],placetype);
                    } else {
                    	placeBitmap = CraeteMarker(placename.substring(3, 6),placetype);
                    }
                    
                    LatLng marker_location = new LatLng(
                    	place.getLatitude(),
                            place.getLongitude());
                    MarkerOptions options = new MarkerOptions();
                    options.position(marker_location);

                    // A name of the form "title@@snippet" gives the marker both texts; without @@
                    // the whole name becomes the title.
                    String[] description = placename.split("@@");
            	    if (description.length == 1) {
                        options.title(description[0]);
            	    }  else {
                        options.title(description[0]);
                        options.snippet(description[1]);
            	    }

            	    BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(placeBitmap);
                    options.icon(icon);
                    Marker marker  = mMap.addMarker(options);
                    // Keyed by the place's index in mLocationList, so marker entries line up with
                    // list positions.
                    commonAppControl.mPhotoDisplayMarker.put(index, new MapMarkerModel(marker,1));
                }      
                
                /**
                 * 表示位置の指定
                 */
                if(!firstcall){
                // The same one-time fixed camera move as in the location listener; whichever runs
                // first sets firstcall.
                if (location_id == 4) {
                    mMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(new CameraPosition.Builder()
                                    .bearing(0)
                                    .target(new LatLng(35.698218, 139.581416))
                                    .zoom(zoom).tilt(0f).build()));
                }
                    
                    firstcall = true;

                }       

            } else {
                Toast.makeText(this, "Cannot start !",
                        Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Rotation gestures are turned off after all gestures are enabled, so every other gesture
     * stays active.
     */
    private void setup(){
		if (mMap != null) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        	mMap.setIndoorEnabled(false);
            // ユーザの現在位置表示を有効にする
            mMap.setMyLocationEnabled(true);
            // マップのコントロールをセットアップ
            final UiSettings uiSettings = mMap.getUiSettings();
            
            // コンパスが有効かどうかを設定
            uiSettings.setCompassEnabled(true);
            // 現在地に移動ボタンを有効に
            uiSettings.setMyLocationButtonEnabled(true);
            // ズームコントロールを有効
            uiSettings.setZoomControlsEnabled(true);
            // すべてのジェスチャーを有効に
            uiSettings.setAllGesturesEnabled(true);
            // 回転のジェスチャーを無効
            uiSettings.setRotateGesturesEnabled(false);
            // スクロールのジェスチャーを有効
            uiSettings.setScrollGesturesEnabled(true);
            // 傾斜のジェスチャーを有効
            uiSettings.setTiltGesturesEnabled(true);
            // ズームのジェスチャーを有効
            uiSettings.setZoomGesturesEnabled(true);
            
            // Taps open ImageViewFragment for the tapped place instead of the default marker
            // behaviour.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
        	    @Override
        	    public boolean onMarkerClick(Marker marker) {
        	    	String placeid = "";
        	    	// The place id is derived from the title with the same rule as the marker
        	    	// label.
        	    	if(commonAppControl.locale.equals(Locale.JAPAN)){
        	    		placeid = marker.getTitle().split("景")[0] ;
                    } else {
                    	placeid = marker.getTitle().substring(3, 6);
                    }
        	    	Log.i(TAG," marker.getTitle(), = " + marker.getTitle() + " placeid = " + placeid );

        	    	
        	    	FragmentManager fm = getActivity().getFragmentManager();
        	    	Fragment disply_flagment = fm.findFragmentByTag(ImageViewFragment.class.getName());
                		// A new fragment is shown only if none with this tag exists yet, so
                		// repeated taps do not stack dialogs.
                		if (disply_flagment == null) {
                            // 新しくダイアログ作成
                            ImageViewFragment imagelistdialog = ImageViewFragment.newInstance(placeid);
                            imagelistdialog.show(fm, ImageViewFragment.class.getName());
                    	}

        	        // Returning true consumes the tap, so the map does not open its own info
        	        // window or re-centre.
        	        return true;
        	    }
            });


            
		}
    }
    
    /**
     * Builds a marker bitmap: the place icon with the label text drawn on top.
     */
    private Bitmap CraeteMarker(String index,int placetype){
    	Bitmap placeIcon = null;
    	Paint paint = new Paint();
    	// For location_id 4, placetype chooses both the icon and the text colour: 1 and 2 black, 5
    	// red, and any other value white. Other ids use the default icon and the Paint's default
    	// colour.
    	if(location_id == 4){

    	    switch(placetype){
    	    case 1:
            	placeIcon = BitmapFactory.decodeResource(
                        this.getResources(), R.drawable.sakura_small);
            	paint.setColor(Color.parseColor("#000000"));
            	break;
    	    case 2:
            	placeIcon = BitmapFactory.decodeResource(
                        this.getResources(), R.drawable.ume_small);
            	paint.setColor(Color.parseColor("#000000"));
            	break;
		    case 5:	
		    	placeIcon = BitmapFactory.decodeResource(
                  	this.getResources(), R.drawable.tokyospot_small);
		    	paint.setColor(Color.parseColor("#FF0000"));
		    	break;
            default:
            	placeIcon = BitmapFactory.decodeResource(
                	this.getResources(), R.drawable.kawa_small);
                paint.setColor(Color.parseColor("#FFFFFF"));
                break;
            }
            
    	} else {
    		// other walks: the plain place icon
    		placeIcon = BitmapFactory.decodeResource(
    			this.getResources(), R.drawable.kawa_small);
    	}
        int width = placeIcon.getWidth();
        int height = placeIcon.getHeight();
    	// A new mutable ARGB bitmap is used because a decoded resource bitmap cannot be drawn on.
    	Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(bitmap);
    	
    	canvas.drawBitmap(placeIcon,0f,0f,null);
    	
    	canvas.save();
  
    	// Text size is 13 scaled by commonAppControl.scale.
    	paint.setTextSize(13.0f * commonAppControl.scale);
    	
    	paint.setTypeface(Typeface.DEFAULT_BOLD);
    	
    	paint.setAntiAlias(true);
    	
    	// Labels below 200 start at 45% of the icon width, and others start further left at 30%;
    	// the baseline is at half the height. For a 60 px wide icon, x is 27 or 18.
    	if(Integer.parseInt(index.trim()) < 200){
        	canvas.drawText(index, (int) (width * 0.45),(int) (height * 0.5),paint);
    	} else {
        	canvas.drawText(index, (int) (width * 0.3), (int) (height * 0.5),paint);
    	}
    	canvas.restore();
    	
    	
    	return bitmap;
    }
    
    /**
     * Centres the camera on the given place without changing zoom and remembers the place; the map
     * must already have been obtained.
     */
    public void setMapPostion(GpsPlaceModel place){
    	// ここで選択された場所の座標へ移動
    	LatLng display_location = new LatLng(place.getLatitude(),place.getLongitude());
    	CameraUpdate update = CameraUpdateFactory.newLatLng(display_location);
    	
    	serachplace = place;
    	mMap.moveCamera(update);
    	
    	
    }

}
