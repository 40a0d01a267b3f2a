/*
 * Holds process-wide static state that other classes read and write directly: display distance
 * limits, the shared database helper, location and overlay collections, and flags such as
 * mFindPictureDisplay. Nothing here sets up the mutable fields, so callers must assign mDbHelper
 * and locale before code that uses them runs. Both dialogs in this package read mDbHelper without
 * a null check. The find-list dialog also calls locale.equals without one.
 */
package com.belbetix.backstreetwalk.common;

import android.location.LocationManager;
import android.os.Build;

import com.belbetix.backstreetwalk.PlaceOverlayView;
import com.belbetix.backstreetwalk.model.datamodel.GpsPlaceModel;
import com.belbetix.backstreetwalk.model.datamodel.MapMarkerModel;
import com.belbetix.common.DataBaseHelper_v5;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public final class commonAppControl {
	final public static String mKey ="BsWalkTokyo#2015";
	final public static int mDisplayYellowArrowDistance = 100;	 //目的地の黄色の三角表示範囲
	final public static int mDisplayArrrowDistance = 200;			 //ポテンシャルポイントの黄色の三角表示範囲
	final public static int mDisplayImageDistance = 20;				 //ポテンシャルポイントの中心に到着したら写真を表示するためのポテンシャルポイントを中心とした範囲20m以内
	final public static int mDisplayImageDirection = 15;			 //ポテンシャルポイントの中心に到着したら写真を表示するための許容範囲 15deq以内表示
	final public static int debug_location               = 999;
	
	public static String package_name = null;
	public static String package_varsion =null;

	public static DataBaseHelper_v5 mDbHelper = null;
	/**
	 * split takes a regular expression, so the dot is escaped to split on literal dots; for
	 * example "4.4.2" gives {"4", "4", "2"}.
	 */
	public static String[] osVersion = Build.VERSION.RELEASE.split("\\.");
	public static boolean  tablet = true;
	public static ArrayList<GpsPlaceModel>  mLocationList = new ArrayList<GpsPlaceModel>();; 
	/**
	 * LinkedHashMap keeps entries in insertion order, so iterating these maps visits items in the
	 * order they were added.
	 */
	public static LinkedHashMap<Integer,PlaceOverlayView>   mOverlayview = new LinkedHashMap<Integer,PlaceOverlayView>();
	public static LinkedHashMap<Integer,MapMarkerModel>   mPhotoDisplayMarker = new LinkedHashMap<Integer,MapMarkerModel>();

	/**
	 * Starts true; the setting dialog shows this value on its switch and overwrites it on each
	 * toggle.
	 */
	public static boolean mFindPictureDisplay = true;
	public static boolean networkstatus = false;
	public static LocationManager mLocationManager = null;
	public static String     mLocationProvider = null;
	public static float       defaultscaledDensity = (float)1.3312500524520874;
	/**
	 * Starts at -1.0f until some caller assigns it.
	 */
	public static float       scale = -1.0f;
	public static Locale locale = null;
	public static String findplace_backup = "findplace_backup";
}
