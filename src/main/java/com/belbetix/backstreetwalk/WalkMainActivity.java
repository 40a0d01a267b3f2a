/*
 * Entry screen for one walk, chosen by the "location_id" intent extra. It fills the shared
 * commonAppControl.mLocationList with GpsPlaceModel entries read from the database, then sets the
 * title, description, buttons, image and location-provider label for that walk. Walk 4 loads bare
 * places. Every other id also loads each place's photo points into parallel arrays. The map button
 * opens a different map activity per id, and the camera button is usable only for ids outside 2–6.
 * onResume ties the map button to network status, onPause clears the shared overlay list, and
 * onDestroy clears the place list that onCreate filled.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.backstreetwalk.common.commonFindDialog;
import com.belbetix.backstreetwalk.common.commonSettingDialog;
import com.belbetix.backstreetwalk.model.datamodel.GpsPlaceModel;
import com.belbetix.backstreetwalk.model.modelBackStreetPlaceData;
import com.belbetix.backstreetwalk.model.modelLocationData;
import com.belbetix.backstreetwalk.model.modelPhotoPointData;
import com.belbetix.common.DataBaseHelper_v5;

import java.util.Locale;

public class WalkMainActivity  extends Activity {
	private final String TAG = WalkMainActivity.class.getSimpleName();
	/**
	 * -1 marks a missing extra.
	 */
	private int location_id = -1;	

	public SQLiteDatabase db = null;
	private Button btn_camera;
	private Button btn_map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView(R.layout.mainbuttons);

		// All model queries in onCreate read through this shared database handle.
		db = commonAppControl.mDbHelper.getReadableDatabase();

		Intent intent = getIntent();
		location_id =intent.getIntExtra("location_id",-1);

		// finish() only schedules the close, so the rest of onCreate still runs with id -1 and
		// takes the default branches.
		if(location_id == -1){
			finish();
		}

		// set activity title
		if (Locale.JAPAN.equals(Locale.getDefault())) {
			modelLocationData mld = new modelLocationData(db);
			String locationname   = mld.getLocationName(location_id);
			getActivity().setTitle("「" + locationname +"」の散歩");
		}else{
			// Fixed English titles for ids 1–6; any other id keeps the default title.
			switch(location_id){
				case 1:
					getActivity().setTitle("find photos of the typical downtown");
					break;
				case 2:
					getActivity().setTitle("Henro in the eastern area in Tokyo");
					break;
				case 3:
					getActivity().setTitle("Henro in the central area of Tokyo");
					break;
				case 4:
					getActivity().setTitle("One hundred good scenery of Kanada River");
					break;
				case 5:
					getActivity().setTitle("Henro in the weatern area of Tokyo");
					break;
				case 6:
					getActivity().setTitle("Henro in the kantoh area including Tokyo");
					break;
			}
		}

		Cursor cursor;
		// Case 4 builds places without photo data. All other ids also query each place's photo
		// points.
		switch(location_id) {
		case 4:
			modelBackStreetPlaceData mplace1 = new modelBackStreetPlaceData(db);	
			cursor = mplace1.getDataWithCursor(location_id);
			if ((cursor != null) && (cursor.getCount() != 0)){
				while (cursor.moveToNext()){
					int placeid = cursor.getInt(cursor.getColumnIndex("placeid"));
					int locationid = cursor.getInt(cursor.getColumnIndex("locationid"));
					String placename;
					// Place names follow commonAppControl.locale, not the Locale.getDefault()
					// check used for the title.
					if(commonAppControl.locale.equals(Locale.JAPAN)) {
						placename = cursor.getString(cursor.getColumnIndex("placename"));
					}else{
						placename = cursor.getString(cursor.getColumnIndex("placename_e"));
					}
					double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
					double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
					int display = cursor.getInt(cursor.getColumnIndex("displayflag"));
					int placetype = cursor.getInt(cursor.getColumnIndex("placetype"));
					boolean displayflag;
					// The stored flag is inverted: 0 means visible, e.g. displayflag 0 gives
					// setVisible(true) and 1 gives false.
					if (display == 0){
						displayflag = true;
					}else{
						displayflag = false;
					}
					GpsPlaceModel place = new GpsPlaceModel(placename,latitude,longitude);
					place.setPlaceID(placeid);
					place.setLoactionID(locationid);
					place.setVisible(displayflag);
					place.setPlaceType(placetype);
					commonAppControl.mLocationList.add(place);
				}
			}
			break;
		default:
			modelBackStreetPlaceData mplace = new modelBackStreetPlaceData(db);
			modelPhotoPointData mphoto = new modelPhotoPointData(db);
			cursor = mplace.getDataWithCursor(location_id);
			if ((cursor != null) && (cursor.getCount() != 0)){
				while (cursor.moveToNext()){
					int placeid = cursor.getInt(cursor.getColumnIndex("placeid"));
					int locationid = cursor.getInt(cursor.getColumnIndex("locationid"));
					String placename;
					if(commonAppControl.locale.equals(Locale.JAPAN)) {
						placename = cursor.getString(cursor.getColumnIndex("placename"));
					}else{
						placename = cursor.getString(cursor.getColumnIndex("placename_e"));
					}
					double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
					double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
					int display = cursor.getInt(cursor.getColumnIndex("displayflag"));
					int placetype = cursor.getInt(cursor.getColumnIndex("placetype"));
					boolean displayflag;
					if (display == 0){
						displayflag = true;
					}else{
						displayflag = false;
					}
					
					// One photo query per place, filtered by both place id and walk id.
					Cursor photo_cursor = mphoto.getDataWithCursor(placeid,location_id);
					
					// These stay null when a place has no photo points, and the model is built
					// with the nulls.
					double[] mLatitude_Image = null;
					double[] mLongitude_Image = null;
		            String[] mImageFileName = null;
		            int[] mPhotoPointIds        = null;
		            boolean[] mImageFindFlag    = null;
		            String[] pointdescription   = null;
					
					// Arrays are sized by the row count and filled in cursor order, so index i in
					// all six arrays refers to the same photo point.
					int rowCount = photo_cursor.getCount();
					if (rowCount != 0) {
				        // Initialize before photo
				        mLatitude_Image  = new double[rowCount];
				        mLongitude_Image = new double[rowCount];
				        mImageFileName   = new String[rowCount];
				        mPhotoPointIds   = new int[rowCount];
				        mImageFindFlag   = new boolean[rowCount];
				        pointdescription = new String[rowCount];
						int count = 0;
						while(photo_cursor.moveToNext()) {
							mLatitude_Image[count] = photo_cursor.getDouble(photo_cursor.getColumnIndex("latitude"));
							mLongitude_Image[count] = photo_cursor.getDouble(photo_cursor.getColumnIndex("longitude"));
							mImageFileName[count] = photo_cursor.getString(photo_cursor.getColumnIndex("photofilename"));
							mPhotoPointIds[count] = photo_cursor.getInt(photo_cursor.getColumnIndex("photoid"));
							if(commonAppControl.locale.equals(Locale.JAPAN)) {
								pointdescription[count] = photo_cursor.getString(photo_cursor.getColumnIndex("pointdescription"));
							}else{
								pointdescription[count] = photo_cursor.getString(photo_cursor.getColumnIndex("pointdescription_e"));
							}
							int findflag = photo_cursor.getInt(photo_cursor.getColumnIndex("findflag"));
							// Any nonzero findflag counts as found.
							if (findflag == 0) {
								mImageFindFlag[count] = false;
							} else {
								mImageFindFlag[count] =true;
							}
							count++;
						}
					}					
					// Closed per place, before the next place row is read.
					photo_cursor.close();
					GpsPlaceModel place = new GpsPlaceModel(placename, latitude, longitude,mLatitude_Image,mLongitude_Image,mImageFileName,pointdescription);
					place.setPlaceID(placeid);
					place.setLoactionID(locationid);
					place.setVisible(displayflag);
			        // Set PhotoPointIds & FindFlag
					place.setImagePointId(mPhotoPointIds);
					place.setImageFindFlags(mImageFindFlag);
					place.setPlaceType(placetype);
					commonAppControl.mLocationList.add(place);
				}
			}
			break;
		}
		// Closes the place cursor opened by whichever branch ran.
		if (cursor != null) cursor.close();

		// for TEST
		if (DataBaseHelper_v5.debug){
			GpsPlaceModel place = new GpsPlaceModel("TEST PLACE",35.689003,139.840117,
					new double[]{35.689003},new double[]{139.840117},new String[]{"toden1.cep"},
					new String[]{"TEST PLACE"});
			place.setPlaceID(999);
			place.setLoactionID(commonAppControl.debug_location);
			place.setVisible(true);
			int[] mPhotoPointIds = new int[1];
			mPhotoPointIds[0]    = 9999;
			boolean[] mImageFindFlags = new boolean[1];
			// Set PhotoPointIds & FindFlag
			place.setImagePointId(mPhotoPointIds);
			place.setImageFindFlags(mImageFindFlags);
			commonAppControl.mLocationList.add(place);
		}
		
		TextView descrption_function = (TextView)findViewById(R.id.descrption_function);
		// Only walk 4 shows a description; every other id removes the view from the layout.
		switch(location_id) {
		case 4:
			String descrption_function4 = getActivity().getString(R.string.descrption_f4);
			descrption_function.setText(descrption_function4);
			break;
		default:
			descrption_function.setVisibility(View.GONE);
			break;
		}

		btn_map = (Button) findViewById(R.id.button_map);
		btn_camera = (Button) findViewById(R.id.button_camera);

		// Disables the camera button for ids 2–6, and the image block below also hides it for
		// those same ids.
		switch(location_id){
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			btn_camera.setText("Not Support"); // TMP
			btn_camera.setEnabled(false);
			break;
		}

		btn_map.setOnClickListener(new Button.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Id 1 opens MapActivity without an extra. Ids 2, 3, 5 and 6 open Map88Activity
				// and id 4 opens MapKandaActivity, each passing the id. Any other id does nothing.
				switch(location_id) {
				case 1:
					Intent intent1 = new Intent(getApplicationContext(), MapActivity.class);
					startActivity(intent1);
					break;
				case 2:
					Intent intent2 = new Intent(getApplicationContext(), Map88Activity.class);
					intent2.putExtra("location_id",2);
					startActivity(intent2);
					break;
				case 3:
					Intent intent3 = new Intent(getApplicationContext(), Map88Activity.class);
					intent3.putExtra("location_id",3);
					startActivity(intent3);
					break;
				case 4:
					Intent intent4 = new Intent(getApplicationContext(), MapKandaActivity.class);
					intent4.putExtra("location_id",4);
					startActivity(intent4);
					break;
				case 5:
					Intent intent5 = new Intent(getApplicationContext(), Map88Activity.class);
					intent5.putExtra("location_id",5);
					startActivity(intent5);
					break;
				case 6:
					Intent intent6 = new Intent(getApplicationContext(),Map88Activity.class);
					intent6.putExtra("location_id",6);
					startActivity(intent6);
					break;
				default:
					break;
				}
			}
		});
		btn_camera.setOnClickListener( new Button.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
				startActivity(intent);
			}
		}); 

		// The walk image is replaced only for ids 2–6; other ids keep the layout's image.
		ImageView walkimage = (ImageView) findViewById(R.id.walkimage);
		switch(location_id) {
		case 2:
			btn_camera.setVisibility(View.GONE);
			walkimage.setImageResource(R.drawable.k881);
			break;
		case 3:
			btn_camera.setVisibility(View.GONE);
			walkimage.setImageResource(R.drawable.k882);
			break;
		case 4:
			btn_camera.setVisibility(View.GONE);
			walkimage.setImageResource(R.drawable.kanda);
			break;
		case 5:
			btn_camera.setVisibility(View.GONE);
			walkimage.setImageResource(R.drawable.k883);
			break;
		case 6:
			btn_camera.setVisibility(View.GONE);
			walkimage.setImageResource(R.drawable.k884);
			break;
		}
		
		TextView kindofgps = (TextView) getActivity().findViewById(R.id.kinfoggps);
		// The manager and chosen provider are stored in commonAppControl for use outside this
		// screen.
		commonAppControl.mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (commonAppControl.mLocationManager != null) {
			// Requires bearing and no cost, and leaves speed and altitude optional.
			// getBestProvider(criteria, true) considers only enabled providers and returns null
			// when none fits, which the label then reports.
			Criteria criteria = new Criteria();
			criteria.setSpeedRequired(
				false);                                                                            // Choose if the speed for the location is important 
			criteria.setAltitudeRequired(
				false);                                                                         // Choose if the altitude is important
			criteria.setBearingRequired(
				true);                                                                          // Choose if the bearing is important 
			criteria.setCostAllowed(
				false);                                                                         // Choose if we can incur a cost
			commonAppControl.mLocationProvider = commonAppControl.mLocationManager.getBestProvider(criteria, true);
			if (commonAppControl.mLocationProvider == null) {
				if(commonAppControl.locale.equals(Locale.JAPAN)) {
					kindofgps.setText("位置情報取得できません");
				}else{
					kindofgps.setText("Can not get the location information");
				}
			} else {
				if (commonAppControl.locale.equals(Locale.JAPAN)) {
					kindofgps.setText("位置情報取得方法 ： " + commonAppControl.mLocationProvider);

				} else {
					kindofgps.setText("Loaction Provider ： " + commonAppControl.mLocationProvider);
				}
			}
		}
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false for walk 4 means no options menu is shown. For ids 2, 3, 5 and 6 the
		// settings item is hidden, leaving only find.
		if ( location_id != 4 ) { // KANDA id is 4
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_walk_menu, menu); 
			MenuItem menu_set = menu.findItem(R.id.menu_set);
			switch(location_id){
			case 2:
			case 3:
			case 5:
			case 6:
				menu_set.setVisible(false);
				break;
			default:
				menu_set.setVisible(true);
				break;
			}
			return true;
		}else{
			return false;
		}
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selection reports handled, including unknown items.
		boolean ret = true;
		FragmentManager fm = getActivity().getFragmentManager();

		switch ( item.getItemId() ) {
		case R.id.menu_set:
			commonSettingDialog commonsettingdialog = commonSettingDialog.newInstance();
			commonsettingdialog.show(fm,commonSettingDialog.class.getName());
			break;
		case R.id.menu_find:
			commonFindDialog commonfinddialog = commonFindDialog.newInstance(location_id);
			commonfinddialog.show(fm,commonFindDialog.class.getName());
			break;
		default:
			break;
		}
		return ret;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		// Clears the shared overlay list each time this screen leaves the foreground.
		commonAppControl.mOverlayview.clear();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes the places added in onCreate, so the next walk does not see this walk's entries.
		commonAppControl.mLocationList.clear();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, so the map button follows the current network status.
		if(commonAppControl.networkstatus){
			btn_map.setEnabled(true); // enable map button
		}else{
			btn_map.setEnabled(false); // disable map button
		}
	}
	
	private Activity getActivity() {
		return this;
	}
}
