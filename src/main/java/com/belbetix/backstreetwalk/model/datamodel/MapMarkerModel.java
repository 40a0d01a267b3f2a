/*
 * Pairs a Google Maps Marker with an int type, where FIND (1) and NOTFIND (-1) are the values
 * defined here. The constructor sets the type, so the NOTFIND default is replaced at once.
 */
package com.belbetix.backstreetwalk.model.datamodel;

import com.google.android.gms.maps.model.Marker;

public class MapMarkerModel {
	
	private final String TAG = MapMarkerModel.class.getSimpleName();
	public static final int FIND = 1;
	public static final int NOTFIND = -1;
	
	private int mMarkerType = NOTFIND; 
	private Marker mMarker = null;

    public MapMarkerModel(Marker marker,int markertype) {
    	mMarker = marker;
    	mMarkerType = markertype;
    }

	public Marker getMarker(){
		return mMarker;
	}

	public void setMarker(Marker marker){
		this.mMarker = marker;
	}
	
	public int getMarkerType(){
		return mMarkerType;
	}
	
	public void setMarkerType(int markertype){
		this.mMarkerType = markertype;
	}
 
}
