/*
 * Shows a decrypted image, scaled to fit and centred, over the map or camera screen, fading it in
 * with a timer. setTimer schedules a TimerTask whose runnable is posted to a Handler; each tick
 * raises the alpha by 17 and redraws. When the image is fully opaque, the photo point is marked
 * found in the database and in the shared place model. A tap hides the image and resets the fade.
 * If every image of the place is now found, the tap also removes the place marker overlay, and it
 * then asks the hosting CameraActivity or MapActivity to remove this view. The place list, overlay
 * map and display flag live as static state in commonAppControl.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.backstreetwalk.model.datamodel.GpsPlaceModel;
import com.belbetix.backstreetwalk.model.modelPhotoPointData;
import com.belbetix.common.commonDoEnCript;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * MapActivity、CameraActivity上に画像を表示するクラス
 */
public class ImageOverlayView extends View {
	private final String TAG = ImageOverlayView.class.getSimpleName();

	private int mScreenWidth = -1;
	private int mScreenHeight = -1;
	private Paint mPaint = null;
	private int imageWidth = -1;
	private int imageHeight = -1;
	private Activity mActivity;
	private Bitmap mBitmap;
	/**
	 * The fade level: 0 means hidden, and 0xFF means fully shown.
	 */
	private int mAlpha = 0x00;
	private String mImageFileName = null;
	private int mPotopointId = 0;
	/**
	 * Index into commonAppControl.mLocationList and the key into mOverlayview.
	 */
	private int mIndex = -1;
	/**
	 * Non-null only while a fade is running; checkTimerRun reports exactly this.
	 */
	private Timer timer = null;
	private int mRuncount = 0;

	/**
	 * Created on the constructing thread, so the posted runnable, and with it invalidate(), run
	 * there rather than on the Timer thread.
	 */
	private final Handler mHandler = new Handler();

	private final Runnable runnable = new Runnable() {
		//メインスレッド処理関連
		public void run() {
			mRuncount++;

			// 15 ticks of 17 reach exactly 255, which equals 0xFF, so the check below fires on the
			// fifteenth tick.
			if (mRuncount <= 15) {
				mAlpha += 17;
				getThisImageView().invalidate();
				if (mAlpha == 0xFF) {

					// With an empty list nothing is recorded; the next tick makes mRuncount 16 and
					// the else branch stops the timer.
					if (commonAppControl.mLocationList.size() != 0) {
						GpsPlaceModel place = commonAppControl.mLocationList
								.get(mIndex);
						// The debug location skips the database write. The in-memory flag below is
						// still set.
						if (place.getLocationID() != commonAppControl.debug_location) {
							modelPhotoPointData mpd = new modelPhotoPointData(
									commonAppControl.mDbHelper
											.getWritableDatabase());
							mpd.updateFindFlag(mPotopointId, place.getPlaceID(),
									place.getLocationID(), true);
						}

						// The in-memory flag is set even for the debug location, so the touch
						// handler counts this image as found.
						place.setImageFindFlag(mPotopointId, true);

						mRuncount = 0;
						if (timer != null) {
							timer.cancel();
							mHandler.removeCallbacks(runnable);
							timer = null;
						}
					}
				}
			} else {
				if (timer != null) {
					timer.cancel();
					mHandler.removeCallbacks(runnable);
					timer = null;
				}

			}

		}
	};

