/*
 * A full-screen overlay view whose onDraw fills it with opaque black or transparency, depending on
 * the black flag. setBalck and setTransparent change the flag and invalidate, which triggers a
 * redraw. onTouchEvent returns false, so touches pass to views beneath.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * 画面を作ります。
 */
public class BlackView extends View{
	private final String TAG = BlackView.class.getSimpleName();
    private int mScreenWidth = -1;
    private int mScreenHeight = -1;

	private Activity mActivity = null;
	private boolean black = false;
/*-----------------------------------------
 * コンストラクタ
 * @param activity Activity
 * @param sw 画面表示の横幅
 * @param sh 画面表示の縦幅
 *-----------------------------------------*/
    public BlackView(Activity activity, int sw, int sh) {
    	// The view is built on the application context, while the activity is kept separately in
    	// mActivity.
    	super(activity.getApplicationContext());

    	//初期化処理
    	mActivity  = activity;
    	mScreenWidth = sw;
    	mScreenHeight = sh;

    	this.setFocusable(true);
    }
    public BlackView(Context context) {
        super(context);
    }
/*-----------------------------------------
 * アクティビティを取得します
 *-----------------------------------------*/
	private Activity getActivity() {
		return  mActivity;
	}

/*-----------------------------------------
 * Viewを取得します
 *-----------------------------------------*/
	private View getView() {
		return  this;
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (black) {
            // 0xff000000 is opaque black with full alpha.
            canvas.drawColor(0xff000000);
        	
        }else {
            // Color 0 has zero alpha, so the view shows whatever lies beneath it.
            canvas.drawColor(0);
        }
        canvas.save();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
     // Returning false means this view never takes touch events.
     return false;
    }
    public void setBalck() {
    	this.black = true;
    	this.invalidate();
    }
    public void setTransparent() {
    	this.black = false;
    	this.invalidate();
    }
}
