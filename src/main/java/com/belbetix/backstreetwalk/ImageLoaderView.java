package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * APIを利用して画像を表示する
 *
 */

public class ImageLoaderView extends ImageView implements
		LoaderManager.LoaderCallbacks<Object> {
	private static final String TAG = ImageLoaderView.class.getSimpleName();
	private String mUrl = "";
	/**
	 * This stays null unless setImageUrlCash supplies the caller's shared map, which is keyed by
	 * URL.
	 */
	private HashMap<String, Bitmap> mCashBitmap = null;
	/**
	 * One loader id for this view: a new URL restarts it, so an earlier load's result never
	 * arrives, and a view holds one loader however often its URL changes.
	 */
	private int mLoaderId = (int) (Math.random() * 1000000);

	/**
	 * コンストラクタ
	 * @category コンストラクタ
	 * @param context
	 */
	public ImageLoaderView(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 * @category コンストラクタ
	 * @param context,aTtrs
	 * @param defStyle
	 */
	public ImageLoaderView(Context context, AttributeSet aTtrs, int defStyle) {
		super(context, aTtrs, defStyle);

	}

	/**
	 * コンストラクタ
	 * @category コンストラクタ
	 * @param context, aTtrs
	 */
	public ImageLoaderView(Context context, AttributeSet aTtrs) {
		this(context, aTtrs, 0);

	}

	/**
	 * 画像取得関連
	 * ローダーの作成
	 * @category 画像取得関連
	 * @param id, parms
	 * @return ローダー
	 */
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle parms) {
		// 読み込み種別（ビットマップ）
		parms.putInt("type", 2);

		return new commonAsyncLoaderV2(getContext(), parms);

	}

	/**
	 * 画像取得関連
	 * 画像読み込み後、アニメーションクリア
	 * @category 画像取得関連
	 * @param loader, data
	 */
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {

		if (data instanceof Bitmap) {
			clearAnimation();
			// The highlighted copy is both shown and cached, so a cache hit does not need to
			// highlight again.
			Bitmap bitmap = highlightImage((Bitmap) data);
			this.setImageBitmap(bitmap);
			// バックグランド処理のみの場合、このキャッシュは使用しない
			if (mCashBitmap != null) {
				mCashBitmap.put(mUrl, bitmap);
			}
		}
	}

	/**
	 * 画像取得関連
	 * ローダーのリセット
	 * @category 画像取得関連
	 * @param loader
	 */
	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	/**
	 * 画像取得関連
	 * url が変化した場合のみイメージを取得
	 * @category 画像取得関連
	 * @param activity, url, width, height
	 */
	public void setImageUrl(Activity activity, String url, int width,
			int height) {

		// URLが前回と同じ場合は、前回のイメージを使う
		if (url.equals(mUrl))
			return;

		setImageResource(R.drawable.spinner2);
		Animation animation =
				AnimationUtils.loadAnimation(activity, R.anim.rotate360);
		animation.setRepeatMode(Animation.RESTART);
		startAnimation(animation);

		this.mUrl = url;
		Bundle loader_args = new Bundle();
		loader_args.putString("url", url);
		loader_args.putInt("width", width);
		loader_args.putInt("height", height);

		// restartLoader starts a new load instead of returning the loader's earlier data.
		activity.getLoaderManager().restartLoader(mLoaderId,
				loader_args, this);
	}
	/**
	 * 画像取得関連
	 * url が変化した場合のみ、キャッシュになければイメージを取得
	 * @category 画像取得関連
	 * @param activity, url, width, height, cash
	 */
	public void setImageUrlCash(Activity activity, String url, int width,
			int height, HashMap<String, Bitmap> cash) {

		// URLが前回と同じ場合は、前回のイメージを使う
		if (url.equals(mUrl))
			return;

		setImageResource(R.drawable.spinner2);

		mCashBitmap = cash;
		mUrl = url;

		// On a cache hit, the stored bitmap is shown at once, with no loader and no spinner
		// animation.
		if (!mCashBitmap.containsKey(mUrl)) {

			setImageResource(R.drawable.spinner2);
			Animation animation =
					AnimationUtils.loadAnimation(activity, R.anim.rotate360);
			animation.setRepeatMode(Animation.RESTART);
			startAnimation(animation);

			Bundle loader_args = new Bundle();
			loader_args.putString("url", url);
			loader_args.putInt("width", width);
			loader_args.putInt("height", height);

			activity.getLoaderManager().restartLoader(
					mLoaderId, loader_args, this);
		}
		else {
			// a load still running for the earlier URL must not replace this one
			activity.getLoaderManager().destroyLoader(mLoaderId);
			this.setImageBitmap(mCashBitmap.get(mUrl));
		}
	}

	public Bitmap highlightImage(Bitmap src) {

		// The output is 10 px larger in each direction than the source. For example, a 100x80
		// source gives 110x90. The source is drawn at (0,0), so the extra space lies to the right
		// and below.
		int blur = 15;
		int padding = 10;

		// create new bitmap, which will be painted and becomes result image
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth() + padding,
				src.getHeight() + padding, Bitmap.Config.ARGB_8888);
		// setup canvas for painting
		Canvas canvas = new Canvas(bmOut);
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		// create a blur paint for capturing alpha

		Paint ptBlur = new Paint();
		ptBlur.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
		// extractAlpha fills this with the position of the blurred alpha relative to the source,
		// and it is used as the draw offset.
		int[] offsetXY = new int[2];
		// capture alpha into a bitmap
		Bitmap bmAlpha = src.extractAlpha(ptBlur, offsetXY);
		// create a color paint
		Paint ptAlphaColor = new Paint();
		// An opaque black fill turns the blurred alpha into a shadow behind the image.
		ptAlphaColor.setColor(0xFF000000);
		// paint color for captured alpha region (bitmap)
		canvas.drawBitmap(bmAlpha, offsetXY[0],offsetXY[1], ptAlphaColor);
		// free memory
		bmAlpha.recycle();

		// paint the image source
		canvas.drawBitmap(src, 0, 0, null);

		// return out final image

		return bmOut;
	}

}
