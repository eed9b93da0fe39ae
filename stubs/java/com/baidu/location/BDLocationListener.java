/* Stand-in for the Baidu location SDK: the listener LocationClient delivers fixes to. */
package com.baidu.location;

public interface BDLocationListener {

	/**
	 * Called on the main thread with each fix.
	 */
	void onReceiveLocation(BDLocation location);

	/**
	 * POI results; this stand-in makes no POI requests, so it never calls this.
	 */
	void onReceivePoi(BDLocation poiLocation);
}
