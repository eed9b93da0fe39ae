/* Stand-in for the Baidu location SDK: a device stand-in. After start() it delivers, on the main
 * thread, a fix at once and then one every scan span until stop(). The fix is read each time from
 * the Java system property "easyqueue.location" = "lon,lat,city,district,street" (bd09ll; city,
 * district and street may be empty); when the property is absent or unreadable no fix is given. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** The system property the fixes come from. */
	public static final String LOCATION_PROPERTY = "easyqueue.location";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			// A missing or unreadable property skips this fix but keeps the timer going, whereas
			// the SDK still calls back, with an error type in the fix.
			deliver(readFix());
			int span = option.getScanSpan();
			if (span > 0) {
				handler.postDelayed(this, span);
			} else {
				started = false;
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	/**
	 * Starts delivering; the first fix is posted to the main thread with no delay. A second
	 * start() while started does nothing.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	/**
	 * Stops delivering; no fix is given after this.
	 */
	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	private void deliver(BDLocation location) {
		if (location == null) {
			return;
		}
		List<BDLocationListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<BDLocationListener>(listeners);
		}
		for (BDLocationListener listener : copy) {
			listener.onReceiveLocation(location);
		}
	}

	/**
	 * Parses the property; null when it is absent or its longitude/latitude are not numbers.
	 */
	static BDLocation readFix() {
		String value = System.getProperty(LOCATION_PROPERTY);
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",", 5);
		if (parts.length < 2) {
			return null;
		}
		try {
			double lon = Double.parseDouble(parts[0].trim());
			double lat = Double.parseDouble(parts[1].trim());
			String city = parts.length > 2 && parts[2].trim().length() > 0 ? parts[2].trim() : null;
			String district = parts.length > 3 ? parts[3].trim() : "";
			String street = parts.length > 4 ? parts[4].trim() : "";
			return new BDLocation(lon, lat, city, district, street);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
