/* Stand-in for the Baidu location SDK: the request options. Only the scan span changes what
 * LocationClient does; the others are kept as given. */
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps = false;
	private String addrType = "";
	private String coorType = "bd09ll";
	private int scanSpan = 0;
	private boolean cacheDisabled = false;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/**
	 * Kept only: fixes are always given in bd09ll, as the "easyqueue.location" property holds them.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/**
	 * Time between fixes in ms; 0 or less means a single fix per start().
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public String getAddrType() {
		return addrType;
	}

	public String getCoorType() {
		return coorType;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public boolean isCacheDisabled() {
		return cacheDisabled;
	}
}
