/* Stand-in for the AMap SDK: moves a MapView's center and zoom (at once, without animation). */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public class MapController {

	public static final int MIN_ZOOM = 1;
	public static final int MAX_ZOOM = 20;

	private final MapView mapView;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			mapView.onMapMoved();
		}
	}

	/**
	 * Moves the center to point at once; a null point is ignored.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/**
	 * Sets the zoom level, kept within MIN_ZOOM..MAX_ZOOM; returns the level set.
	 */
	public int setZoom(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		mapView.onMapMoved();
		return zoom;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getZoom() {
		return zoom;
	}
}
