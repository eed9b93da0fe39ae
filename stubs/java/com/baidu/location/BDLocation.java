/* Stand-in for the Baidu location SDK: one location fix (bd09ll longitude/latitude and the
 * address parts the app reads). */
package com.baidu.location;

public class BDLocation {

	private final double longitude;
	private final double latitude;
	private final String city;
	private final String district;
	private final String street;

	public BDLocation(double longitude, double latitude, String city, String district,
			String street) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.city = city;
		this.district = district;
		this.street = street;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Null when the fix has no city.
	 */
	public String getCity() {
		return city;
	}

	/**
	 * Null or empty when the fix has no district.
	 */
	public String getDistrict() {
		return district;
	}

	/**
	 * Null or empty when the fix has no street.
	 */
	public String getStreet() {
		return street;
	}

	@Override
	public String toString() {
		return "BDLocation[" + longitude + "," + latitude + "," + city + "," + district + ","
				+ street + "]";
	}
}
