/*
 * Turns a device's context into one integer weight: a configured total minus place, motion and
 * time weights, clamped at a configured minimum. The Sensor-based methods map the Sensor's place
 * and motion strings through the private enums to weights from the shared FenceConfigParams, add a
 * clock-based time weight, and pass all three to an arithmetic overload. The overloads differ only
 * in which total they start from.
 */
package com.taobao.geofence.service.algorithm;

import android.text.TextUtils;

import com.taobao.geofence.config.FenceConfigParams;
import com.taobao.geofence.service.Sensor;
import com.taobao.passivelocation.utils.Log;

import java.util.Calendar;

public class Arithmetic {

	/**
	 * Matches exact, case-sensitive place strings. NONE and HOMEOFFICE resolve but have no weight
	 * case in getPlaceWeight, so they score 0 like an unknown place.
	 */
	private static enum PlaceEnum {
		NONE("NONE"), 
		HOME("HOME"),
		OFFICE("OFFICE"),
		HOMEOFFICE("HOME|OFFICE");
		
		private String name;
		private PlaceEnum(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		/**
		 * Returns null for an empty or unmatched name, which callers turn into weight 0.
		 */
		public static PlaceEnum getPlaceEnum(String name) {
			if(TextUtils.isEmpty(name)) {
				return null;
			}
			PlaceEnum enums[] = PlaceEnum.values();
			for(PlaceEnum e : enums) {
				if(e.getName().equals(name)) {
					return e;
				}
			}
			return null;
		}
	}
	
	
	/**
	 * SHAKE resolves but has no case in getMotionWeight, so it scores 0; only SLEEP, WALK and
	 * DRIVE read a configured weight.
	 */
	private static enum MotionEnum {
		SLEEP("SleepState"), 
		SHAKE("ShakeState"),
		WALK("WalkState"),
		DRIVE("DriveState");
		
		private String name;
		private MotionEnum(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		public static MotionEnum getMotionEnum(String name) {
			if(TextUtils.isEmpty(name)) {
				return null;
			}
			MotionEnum enums[] = MotionEnum.values();
			for(MotionEnum e : enums) {
				if(e.getName().equals(name)) {
					return e;
				}
			}
			return null;
		}
	}
	
	/**
	 * Singleton captured when the class loads; every weight and bound below is read from it at
	 * call time.
	 */
	private static FenceConfigParams config = FenceConfigParams.getInstance();
	
	
	public static int calculateWeight(Sensor sensor) {
		int placeWeight = getPlaceWeight(sensor);
		int motionWeight = getMotionWeight(sensor);
		int timeWeight = getTimeWeight();
		return calculateWeight(placeWeight, motionWeight, timeWeight);
	}
	
	/**
	 * Uses the four-argument overload, whose first argument is the total: the beacon total is the
	 * starting value and place is passed as 0, so place never affects a beacon result.
	 */
	public static int calculateBeaconWeight(Sensor sensor) {
		int placeWeight = config.getAlgorithmBeaconAllWeight();
		int motionWeight = getMotionWeight(sensor);
		int timeWeight = getTimeWeight();
		return calculateWeight(placeWeight, 0, motionWeight, timeWeight);
	}
	
	/**
	 * Example: total 10, place 2, motion 3, time 1 gives 4; with a minimum level of 5 the result
	 * is raised to 5, so it never falls below that minimum.
	 */
	public static int calculateWeight(int placeWeight, int motionWeight, int timeWeight) {
		int weight = config.getAlgorithmAllWeight() - placeWeight - motionWeight - timeWeight;
		if(weight < config.getFenceDistanceIntervalMINLevel()) {
			weight = config.getFenceDistanceIntervalMINLevel();
		}
		return weight;
	}
	
