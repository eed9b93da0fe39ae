/* Stand-in for the Umeng update SDK: keeps the settings the app makes; an update check always
 * finds no update, so nothing is shown or downloaded. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** The only result this stand-in gives: no newer version. */
	public static final int NO_UPDATE = 1;

	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener = null;
	private static int updateChecks = 0;

	private UmengUpdateAgent() {
	}

	public static synchronized void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static synchronized void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static synchronized void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Checks for an update: finds none. The listener, if any, is told NO_UPDATE.
	 */
	public static void update(Context context) {
		UmengUpdateListener listener;
		synchronized (UmengUpdateAgent.class) {
			updateChecks++;
			listener = updateListener;
		}
		if (listener != null) {
			listener.onUpdateReturned(NO_UPDATE);
		}
	}

	public static synchronized boolean isUpdateOnlyWifi() {
		return updateOnlyWifi;
	}

	public static synchronized boolean isUpdateAutoPopup() {
		return updateAutoPopup;
	}

	/**
	 * How many times update(Context) was called.
	 */
	public static synchronized int getUpdateChecks() {
		return updateChecks;
	}
}
