/*
 * Converts two latitude/longitude points in degrees into north and east offsets in metres on the
 * WGS84 ellipsoid, then derives a distance or a compass bearing from them. It also turns a sensor
 * rotation matrix into orientation angles for a camera held upright. The private hubeny method
 * does the shared work for both the distance and the bearing methods, so the two always agree.
 */
package com.belbetix.common;

import android.app.Activity;
import android.hardware.SensorManager;
import android.view.Surface;

/**
 * 位置と方位の計算で共通に使うメソッド群です。
 */
public final class commonAndUtily {

	// WGS84
	private static final double RADIUS_A = 6378137.0;
	private static final double RADIUS_B = 6356752.314245;
	/**
	 * First eccentricity squared, about 0.00669, which is the same for any point.
	 */
	private static final double E2 = (RADIUS_A * RADIUS_A - RADIUS_B * RADIUS_B) / (RADIUS_A * RADIUS_A);

	/**
	 * ２点間の距離(m)をヒュベニの公式で求めます。
	 */
	public static double calcDistHubeny(double lat1, double lon1, double lat2, double lon2) {
		double[] d = hubeny(lat1, lon1, lat2, lon2);
		// Plain Pythagoras on the two offsets: 30 m north and 40 m east give 50 m.
		return Math.sqrt(d[0] * d[0] + d[1] * d[1]);
	}

	/**
	 * １点目から２点目への方位を度(北0、時計回り、0～359)で返します。
	 */
	public static int getDirection(double lat1, double lon1, double lat2, double lon2) {
		double[] d = hubeny(lat1, lon1, lat2, lon2);
		// atan2(east, north) measures clockwise from north, so a point due east gives atan2(d, 0)
		// = 90 degrees.
		long deg = Math.round(Math.toDegrees(Math.atan2(d[1], d[0])));
		// Adding 360 before the modulo maps negative angles into 0 to 359, so -90 (due west)
		// becomes 270.
		return (int) ((deg + 360) % 360);
	}

	/**
	 * 回転行列Rから向きを求めてvaluesに入れます。values[0]は方位(radian)です。
	 * 端末を立てて持ったときのカメラの向きになるよう、画面の回転に合わせて座標軸を読み替えます。
	 */
	public static void getOrientation(Activity activity, float[] R, float[] values) {
		float[] outR = new float[R.length];
		// Each screen rotation gets its own axis swap, so that values[0] stays the azimuth of the
		// back camera.
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, outR);
			break;
		case Surface.ROTATION_180:
			SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Z, outR);
			break;
		case Surface.ROTATION_270:
			SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_X, outR);
			break;
		default:
			SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);
			break;
		}
		SensorManager.getOrientation(outR, values);
	}

	/**
	 * 北向き・東向きの距離成分(m)を返します。
	 */
	private static double[] hubeny(double lat1, double lon1, double lat2, double lon2) {
		double dy = Math.toRadians(lat2 - lat1);
		double dx = Math.toRadians(lon2 - lon1);
		double p = Math.toRadians((lat1 + lat2) / 2);
		double w = Math.sqrt(1 - E2 * Math.sin(p) * Math.sin(p));
		// Meridian radius of curvature at the mean latitude, which scales the north offset.
		double m = RADIUS_A * (1 - E2) / (w * w * w);
		double n = RADIUS_A / w;
		// The east offset shrinks with the cosine of the mean latitude, because meridians converge
		// toward the poles.
		return new double[] { dy * m, dx * n * Math.cos(p) };
	}
}
