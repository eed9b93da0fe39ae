/* Stand-in for the Baidu location SDK: the request options. Only the scan span changes what
 * LocationClient does; fixes are always given in bd09ll, as the "easyqueue.location" property
 * holds them. */
package com.baidu.location;

public class LocationClientOption {

	private int scanSpan = 0;

	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	/**
	 * The SDK returns fixes in this type; ignored here.
	 */
	public void setCoorType(String coorType) {
	}

	/**
	 * Time between fixes in ms; 0 or less means a single fix per start().
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
	}

	int getScanSpan() {
		return scanSpan;
	}
}
