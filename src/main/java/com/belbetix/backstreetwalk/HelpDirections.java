/*
 * Draws four direction markers over the screen as a help guide: forward at top centre, back at
 * bottom centre, right at the right edge and left at the left edge, both vertically centred. The
 * bitmaps are decoded once in the constructor and drawn in onDraw, with positions derived from the
 * screen size passed in. Touches are never consumed.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * ヘルプ案内用ビュー
 *
 */
public class HelpDirections extends View {

	@SuppressWarnings("unused")
	private final String TAG = HelpDirections.class.getSimpleName();

	private int mScreenWidth = -1;
	private int mScreenHeight = -1;
	private Activity mActivity = null;
	private Paint paint_bitmap = new Paint();
	Bitmap bitmapProceed = null;
	int markWidth = -1;
	int markHeight = -1;
	Bitmap bitmapBack = null;
	Bitmap bitmapRight = null;
	Bitmap bitmapLeft = null;

	public HelpDirections(Context context) {
		super(context);
	}

	/**
	 * Width and height are given by the caller rather than measured, and onDraw places every
	 * marker from them.
	 */
	public HelpDirections(Activity parent, int width, int height) {
		super(parent.getApplicationContext());
		this.mActivity = parent;
		mScreenWidth = width;
		mScreenHeight = height;

		bitmapProceed = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(),
				R.drawable.proceed_s);

		// Only the forward marker's size is stored; onDraw positions all four markers with it.
		markWidth = bitmapProceed.getWidth();
		markHeight = bitmapProceed.getHeight();

		bitmapBack = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(),
				R.drawable.back_s);
		bitmapRight = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(),
				R.drawable.right_s);
		bitmapLeft = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(),
				R.drawable.left_s);

		setFocusable(true);

	}

	/**
	 * HelpDirections関連
	 * Activityへのゲッター
	 *
	 * @category HelpDirections関連
	 */
	private Activity getActivity() {
		return mActivity;
	}

	/**
	 * HelpDirections関連
	 * 本クラスのインスタンスへのゲッター
	 *
	 * @category HelpDirections関連
	 * @param
	 *            なし
	 */
	@SuppressWarnings("unused")
	private View getView() {
		return this;
	}

	/**
	 * HelpDirections関連(座標関連)
	 * 上下左右の方向マークの描画
	 *
	 * @category HelpDirections関連
	 * @param Canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int postionX = 0;
		int postionY = 0;

		// キャンバスクリア
		canvas.drawColor(0);
		// キャンバス保存
		canvas.save();
		// 倍率指定
		canvas.scale(1, 1);
		//描画する
		postionX = mScreenWidth / 2 - markWidth / 2;
		postionY = 0;
		canvas.drawBitmap(bitmapProceed, postionX, postionY, paint_bitmap);
		// キャンバス復元
		canvas.restore();
		//描画する
		postionX = mScreenWidth / 2 - markWidth / 2;
		// Bottom-aligned: with a height of 1920 and a marker height of 120, y = 1800.
		postionY = mScreenHeight - markHeight;
		canvas.save();
		canvas.drawBitmap(bitmapBack, postionX, postionY, paint_bitmap);
		// キャンバス復元
		canvas.restore();
		//描画する
		postionX = mScreenWidth - markWidth;
		postionY = mScreenHeight / 2 - markHeight / 2;
		canvas.save();
		canvas.drawBitmap(bitmapRight, postionX, postionY, paint_bitmap);
		// キャンバス復元
		canvas.restore();
		//描画する
		postionX = 0;
		postionY = mScreenHeight / 2 - markHeight / 2;
		canvas.save();
		canvas.drawBitmap(bitmapLeft, postionX, postionY, paint_bitmap);
		// キャンバス復元
		canvas.restore();

	}

	/**
	 * HelpDirections関連
	 * タッチしたときの動作（処理しない）
	 * @category HelpDirections関連
	 * @param MotionEvent
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning false leaves every touch unconsumed, so it goes on to the views beneath.
		return false;
	}

}
