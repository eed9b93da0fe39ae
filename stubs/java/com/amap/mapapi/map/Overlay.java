/* Stand-in for the AMap SDK: something MapView draws over its background and tells of taps. */
package com.amap.mapapi.map;

import android.graphics.Canvas;

import com.amap.mapapi.core.GeoPoint;

public abstract class Overlay {

	/**
	 * Draws this overlay; MapView calls it with shadow false only.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * A tap on the map that hit no item marker. Returns true if handled, which stops it going to
	 * overlays below.
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
