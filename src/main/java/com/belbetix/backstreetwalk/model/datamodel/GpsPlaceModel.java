/*
 * Describes one place on the map with its own coordinates, a name, a type and a visibility flag,
 * plus parallel arrays for the photos around it: latitude, longitude, file name, description,
 * point id and find flag, all indexed alike. The full constructor works out each photo's distance
 * from the place through commonAndUtily.calcDistHubeny, and getMaxDistanceImage reads those
 * values. getMinDistanceImage instead works distances out again from a position the caller passes
 * in. Point ids and find flags are set separately and are searched by id to read or change one
 * flag.
 */
package com.belbetix.backstreetwalk.model.datamodel;

import com.belbetix.common.commonAndUtily;

import java.io.Serializable;

public class GpsPlaceModel implements Cloneable, Serializable{
	
	private static final long serialVersionUID = -135718548521506730L;
	private final String TAG = GpsPlaceModel.class.getSimpleName();
	
	private int mPlaceID = -1;
	private int mLocationID = -1;
	private double mLatitude  = -1; //緯度
	private double mLongitude = -1; //経度
	/**
	 * Arrays are stored by reference, so a caller that later changes an array it passed in also
	 * changes this model.
	 */
	private double mLatitude_Image[] = null; //緯度
	private double mLongitude_Image[] = null; //経度
	private double mDistance_Image[] = null; //距離
	private String mPlaceName = "";
	private String mImageFileName[] = null;
	private int mImagePointId[] = null;
	private boolean[] mImageFindFlags = null;
	private String mImageDescription[] = null;
	private boolean mVisible = true;
	private int mPlaceType = 0;
 
    public GpsPlaceModel(String placeName, double latitude,double longitude) {
    	mLatitude = latitude;
    	mLongitude = longitude;
    	mPlaceName = placeName;
    }
    public GpsPlaceModel(String placeName, double latitude,double longitude,double imagelatitude[],double imagelongitude[],String imagefile[],String imageDescription[]) {
    	mLatitude = latitude;
    	mLongitude = longitude;
    	mPlaceName = placeName;
    	mLatitude_Image = imagelatitude;
    	mLongitude_Image = imagelongitude;
    	mImageFileName = imagefile;
    	mImageDescription = imageDescription;
    	// Distances are built only when latitudes, longitudes and file names are all present. The
    	// loop runs over the latitude array, so the longitude array must be at least as long. With
    	// three latitudes the result holds three distances, and index z matches photo z.
    	if(imagelatitude!=null && imagelongitude!=null && imagefile!=null){
	    	mDistance_Image = new double[imagelatitude.length];
	    	for(int z=0; z<imagelatitude.length; z++){
	    		mDistance_Image[z] = commonAndUtily.calcDistHubeny(mLatitude, mLongitude, mLatitude_Image[z], mLongitude_Image[z]);
	    	}
    	}

    }

    public int getPlaceID() {
    	return mPlaceID;
    }
    
    public void setPlaceID(int placeid) {
    	mPlaceID = placeid;
    }
    
    public int getPlaceType() {
    	return mPlaceType;
    }
    
    public void setPlaceType(int placetype) {
    	mPlaceType = placetype;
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

	public double[] getLatitudeImage() {
		return mLatitude_Image;
	}
	
	public void setLatitudeImage(double latitude_image[]) {
		this.mLatitude_Image = latitude_image;
	}
	
	public double[] getLongitudeImage() {
		return mLongitude_Image;
	}
	
	public void setLongitudeImage(double longitude_image[]) {
		this.mLongitude_Image = longitude_image;
	}
	
	public String getPlaceName() {
		return mPlaceName;
	}
	
	public void setPlaceName(String placeName) {
		this.mPlaceName = placeName;
	}

	public double[] getDistanceImage() {
		return mDistance_Image;
	}

	/**
	 * Returns 0 when no distances were built, -1 for an empty distance array, and otherwise the
	 * largest entry. For distances {120.5, 40.0} the loop yields 120.5.
	 */
	public double getMaxDistanceImage() {
		double rtnMaxDistanceImage = 0;
		if(mDistance_Image == null){
		}else{
			rtnMaxDistanceImage = -1;
			for(int i=0; i< mDistance_Image.length;i++){
				rtnMaxDistanceImage = Math.max(rtnMaxDistanceImage, mDistance_Image[i]);
			}
		}
		return rtnMaxDistanceImage;
	}

	/**
	 * Only the length of mDistance_Image is used here; each distance is worked out again from the
	 * given position to the stored photo coordinates. Null distances give 0, an empty array gives
	 * the start value 100000000, and otherwise the result is the smallest distance found.
	 */
	public double getMinDistanceImage(double currentLatitude,double currentLongitude) {
		double rtnMinDistanceImage = 0;

		if(mDistance_Image == null){
		}else{
			rtnMinDistanceImage = 100000000;
			
			for(int i=0; i< mDistance_Image.length;i++){
				double distance = commonAndUtily.calcDistHubeny(currentLatitude, currentLongitude, mLatitude_Image[i], mLongitude_Image[i]);
				rtnMinDistanceImage = Math.min(rtnMinDistanceImage, distance);
			}
		}
		return rtnMinDistanceImage;
	}	

	public String[] getImageFileName() {
		return mImageFileName;
	}
	
	public String getImageFileName(int index) {
		return mImageFileName[index];
	}

	public void setImageFileName(String imagefile[]) {
		this.mImageFileName = imagefile;
	}

	public String[] getImageDescription() {
		return mImageDescription;
	}
	
	public String getImageDescription(int index) {
		return mImageDescription[index];
	}

	public void setImageDescription(String imagedescription[]) {
		this.mImageDescription = imagedescription;
	}
	
	public int[] getImagePointId() {
		return mImagePointId;
	}
	
	public void setImagePointId(int mphotopointids[]) {
		this.mImagePointId = mphotopointids;
	}
	
	public boolean[] getImageFindFlags() {
		return mImageFindFlags;
	}
	
	public void setImageFindFlags(boolean[] imagefindflag) {
		this.mImageFindFlags = imagefindflag;
	}

	/**
	 * Every entry with a matching id is updated, so duplicate ids all change. mImagePointId and
	 * mImageFindFlags must both be set and line up index for index.
	 */
	public void setImageFindFlag(int imagePointId,boolean find){
        for(int i=0; i < mImagePointId.length;i++){
        	if(mImagePointId[i]==imagePointId){
        		mImageFindFlags[i] = find;
        	}
        }
	}
	
	/**
	 * Returns the flag of the first matching id, and false when no id matches.
	 */
	public boolean getImageFindFlag(int imagePointId){
        for(int i=0; i < mImagePointId.length;i++){
        	if(mImagePointId[i]==imagePointId){
        		return mImageFindFlags[i];
        	}
        }
        return false;
	}
	
	public boolean getVisible() {
		return mVisible;
	}
	public void setVisible(boolean visiblestatus){
		this.mVisible = visiblestatus;
	}
	/**
	 * The copy is shallow: its array fields point to the same arrays as the original, so a find
	 * flag changed through the copy also changes here.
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
