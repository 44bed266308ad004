/*
 * Holds a position's longitude, latitude, altitude and accuracy, with a deprecated provider enum
 * whose toString gives its provider string. Equality and hashing use only the three coordinates,
 * so accuracy and extra never affect them.
 */
package com.tmall.wireless.location;

import tb.ComponentRegistry;

/**
 * 业务位置定义
 *
 */
public class TMLocation {

	static {
		ComponentRegistry.init(102538092);
	}

	@Deprecated
	public enum Provider {

		/**
		 * GPS 卫星定位供应者
		 */
		GPS_PROVIDER ("gps"),

		/**
		 * LBS 基站定位供应者
		 */
		NETWORK_PROVIDER ("network"),

		/**
		 * 混合定位供应者
		 */
		MIXED_PROVIDER ("lbs");

		private String provide;

		private Provider(String provide) {
			this.provide = provide;
		}

		@Override
		public String toString() {
			return this.provide;
		}
	}

	/**
	 * 经度
	 */
	public double longitude;

	/**
	 * 纬度
	 */
	public double latitude;

	/**
	 * 高度
	 */
	public double altitude;

	/**
	 * 定位精度
	 */
	public int accuracy;

    @Deprecated
    public LocationExtra extra;

	@Override
	public boolean equals(Object o) {

		// Two locations are equal when all three coordinates match by ==; otherwise equality falls
		// back to object identity. Under ==, 0.0 matches -0.0 and NaN never matches.
		if (o != null && o instanceof TMLocation) {
			TMLocation l = (TMLocation) o;
			if ((this.altitude == l.altitude)
					&& (this.latitude == l.latitude)
					&& (this.longitude == l.longitude)) {
				return true;
			}
		}

		return super.equals(o);
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + hashOf(this.altitude);
		result = 31 * result + hashOf(this.latitude);
		result = 31 * result + hashOf(this.longitude);
		return result;
	}

	/**
	 * -0.0 is mapped to 0.0 so values that equals treats alike also hash alike. The 64 bits are
	 * then folded into 32 by XOR of the high and low halves.
	 */
	private static int hashOf(double d) {
		long bits = Double.doubleToLongBits(d == 0.0 ? 0.0 : d);
		return (int) (bits ^ (bits >>> 32));
	}
}
