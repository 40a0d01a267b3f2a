/*
 * Stand-in for the Google Maps Android API v2 (not the real library): a marker on the stand-in
 * map, as it was added.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final MarkerOptions options;
	private final List<Marker> map;

	public Marker(MarkerOptions options, List<Marker> map) {
		this.options = options;
		this.map = map;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	/** Takes the marker off the map. */
	public void remove() {
		map.remove(this);
	}
}