	/**
	 * コンストラクタ
	 * @param context
	 * @category コンストラクタ
	 */
	public ImageOverlayView(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 * @param Activity, File名、ポイントID、
	 * 画像表示エリアの幅、画像表示エリアの高さ、インデックスを受け取る
	 * @category コンストラクタ
	 * 
	 */
	public ImageOverlayView(Activity activity, String imgfilename,
			int pointid, int width, int height, int index) {
		super(activity.getApplicationContext());
		this.mActivity = activity;
		mPaint = new Paint();
		mScreenWidth = width;
		mScreenHeight = height;
		this.mImageFileName = imgfilename;
		this.mIndex = index;

		this.mBitmap = getImage(mImageFileName);

		// ビットマップから幅と高さを取得する
		this.imageWidth = this.mBitmap.getWidth();
		this.imageHeight = this.mBitmap.getHeight();
		this.mPotopointId = pointid;

		setFocusable(true);

	}

	/**
	 * Activityへのゲッター
	 * @return Activity
	 * @category MapActivity関連
	 */
	private Activity getActivity() {
		return this.mActivity;
	}

	/**
	 * 本クラスのインスタンス取得関連
	 * @param なし
	 * @return インスタンス 
	 * 
	 */
	private ImageOverlayView getThisImageView() {
		return this;
	}

	/**
	 * 画像ファイル名の取得
	 * @param なし
	 * @return ファイル名
	 * @category 画像取得関連
	 */
	public String getImageFileName() {
		return this.mImageFileName;
	}

	/**
	 * インデックス取得関連
	 * @param なし
	 * @return インデックス数字
	 * @category MapActivity関連
	 */
	public int getIndex() {
		return this.mIndex;
	}

	/**
	 * 画像描画関連
	 * オーバーレイする画像の描画、フェードイン
	 * @category 画像描画関連
	 * @param Canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int postionX = 0;
		int postionY = 0;

		canvas.drawColor(0);
		canvas.save();
		mPaint.setAlpha(mAlpha);
		// Canvas内のX座標を求める
		if (mScreenWidth > imageWidth) {
			// Example: a 1080-wide area with a 900-wide image gives x = 90; images as wide or
			// wider than the area start at 0.
			postionX = (mScreenWidth - imageWidth) / 2;
		}
		// Canvas内のY座標を求める
		if (mScreenHeight > imageHeight) {
			postionY = (mScreenHeight - imageHeight) / 2;
		}
		if (mBitmap != null) {

			canvas.drawBitmap(mBitmap, postionX, postionY, mPaint);
			canvas.restore();

		} else {
			Log.i(TAG, "bitmap is null");
		}

	}

	/**
	 * タイマーの作成
	 * Canvasに透明度を設定する際に使うタイマーの作成タイミングを指定
	 * @category タイマー
	 */
	public void setTimer() {
		// Starts a fade only when the image is hidden and no timer exists. Calls during a fade, or
		// after the image is fully shown, do nothing until a tap resets the alpha.
		if (this.mAlpha == 0x00) {
			if (this.timer == null) {
				timer = new Timer();
				// The first tick comes after 10 ms and then every 300 ms, so a full fade takes
				// about 15 × 300 = 4500 ms.
				timer.schedule(new MyTimer(), 10, 300);
			}
		}
	}

	/**
	 * タイマー動作中かどうかを返す
	 * @category タイマー
	 */
	public boolean checkTimerRun() {
		if (timer == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 画像表示中（透明でない）かどうかを返す
	 * @category タイマー
	 */
	public boolean isDisplaying() {
		if (this.mAlpha == 0x00) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * タイマーの停止
	 * タイマーとrunnableの廃棄
	 * @category ViewGroup関連
	 */
	public void removeView() {
		if (timer != null) {
			timer.cancel();
			mHandler.removeCallbacks(runnable);
			timer = null;
		}
	}

	/**
	 * タッチイベント関連
	 * オーバーレイする画像へのタッチ
	 * @category タッチイベント関連
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if(commonAppControl.mFindPictureDisplay != true){
					GpsPlaceModel place = commonAppControl.mLocationList
							.get(mIndex);
					boolean[] imagefindflags = place
							.getImageFindFlags();
					boolean arrowdisplay = false;
					// arrowdisplay becomes true if any image of this place is still unfound. The
					// place's marker overlay is removed only when every flag is true.
					for (int g = 0; g < imagefindflags.length; g++) {
						if (imagefindflags[g] == false) {
							arrowdisplay = true;
						}
					}
					if (arrowdisplay == false){
						if (commonAppControl.mOverlayview
								.containsKey(mIndex)){
							PlaceOverlayView placeview = commonAppControl.mOverlayview
									.get(mIndex);
							ViewGroup parent = (ViewGroup) placeview.getParent();
							parent.removeView(placeview);
							commonAppControl.mOverlayview.remove(mIndex);
						}
					}
				}
				// Resetting the alpha and count lets setTimer fade the image in again.
				this.mAlpha = 0x00;
				mRuncount = 0;
				if (timer != null) {
					timer.cancel();
					mHandler.removeCallbacks(runnable);
					timer = null;
				}
				if (getActivity() instanceof CameraActivity) {
					CameraActivity main = (CameraActivity) getActivity();
					main.removeImageView(this.mIndex);
				}
				else if(getActivity() instanceof MapActivity) {
					MapActivity main = (MapActivity) getActivity();
					main.removeImageView(this.mIndex);
				}
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			default:
				break;
		}
		// Consuming every action, including ACTION_DOWN, makes the view receive the matching
		// ACTION_UP.
		return true;
	}

	/**
	 * ビットマップ取得
	 * 暗号化された画像ファイルを復号し、画面に合わせて拡大縮小する
	 * @category 表示書類関連
	 * @param File名指定
	 * @return ビットマップ
	 */
	private Bitmap getImage(String imagefilename) {

		Bitmap ret;

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = false;

		commonDoEnCript encript = new commonDoEnCript(commonAppControl.mKey,
				getActivity());
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		encript.decryptFileImage(this.getActivity(), imagefilename, bao);
		// The decrypted bytes are decoded in memory at full resolution, and the decode fills
		// options.outWidth and outHeight used for scaling.
		options.inSampleSize = 1;
		byte[] imgbytes = bao.toByteArray();
		ret = BitmapFactory.decodeByteArray(imgbytes, 0, imgbytes.length,
				options);

		float scale = ImageOverlayView.getFitScale(mScreenWidth,
				mScreenHeight, options.outWidth, options.outHeight);
		Matrix mx = new Matrix();
		mx.postScale(scale, scale);
		// The scale matrix is applied while copying the whole decoded bitmap, with filtering on.
		ret = Bitmap.createBitmap(ret, 0, 0, options.outWidth,
				options.outHeight, mx, true);
		return ret;
	}

	/**
	 * タイマー指定
	 * メインスレッドでrunnableを実行する
	 * @category タイマー
	 */
	class MyTimer extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on the Timer's own thread; posting moves the fade step onto the
			// Handler's thread.
			mHandler.post(runnable);
		}
	}

	/**
	 * アスペクト維持関連
	 * アスペクト維持
	 * @category アスペクト維持関連
	 * @param 表示先の幅、高さ、元画像の幅、高さを指定
	 * @return 倍率
	 */
	public static float getFitScale(int destWidth, int destHeight,
			int srcWidth, int srcHeight) {
		// 倍率を求める
		float scale;
		// Fits the whole source inside the destination and keeps the aspect ratio. Portrait
		// example: a 1080x1920 destination and 600x800 source give 1920/800 = 2.4, but 600 × 2.4 =
		// 1440 > 1080, so the scale becomes 1080/600 = 1.8. Landscape example: 1920x1080 and
		// 800x600 give 2.4, then 1440 > 1080, so 1.8.
		if (destWidth < destHeight) {
			if (srcWidth < srcHeight) {
				scale = (float) destHeight
						/ (float) srcHeight;
				if ((srcWidth) * (scale) > destWidth) {
					scale = (float) destWidth
							/ (float) srcWidth;
				}
			} else {
				scale = (float) destWidth / (float) srcWidth;
			}
		} else {
			if (srcWidth < srcHeight) {
				scale = (float) destHeight
						/ (float) srcHeight;
			} else {
				scale = (float) destWidth / (float) srcWidth;
				if ((srcHeight) * (scale) > destHeight) {
					scale = (float) destHeight
							/ (float) srcHeight;
				}
			}
		}
		return (scale);
	}
}
