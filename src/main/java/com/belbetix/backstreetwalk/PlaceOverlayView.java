/*
 * Draws one place marker on top of the screen: an arrow bitmap tinted by a color category and
 * rotated about the screen center, a distance label turned with the arrow, a red dot at the pivot,
 * and a name string at a caller-given point. Callers move the name and set the arrow angle through
 * changeXY, which redraws at once. changeTargetDistance only stores the distances, which show at
 * the next redraw. changeColor picks the tint and text color. Nothing is drawn while x is
 * negative, and the Context-only constructor leaves x at -1 and loads no bitmap.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

public class PlaceOverlayView extends View {
	private final String TAG = PlaceOverlayView.class.getSimpleName();
    public static final int SCREEN_NORTH = 1;
    public static final int SCREEN_EAST  = 2;
    public static final int SCREEN_SOUTH = 3;
    public static final int SCREEN_WEST  = 4;
    
    
    /**
     * Position of the name string, with y as the text baseline; the -1 start makes onDraw skip all
     * drawing until a position is set.
     */
    private float x = -1;
    private float y = -1;
    private int mScreenWidth  = -1;
    private int mScreenHeight = -1;
    private String mFaceStr="";
    private int mPlaceType = -1;
    /**
     * Arrow angle in degrees. The canvas turns by arrowDir - 90, so 90 draws the bitmap unturned
     * and 0 turns it a quarter turn counterclockwise.
     */
    private int arrowDir   = 0;
    int markWidth = -1;
    int markHeight = -1;
    private Activity mActivity = null;
    
    private Paint paint_bitmap = new Paint();
    private Paint paint_center = new Paint();
    private Paint paint_string = new Paint();
    private Paint paint_string_number = new Paint();
    
    private Bitmap mBitmap;
    /**
     * Element 0 is always shown; the other elements appear only when mPlaceType is 0.
     */
    private double[] mTargetDistance = null;
    /**
     * Rounds to a whole number with grouping, e.g. 1234.6 becomes "1,235".
     */
    private  DecimalFormat df_distance = new DecimalFormat("#,##0");
    
    // for define color
	private int mColorType = -1;
    private final LightingColorFilter mFilter_Close    = new LightingColorFilter(Color.GREEN, 0); // near
    private final LightingColorFilter mFilter_Point    = new LightingColorFilter(Color.RED, 0); // face POI ( remarkable point )
    private final LightingColorFilter mFilter_Normal   = new LightingColorFilter(Color.parseColor("#8080f6"), 0);
    private int stringColor = Color.parseColor("#5656ff");
    private final int stringColor_normal   = Color.parseColor("#5656ff");
    private final int stringColor_point    = Color.parseColor("#ff4500");   // orange
    private final int stringColor_close    = Color.parseColor("#228b22");
    
    public PlaceOverlayView(Activity activity,String facestr,int placetype,int direction,int screenWidth,int screenHeight) {
    	super(activity.getApplicationContext());
    	this.mActivity 		 = activity;
    	this.mScreenWidth    = screenWidth;
    	this.mScreenHeight   = screenHeight;
    	this.mFaceStr        = facestr;
    	this.mPlaceType      = placetype;
    	
    	mBitmap = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(),R.drawable.arrow6);
    	markWidth = mBitmap.getWidth();
    	markHeight = mBitmap.getHeight();
    	
    	// Centers the mark horizontally using int division, e.g. width 1080 and mark 100 give 490.
    	x = (screenWidth - markWidth) / 2;
    	y = 0;
    	setFocusable(true);
    }

    public PlaceOverlayView(Context context){
    	super(context);
    }
    
	private Activity getActivity() {
		return mActivity;
	}
	
	private View getView() {
		return this;
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
       
        canvas.drawColor(0);		// uncolored
    	
        if (x >= 0) {
        	canvas.save();
        	
			float scale_bias = 1.0f;
			canvas.scale(scale_bias, scale_bias);
			// rotate around the screen center
			canvas.rotate(arrowDir - 90,mScreenWidth/2,mScreenHeight/2);
			
			// The arrow's left edge sits at the screen center and it is centered vertically, so
			// the rotation swings it around the center point.
			int postionX = mScreenWidth/2;
			int postionY = mScreenHeight/2 - markHeight/2;
			// COLOR
			switch(mColorType){
				case 1: // near
					paint_bitmap.setFilterBitmap(true);
		        	paint_bitmap.setColorFilter(mFilter_Close);
		            stringColor = stringColor_close;
					break;
				case 2: // face POI
					paint_bitmap.setFilterBitmap(true);
		        	paint_bitmap.setColorFilter(mFilter_Point);
					stringColor = stringColor_point;
					break;
				default:
					paint_bitmap.setFilterBitmap(true);
		        	paint_bitmap.setColorFilter(mFilter_Normal);
					stringColor = stringColor_normal;
					break;
			}
			canvas.drawBitmap(mBitmap, postionX, postionY, paint_bitmap);
			
			// Restoring here keeps the pivot dot and name string unrotated; the distance text
			// applies the same rotation again so it turns with the arrow.
			canvas.restore();

			// for distance

			if(mTargetDistance != null){
				String distance_disp = df_distance.format(mTargetDistance[0]);
				// Type 0 joins every distance, with ";" after the first and ":" after the rest,
				// e.g. {120.4, 80, 1500} gives "120;80:1,500". Other types show only the first
				// value, padded with three spaces.
				if(mPlaceType == 0){
					for(int index=1;index<mTargetDistance.length;index++){
						if(index == 1){
							distance_disp = distance_disp + ";"  + df_distance.format(mTargetDistance[index]);
						}else{
							distance_disp = distance_disp + ":"  + df_distance.format(mTargetDistance[index]);
						}
					}
				}else{
					distance_disp = distance_disp + "   ";
				}

				 
				// set string
				paint_string_number.setColor(stringColor);				
				paint_string_number.setTextSize(24);
				paint_string_number.setTypeface(Typeface.MONOSPACE);
				
				paint_string_number.setAntiAlias(true); // APPLY ANTI ALIAS
				canvas.save();
				canvas.rotate(arrowDir - 90, mScreenWidth / 2, mScreenHeight / 2);
				// Starts a quarter of the mark width right of the arrow's left edge and 10 px
				// above its top, in the rotated frame.
				canvas.drawText(distance_disp, (markWidth / 4) + postionX, postionY - 10, paint_string_number);
				canvas.restore();
			}
			
			paint_center.setColor(Color.RED);
		    paint_center.setStrokeWidth(3);
			canvas.save();
			// Marks the rotation pivot at the screen center.
			canvas.drawPoint(mScreenWidth/2, mScreenHeight/2, paint_center);
			
			canvas.restore();

			// draw face string
			paint_string.setColor(stringColor);
			paint_string.setTextSize(26);
			paint_string.setTypeface(Typeface.MONOSPACE);
			paint_string.setAntiAlias(true); // APPLY ANTI ALIAS
			canvas.save();
			canvas.drawText(mFaceStr, x, y, paint_string);

			canvas.restore();

			getView().setTag(canvas);
        }
    }
    

    /**
     * XY needs at least two elements. The method always returns true and forces a redraw.
     */
    public boolean changeXY(float[] XY,int dir){
			x = XY[0];
			y = XY[1];
			arrowDir = dir;
			invalidate();
    	return true;
    }
    
    public boolean changeTargetDistance(double[] targetDistance){
    		// Keeps the caller's array by reference and does not invalidate, so the new values
    		// show only when something else triggers a redraw.
    		mTargetDistance = targetDistance;
    	return true;
    }
    
    public void changeColor(int colortype){
    	mColorType = colortype;
    	invalidate();
    }
    
    public int getColor(){
    	return mColorType;
    }
    
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getActivity() instanceof CameraActivity) {
		} else if (getActivity() instanceof MapActivity) {
		}
		// Returning false leaves touch events unconsumed by this view.
		return false;
	}
}
