/*
 * Shows a live preview from the first camera (id 0) on a SurfaceView and drives it from the
 * surface callbacks. surfaceCreated opens and configures the camera and binds the preview to the
 * surface. surfaceChanged applies format and size between a stop and a start of the preview.
 * surfaceDestroyed releases the camera. The field mCamera is shared by every method: it is null
 * until surfaceCreated succeeds and is set back to null on release, and the parameter setters and
 * preview controls assume it is open. Each setter reads the current parameters, applies a value
 * only when the camera lists it as supported, and writes them back.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * カメラプレビュークラス
 *
 *
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private final String TAG = CameraPreview.class.getSimpleName();

	protected Activity activity = null;
	protected Context context = null;
	protected SurfaceHolder holder;
	/**
	 * Opened in surfaceCreated, released and nulled in surfaceDestroyed or when binding the
	 * display fails.
	 */
	protected Camera mCamera = null;
	protected boolean mCameraSize = true;

	/**
	 * オートフォーカス・リスナー
	 *
	 * @category オートフォーカス・リスナー
	 */
	private Camera.AutoFocusCallback mAutoFocusListener = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
		}
	};

	/**
	 * コンストラクタ
	 *
	 * @category コンストラクタ
	 * @param Activity(Activity)
	 */
	public CameraPreview(Activity activity) {
		super(activity.getApplicationContext());

		context = activity.getApplicationContext();
		// Only this constructor sets activity, which surfaceCreated, surfaceChanged and the
		// autofocus methods rely on for the window manager, finish() and the feature check.
		this.activity = activity;
		holder = getHolder();
		holder.addCallback(this);
	}

	/**
	 * コンストラクタ
	 *
	 * @category コンストラクタ
	 * @param Context
	 *            (Context)
	 */
	public CameraPreview(Context context) {
		super(context);

		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
	}

	/**
	 * Activity
	 *
	 * @param なし
	 * @return Activity
	 *
	 */
	private Activity getActivity() {
		return activity;
	}

	/**
	 * SurfaceView関連
	 * サーフェスが作成されたとき
	 *
	 * @category SurfaceView関連
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		Log.i(TAG, "surfaceCreated");

		if (mCamera == null) {
			try {

				mCamera = Camera.open(0);

				// The switch has only a default branch, so every rotation value lands there and
				// the display orientation is always 90 degrees.
				int rotation = getActivity().getWindowManager()
						.getDefaultDisplay().getRotation();
				int degrees = 0;
				switch (rotation) {
				default:
					Camera.Parameters params = mCamera.getParameters();

					// The system feature check only says the device has autofocus; the loop still
					// requires "auto" to appear in this camera's supported focus modes before
					// setting it.
					if (hasFeatureAutoFocus(getActivity()
							.getApplicationContext())) {

						List<String> foucslist = params
								.getSupportedFocusModes();
						for (int g = 0; g < foucslist.size(); g++) {
							String str = foucslist.get(g);
							if (str.equals("auto")) {
								params.setFocusMode("auto");
								mCamera.setParameters(params);
							}
						}
					}

					degrees = 90;

					mCamera.setDisplayOrientation(degrees);
					break;
				}

			} catch (RuntimeException ex) {
				// Any runtime failure while opening or configuring ends the activity and shows the
				// exception message; the return skips the callback and display setup below.
				activity.finish();
				Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG)
						.show();
				return;
			}

		}
		// Also reached when the camera was already open from an earlier surfaceCreated, so
		// callbacks and the display are rebound to the new holder.
		if (mCamera != null) {
			mCamera.setPreviewCallback(new Camera.PreviewCallback() {

				public void onPreviewFrame(byte[] data, Camera camera) {

				}

			});

			mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {

				public void onPreviewFrame(byte[] data, Camera camera) {
					return;
				}
			});
			mCamera.setErrorCallback(new Camera.ErrorCallback() {

				public void onError(int error, Camera camera) {
					return;
				}
			});

			// プレビューウインドウ設定
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				// Releasing and nulling here makes a later surfaceChanged finish the activity
				// instead of using an unbound camera.
				mCamera.release();
				mCamera = null;
				activity.finish();
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * SurfaceView関連
	 * サーフェスのサイズ変更などがあったとき
	 *
	 * @category SurfaceView関連
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder,
	 *      int, int, int)
	 */
	public void surfaceChanged(SurfaceHolder holder,int format, int width, int height) {
		// A null camera here means opening or binding in surfaceCreated failed.
		if (mCamera == null) {
			activity.finish();
			return;
		}
		// Parameters are changed with the preview stopped and the preview is restarted afterwards,
		// so the new format and size take effect together.
		mCamera.stopPreview();
		setPictureFormat(format);
		setPreviewSize(width, height);
		mCamera.startPreview();
	}

	/**
	 * SurfaceView関連
	 * サーフェスが破棄された時
	 *
	 * @category SurfaceView関連
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			// Nulling after release lets the next surfaceCreated open the camera again.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 *
	 * SurfaceView関連
	 * オートフォーカス機能があるかどうかを返します。
	 *
	 * @param ctx
	 * @return 有り(true) or 無し(false)
	 *
	 */
	public boolean hasFeatureAutoFocus(Context ctx) {
		return ctx.getApplicationContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}

	/**
	 * SurfaceView関連
	 * オートフォーカスします。
	 *
	 * @category SurfaceView関連
	 */
	public void autoFocus() {
		if (hasFeatureAutoFocus(getActivity().getApplicationContext())) {
			// Cancelling first ends any focus cycle still running before a new one starts; the
			// listener ignores the result.
			mCamera.cancelAutoFocus();
			mCamera.autoFocus(mAutoFocusListener);
		}
	}

	/**
	 * SurfaceView関連
	 * オートフォーカスをキャンセルし、コールバックなしで再実行します。
	 *
	 * @category SurfaceView関連
	 */
	public void stopAutoFocus() {
		if (hasFeatureAutoFocus(getActivity().getApplicationContext())) {
			mCamera.cancelAutoFocus();
			// Passing null starts a fresh focus cycle whose outcome is not reported.
			mCamera.autoFocus(null);
		}
	}

	/**
	 * SurfaceView関連
	 * 指定フォーマットが対応していればプレビューフォーマットに設定します。
	 *
	 * @param format
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	protected void setPictureFormat(int format) {
		try {
			Camera.Parameters params = mCamera.getParameters();
			List formats = params.getSupportedPictureFormats();
			if (formats != null) {
				Iterator it = formats.iterator();
				while (it.hasNext()) {
					int f = ((Integer) it.next()).intValue();
					if (f == format) {
						params.setPreviewFormat(format);
						mCamera.setParameters(params);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SurfaceView関連
	 * 指定の幅・高さに収まる最初の対応サイズをプレビューサイズに設定します。
	 *
	 * @param width
	 * @param height
	 *
	 */
	@SuppressWarnings("unchecked")
	protected void setPreviewSize(int width, int height) {
		// Takes the first supported size, in the camera's own list order, that fits within both
		// dimensions. Example: for a 1920x1080 surface and sizes [2560x1440, 1920x1080], 2560
		// exceeds the width, so 1920x1080 is chosen. If nothing fits or the list is null, the size
		// stays unchanged.
		Camera.Parameters params = mCamera.getParameters();
		List sizes = params.getSupportedPreviewSizes();
		if (sizes != null) {
			Iterator it = sizes.iterator();
			while (it.hasNext()) {
				Camera.Size s = (Camera.Size) it.next();
				if (s.width <= width && s.height <= height) {
					params.setPreviewSize(s.width, s.height);
					mCamera.setParameters(params);
					return;
				}
			}
		}
	}

	/**
	 * SurfaceView関連
	 * 対応していればアンチバンディングを設定します。
	 *
	 * @param
	 *
	 *
	 */
	protected void setAntibanding(String antibanding) {
		// The match is an exact string comparison; a null list or an unlisted value leaves the
		// parameters untouched.
		Camera.Parameters params = mCamera.getParameters();
		List antibandings = params.getSupportedAntibanding();
		if (antibandings != null) {
			Iterator it = antibandings.iterator();
			while (it.hasNext()) {
				String ab = (String) it.next();
				if (ab.equals(antibanding)) {
					params.setAntibanding(antibanding);
					mCamera.setParameters(params);
					return;
				}
			}
		}
	}

	/**
	 * SurfaceView関連
	 * 対応していればカメラの色効果を設定します。
	 *
	 * @param
	 *
	 *
	 */
	protected void setColorEffect(String effect) {
		Camera.Parameters params = mCamera.getParameters();
		List effects = params.getSupportedColorEffects();
		if (effects != null) {
			Iterator it = effects.iterator();
			while (it.hasNext()) {
				String e = (String) it.next();
				if (e.equals(effect)) {
					params.setColorEffect(effect);
					mCamera.setParameters(params);
					return;
				}
			}
		}
	}

	/**
	 * SurfaceView関連
	 * 対応していればカメラのフラッシュモードを設定します。
	 *
	 * @param
	 *
	 *
	 */
	protected void setFlashMode(String flash_mode) {
		Camera.Parameters params = mCamera.getParameters();
		List flashModes = params.getSupportedFlashModes();
		if (flashModes != null) {
			Iterator it = flashModes.iterator();
			while (it.hasNext()) {
				String fm = (String) it.next();
				if (fm.equals(flash_mode)) {
					params.setFlashMode(flash_mode);
					mCamera.setParameters(params);
					return;
				}
			}
		}
	}

	/**
	 * SurfaceView関連
	 * 対応していればカメラのフォーカスモードを設定します。
	 *
	 * @param
	 *
	 *
	 */
	protected void setFocusMode(String focus_mode) {
		Camera.Parameters params = mCamera.getParameters();
		List focusModes = params.getSupportedFocusModes();
		if (focusModes != null) {
			Iterator it = focusModes.iterator();
			while (it.hasNext()) {
				String fm = (String) it.next();
				if (fm.equals(focus_mode)) {
					params.setFocusMode(focus_mode);
					mCamera.setParameters(params);
					return;
				}
			}
		}
	}

	/**
	 * SurfaceView関連
	 * 対応していればカメラの撮像シーンを設定します。
	 *
	 * @param
	 *
	 *
	 */
	protected void setSceneMode(String scene_mode) {
		Camera.Parameters params = mCamera.getParameters();
		List sceneModes = params.getSupportedSceneModes();
		if (sceneModes != null) {
			Iterator it = sceneModes.iterator();
			while (it.hasNext()) {
				String sm = (String) it.next();
				if (sm.equals(scene_mode)) {
					params.setSceneMode(scene_mode);
					mCamera.setParameters(params);
					return;
				}
			}
		}
	}

	/**
	 * SurfaceView関連
	 * 対応していればホワイトバランスを設定します。
	 *
	 * @param
	 *
	 *
	 */
	protected void setWhiteBalance(String white_balance) {
		Camera.Parameters params = mCamera.getParameters();
		List whiteBalances = params.getSupportedWhiteBalance();
		if (whiteBalances != null) {
			Iterator it = whiteBalances.iterator();
			while (it.hasNext()) {
				String wb = (String) it.next();
				if (wb.equals(white_balance)) {
					params.setWhiteBalance(white_balance);
					mCamera.setParameters(params);
					return;
				}
			}
		}
	}

	/**
	 * SurfaceView関連
	 * カメラプレビューの停止
	 * @category SurfaceView関連
	 * @param なし
	 * @return なし
	 */
	protected void stopCamera() {
		// Stops only the preview; the camera stays open and keeps its parameters, so startCamera
		// can resume it.
		mCamera.stopPreview();
	}


	/**
	 * SurfaceView関連
	 * カメラ動作の再開
	 * @category SurfaceView関連
	 * @param なし
	 * @return なし
	 */
	protected void startCamera() {
		mCamera.startPreview();
	}
}