	public static int calculateFineWeight(Sensor sensor) {
		int placeWeight = getPlaceWeight(sensor);
		int motionWeight = getMotionWeight(sensor);
		int timeWeight = getTimeWeight();
		return calculateFineWeight(placeWeight, motionWeight, timeWeight);
	}
	
	
	public static int calculateFineWeight(int placeWeight, int motionWeight, int timeWeight) {
		int weight = config.getFineAlgorithmAllWeight() - placeWeight - motionWeight - timeWeight;
		if(weight < config.getFenceDistanceIntervalMINLevel()) {
			weight = config.getFenceDistanceIntervalMINLevel();
		}
		return weight;
	}
	
	public static int calculateWeight(int allWeight, int placeWeight, int motionWeight, int timeWeight) {
		int weight = allWeight - placeWeight - motionWeight - timeWeight;
		if(weight < config.getFenceDistanceIntervalMINLevel()) {
			weight = config.getFenceDistanceIntervalMINLevel();
		}
		return weight;
	}
	
	/**
	 * Starts from the configured fine level-2 interval rather than a weight total.
	 */
	public static int calculateFineLevel2Weight(Sensor sensor) {
		int placeWeight = getPlaceWeight(sensor);
		int motionWeight = getMotionWeight(sensor);
		int timeWeight = getTimeWeight();
		return calculateWeight(config.getFineFenceDistanceIntervalLevel2(), placeWeight, motionWeight, timeWeight);
	}
	
	
	/**
	 * Adds two independent bonuses: the weekend weight when the config reports a weekend, and the
	 * time-of-day weight when the local hour (0–23) passes the config's check. Both, one or
	 * neither can apply, giving 0 when neither does.
	 */
	public static int getTimeWeight() {
		int timeWeight = 0;
		if(config.isWeekEnd()) {
			timeWeight += config.getWeekEndWeight();
		}
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		if(config.isSomeDayTime(hour)) {
			timeWeight += config.getSomeDayWeight();
		}
		Log.d("lbs_sdk.fence_Arithmetic", "[getTimeWeight] calculate time weight=" + timeWeight);
		return timeWeight;
	}
	
	
	/**
	 * A null sensor or an unknown motion string yields 0, so nothing is subtracted from the total
	 * for missing data.
	 */
	public static int getMotionWeight(Sensor sensor){
		int motionWeight = 0;
		if(null == sensor) {
			Log.d("lbs_sdk.fence_Arithmetic", "[getMotionWeight] calculate motion weight=" + motionWeight);
			return motionWeight;
		}
		String motionName = sensor.getMotion();
		MotionEnum motion = MotionEnum.getMotionEnum(motionName);
		if(null == motion) {
			Log.d("lbs_sdk.fence_Arithmetic", "[getMotionWeight] calculate motionName=" + motionName + " weight=" + motionWeight);
			return motionWeight;
		}
		switch(motion) {
		case SLEEP:
			motionWeight = config.getStaticWeight();
			break;
		case WALK:
			motionWeight = config.getWalkWeight();
			break;
		case DRIVE:
			motionWeight = config.getDriveWeight();
			break;
		}
		Log.d("lbs_sdk.fence_Arithmetic", "[getMotionWeight] calculate motionName=" + motionName + " weight=" + motionWeight);
		return motionWeight;
	}
	
	
	public static int getPlaceWeight(Sensor sensor){
		int placeWeight = 0;
		if(null == sensor){
			Log.d("lbs_sdk.fence_Arithmetic", "[getPlaceWeight] calculate place weight=" + placeWeight);
			return placeWeight;
		}
		String placeName = sensor.getPlace();
		PlaceEnum place = PlaceEnum.getPlaceEnum(placeName);
		if(null == place) {
			Log.d("lbs_sdk.fence_Arithmetic", "[getPlaceWeight] calculate placeName=" + placeName + " weight=" + placeWeight);
			return placeWeight;
		}
		switch(place) {
		case HOME:
			placeWeight =config.getHomeWeight();
			break;
		case OFFICE:
			placeWeight = config.getWorkWeight();
			break;
		}
		Log.d("lbs_sdk.fence_Arithmetic", "[getPlaceWeight] calculate placeName=" + placeName + " weight=" + placeWeight);
		return placeWeight;
	}

}
