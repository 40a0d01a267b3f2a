/*
 * Holds one photo point as a plain serializable record: ids of the photo, its place and its
 * location, a coordinate pair, the photo file name, a description and a find flag. The constructor
 * sets every value, each setter can replace one, and clone yields a copy with the same field
 * values.
 */
package com.belbetix.backstreetwalk.model.datamodel;

import java.io.Serializable;

public class GpsPhotoPointModel implements Cloneable, Serializable{
	
	private static final long serialVersionUID = -135718548581506730L;
	private final String TAG = GpsPhotoPointModel.class.getSimpleName();
	/**
	 * Ids and coordinates start at -1 and strings start empty, but the only constructor assigns
	 * every one of these fields, so callers never see these defaults.
	 */
	private int mPhotoID = -1;
	private int mPlaceID = -1;
	private int mLocationID = -1;
	private double mLatitude  = -1; //緯度
	private double mLongitude = -1; //経度
	private String mPhotoFileName = "";
	private String mPointDescription = "";
	private boolean mFindFlag = true;
	
    public GpsPhotoPointModel(int photoid,int placeid,int locationid,String pointdescription,double latitude,double longitude,String photofilename,boolean findflag) {
    	
    	mPhotoID = photoid;
    	mPlaceID = placeid;
    	mLocationID = locationid;
    	mLatitude = latitude;
    	mLongitude = longitude;
    	mPhotoFileName = photofilename;
    	mPointDescription = pointdescription;
    	mFindFlag = findflag;
    }
   
    public int getPhotoID() {
    	return mPhotoID;
    }
    
    public void setPhotoID(int photoid){
    	this.mPhotoID = photoid;
    }
    
    public int getPlaceID() {
    	return mPlaceID;
    }
    
    public void setPlaceID(int placeid) {
    	mPlaceID = placeid;
    }
    
    public int getLocationID(){
    	return mLocationID;
    }
    
    public void setLoactionID(int locationid){
    	this.mLocationID = locationid;
    }

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}
	
	public String getPhotoFileName(){
		return mPhotoFileName;
	}
	
	public void setPhotoFileName(String photoFileName) {
		this.mPhotoFileName = photoFileName;
	}

	public String getPointDescription() {
		return mPointDescription;
	}

	public void setPointDescription(String pointDescription) {
		this.mPointDescription = pointDescription;
	}

	public boolean getFindFlag() {
		return mFindFlag;
	}

	public void setFindFlag(boolean fndflag){
		this.mFindFlag = fndflag;
	}
	/**
	 * Object.clone copies fields shallowly, so the copy shares the two String objects; strings are
	 * immutable, so nothing changed on one object shows through the other. The catch stays empty
	 * because the class implements Cloneable.
	 */
	@Override
	public Object clone() {
		Object obj=null;
		try{
			obj = super.clone();
		}catch (CloneNotSupportedException e){
		}
		return obj;
		}

}
