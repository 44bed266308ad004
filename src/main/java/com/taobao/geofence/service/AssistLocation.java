/*
 * Keeps a short rolling history of recent positions, each stored with its longitude and latitude,
 * its geohash cut to 5 and 6 characters, and the time it was recorded. Calls with coordinates out
 * of range are dropped without any signal, and a geohash that is missing or too short is computed
 * from the coordinates instead.
 */
package com.taobao.geofence.service;

import android.text.TextUtils;

import com.taobao.geofence.util.GeofenceUtils;

import java.util.ArrayList;
import java.util.List;

public class AssistLocation {
	
	/**
	 * Lock shared by every read or write of list, because addLocation may be called from several
	 * threads.
	 */
	private  Object mutex = new Object();
	
	private List<LocationWrap> list = new ArrayList<LocationWrap>();
	
	
	/**
	 * Latitude must be within -90..90 and longitude within -180..180, bounds included; a value
	 * outside either range makes the call return without storing anything.
	 */
	public void addLocation(double longitude, double latitude, String geohash){
		if (latitude < -90 || latitude > 90) {
	         String msg = "Latitude " + latitude + " is outside legal range of -90,90";
	         return;
	     }
		 if (longitude < -180 || longitude > 180) {
	         String msg = "Longitude " + longitude + " is outside legal range of -180,180";
	         return;
	     } 
		 
		 if (TextUtils.isEmpty(geohash) || geohash.length() <6){
			 geohash = GeofenceUtils.createGeoHashCode(longitude,latitude);
         }
		 // Both prefixes assume the geohash has at least six characters, which the length check
		 // above guarantees for a geohash passed in.
		 String geohash5 = geohash.substring(0,5);
		 String geohash6 = geohash.substring(0,6);
		 
		 
		 synchronized (mutex) {
			// Drops the oldest entry before appending. The list therefore never holds more than
			// six entries: at size 6 one is removed and one added, and at size 5 the add brings it
			// to 6.
			if(list.size() > 5){
				list.remove(0);
			}
			list.add(new LocationWrap(longitude, latitude, geohash5, geohash6, geohash));
		}
	}
	
	public class LocationWrap {

		
		private double longitude = 0;

		private double latitude = 0;

		private String geohash5 = null;

		private String geohash6 = null;

		private String geohash = null;

		private long timeStamp = 0;
		
		
		
		public LocationWrap(double longitude, double latitude, String geohash5,
				String geohash6, String geohash) {
			super();
			this.longitude = longitude;
			this.latitude = latitude;
			this.geohash5 = geohash5;
			this.geohash6 = geohash6;
			this.geohash = geohash;
			// The timestamp is the moment the wrapper is built, not the moment the position was
			// measured.
			this.timeStamp = System.currentTimeMillis();
		}

		@Override
		public String toString() {
			return "LocationWrap [longitude=" + longitude + ", latitude="
					+ latitude + ", geohash5=" + geohash5 + ", geohash6="
					+ geohash6 + ", geohash=" + geohash + ", timeStamp="
					+ timeStamp + "]";
		}
		

	}

}
