/* Stand-in for the AMap SDK: the device's own place, drawn as a plain dot. While enabled it reads
 * a fix on the main thread at once and then every second from the Java system property
 * "easyqueue.location" = "lon,lat,..." (the same property the Baidu location stand-in reads);
 * with the property absent there is no fix. */
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay {

	/** The system property the fixes come from. */
	public static final String LOCATION_PROPERTY = "easyqueue.location";
	/** Time between fixes while enabled, in ms. */
	public static final int UPDATE_SPAN = 1000;

	private final Context context;
	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private volatile GeoPoint myLocation = null;
	private volatile boolean enabled = false;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			if (!enabled) {
				return;
			}
			GeoPoint fix = readFix();
			if (fix != null) {
				onFix(fix);
			}
			handler.postDelayed(this, UPDATE_SPAN);
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(Color.rgb(30, 110, 230));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.WHITE);
	}

	/**
	 * Starts reading fixes (the first one posted with no delay). Calling it again while enabled
	 * does nothing. Returns true.
	 */
	public boolean enableMyLocation() {
		if (!enabled) {
			enabled = true;
			handler.removeCallbacks(poll);
			handler.post(poll);
		}
		return true;
	}

	/**
	 * Stops reading fixes; the last fix is kept.
	 */
	public void disableMyLocation() {
		enabled = false;
		handler.removeCallbacks(poll);
	}

	public boolean isMyLocationEnabled() {
		return enabled;
	}

	/**
	 * Runs runnable on the main thread with the first fix; if there is a fix already, runs it at
	 * once and returns true, else returns false.
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		synchronized (firstFixRunnables) {
			if (myLocation == null) {
				firstFixRunnables.add(runnable);
				return false;
			}
		}
		runnable.run();
		return true;
	}

	/**
	 * The last fix, or null before the first.
	 */
	public GeoPoint getMyLocation() {
		return myLocation;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint location = myLocation;
		if (shadow || location == null) {
			return;
		}
		float density = context.getResources().getDisplayMetrics().density;
		Point p = mapView.toPixels(location, null);
		ringPaint.setStrokeWidth(2 * density);
		canvas.drawCircle(p.x, p.y, 8 * density, dotPaint);
		canvas.drawCircle(p.x, p.y, 8 * density, ringPaint);
	}

	private void onFix(GeoPoint fix) {
		List<Runnable> toRun;
		synchronized (firstFixRunnables) {
			myLocation = fix;
			toRun = new ArrayList<Runnable>(firstFixRunnables);
			firstFixRunnables.clear();
		}
		for (Runnable r : toRun) {
			r.run();
		}
		mapView.invalidate();
	}

	/**
	 * Parses the property; null when it is absent or its longitude/latitude are not numbers.
	 */
	private static GeoPoint readFix() {
		String value = System.getProperty(LOCATION_PROPERTY);
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",");
		if (parts.length < 2) {
			return null;
		}
		try {
			double lon = Double.parseDouble(parts[0].trim());
			double lat = Double.parseDouble(parts[1].trim());
			return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
