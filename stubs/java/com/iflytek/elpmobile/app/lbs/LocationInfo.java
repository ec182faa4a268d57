package com.iflytek.elpmobile.app.lbs;

/**
 * Stands in for the location SDK wrapper's result: the place of a fix. The stand-in has no
 * location service, so the place is unknown (empty strings).
 */
public class LocationInfo {

	private String mProvince = "";

	private String mCity = "";

	private String mDistrict = "";

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}
}
