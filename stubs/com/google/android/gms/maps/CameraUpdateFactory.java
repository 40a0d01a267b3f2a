/*
 * Stand-in for the Google Maps Android API v2 (not the real library).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition from) {
				return position;
			}
		};
	}

	/** Moves the target only; zoom, tilt and bearing stay. */
	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition from) {
				return new CameraPosition(target, from.zoom, from.tilt, from.bearing);
			}
		};
	}
}
