/* Stand-in for the AMap SDK: the activity a MapView lives in; a plain Activity here. */
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {

	/**
	 * Whether a route is shown; subclasses say so. Not used by this stand-in.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
}
