/*
 * Stand-in for the Google Maps Android API v2 (not the real library): a move of the camera,
 * worked out from the position it starts from.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
	abstract CameraPosition apply(CameraPosition from);
}
