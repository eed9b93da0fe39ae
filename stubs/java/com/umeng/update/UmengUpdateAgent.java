/* Stand-in for the Umeng update SDK: an update check always finds no update, so nothing is shown
 * or downloaded. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private UmengUpdateAgent() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	/** The app passes null: no listener is told anything. */
	public static void setUpdateListener(Object listener) {
	}

	/** Checks for an update: finds none. */
	public static void update(Context context) {
	}
}
