/*
 * Picks the next location (geometry-fence) gather interval from a geohash and applies it to the
 * shared Gather. getNextInterval compares the geohash with lastGeohash. When they match, it
 * doubles the intervals already on gather. Otherwise it searches the fence index in rings around
 * the 6- and 5-character prefixes to pick a level. Both values are then clamped to the configured
 * min/max and returned as a two-entry MULTIPLETYPE result. handleInterval reads only the geometry
 * entry back and, while holding gather's lock, sets or stops location gathering when that value
 * changed.
 */
package com.taobao.geofence.service.interval;

import android.text.TextUtils;

import com.taobao.geofence.config.FenceConfigParams;
import com.taobao.geofence.service.FenceIndexService;
import com.taobao.geofence.service.Gather;
import com.taobao.geofence.service.Sensor;
import com.taobao.geofence.service.algorithm.Arithmetic;
import com.taobao.geofence.util.Constants.FenceTypeEnum;
import com.taobao.geofence.util.Constants.IntervalTypeEnum;
import com.taobao.geofence.util.GeofenceUtils;
import com.taobao.passivelocation.utils.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LocationIntervalHandle 
extends AbstractIntervalHandle
implements IntervalHandle{		
	private static final String LOGTAG = "lbs_sdk.fence_LocationIntervalHandle";
	/**
	 * Holds at most 8 characters of the most recent geohash. It is carried between calls and
	 * seeded by the first equality check.
	 */
	private String lastGeohash;	
	private int count;

	public LocationIntervalHandle(Gather gather, Sensor sensor, FenceIndexService fenceIndexService) {
		super(gather, sensor, fenceIndexService);
	}

	@Override
	public IntervalResult getNextInterval(IntervalEvent event) {
		IntervalResult result = null;
		if(event != null){			
			String currentGeohash = event.getKey();	
			boolean  isEqualCheck = event.isEqualCheck();
			// Null or shorter-than-5 geohashes yield a null result, which handleInterval treats as
			// "keep the last interval".
			if(!TextUtils.isEmpty(currentGeohash) && currentGeohash.length()>=5){
				IntervalGroup intervalGroup;
				int wifiInterval = 0,geometryInterval = 0,length;
				// With isEqualCheck false the ring search always runs, even if the position is
				// unchanged.
				if(isEqualCheck && isCheckLocationEquals(currentGeohash)){					
					Log.d(LOGTAG,"[getNextInterval], equal last geohash, currentGeohash="+currentGeohash);
					intervalGroup = getEqualLastLocationInterval(currentGeohash);
				}else{					
					Log.d(LOGTAG,"[getNextInterval],not equal last geohash, currentGeohash="+currentGeohash);
					intervalGroup = getNotEqualLastLocationInterval(currentGeohash);
					length = currentGeohash.length();
					// Stores at most 8 characters; for example, a 12-character geohash is kept as
					// its first 8.
					lastGeohash = currentGeohash.substring(0, length>8?8:length);	
				}
				if(intervalGroup != null){
					wifiInterval = intervalGroup.getWifiInterval();
					geometryInterval = intervalGroup.getGeometryInterval();
				}
				// Only positive values are clamped, so a 0 stays 0 and later stops gathering. For
				// example, with min 2 and max 30, a doubled 40 becomes 30 and a 1 becomes 2.
				if(wifiInterval>0){
					wifiInterval = Math.min(Math.max(wifiInterval, FenceConfigParams.getInstance().getFenceDistanceIntervalMINLevel()), FenceConfigParams.getInstance().getFenceDistanceIntervalMAXLevel());
				}
				if(geometryInterval>0){
					geometryInterval = Math.min(Math.max(geometryInterval, FenceConfigParams.getInstance().getFenceDistanceIntervalMINLevel()), FenceConfigParams.getInstance().getFenceDistanceIntervalMAXLevel());
				}							
				Log.d(LOGTAG,"[getNextInterval] next interval,wifi="+wifiInterval+",geometry="+geometryInterval);
				result = getResult(wifiInterval, geometryInterval);
			}			
		}
		return result;
	}	
	
	
	
	/**
	 * MultipleType Result
	 * 
	 * @param wifiInterval
	 * @param geometryInterval
	 * @return
	 */
	private IntervalResult getResult(int wifiInterval,int geometryInterval){
		// The list always holds the wifi entry first and the geometry entry second; getInterval
		// finds them by type, not position.
		IntervalWrap wifiIntervalWrap = createIntervalWrap(FenceTypeEnum.WIFIFENCETYPE, wifiInterval);
		IntervalWrap geometryIntervalWrap = createIntervalWrap(FenceTypeEnum.GEOMETRYFENCETYPE, geometryInterval);
		List<IntervalWrap> list = new ArrayList<IntervalWrap>();
		list.add(wifiIntervalWrap);
		list.add(geometryIntervalWrap);
		return new IntervalResult(IntervalTypeEnum.MULTIPLETYPE,list);
	}
		
		
	/**
	 * Tries levels in priority order: fine current 6-character cell, then fine first ring around
	 * it (only when the third cache is open), then current 5-character cell, then the 5-character
	 * first ring, then the second ring, else the configured maximum. Without any geometry fence,
	 * both intervals stay 0.
	 */
	private IntervalGroup getNotEqualLastLocationInterval(String currentGeohash){		
		String fiveCurrentGeohash = null;
		if(currentGeohash.length()>=5){
			fiveCurrentGeohash = currentGeohash.substring(0, 5);
		}
		int wifiInterval = 0,geometryInterval = 0;
		boolean isFineFind = false;
		
		if(fenceIndexService.isExsitGeometryFence()){
			// Looked up before the fine search, but only used when the fine search found nothing.
			boolean currentRegion = fenceIndexService.findFenceCurrentLevel(fiveCurrentGeohash, FenceTypeEnum.GEOMETRYFENCETYPE);
					
			if(isFineCalculate() && currentGeohash.length()>=6){
				String sixCurrentGeohash = currentGeohash.substring(0, 6);//six
				if(fenceIndexService.findFineFenceCurrentLevel(sixCurrentGeohash, FenceTypeEnum.GEOMETRYFENCETYPE)){
					//current six geohash next FENCETYPE
					Log.d(LOGTAG,"[getNotEqualLastLocationInterval] fine geometry fence index found into 'current six geohash'");
					geometryInterval = Arithmetic.calculateFineWeight(sensor);	
					isFineFind = true;
				}else{					
					List<String> sixFirstList = GeofenceUtils.getFirstRingGeohash(sixCurrentGeohash);
					if(fenceIndexService.findFineFenceFirstLevel(sixFirstList, FenceTypeEnum.GEOMETRYFENCETYPE)){		
						//first ring geohash next FENCETYPE	
						Log.d(LOGTAG,"[getNotEqualLastLocationInterval] fine geometry fence index found into 'current six geohash first ring'");
						geometryInterval = Arithmetic.calculateFineLevel2Weight(sensor);
						isFineFind = true;
					}else{
						Log.d(LOGTAG,"[getNotEqualLastLocationInterval] geometry fence index not into fine");
					}
				}
			}else{
				Log.d(LOGTAG,"[getNotEqualLastLocationInterval] geometry fence index ,not open geohash third cache");
			}
			
			
			// A fine hit takes precedence over every 5-character level.
			if(currentRegion && !isFineFind){
				//current geohash next FENCETYPE
				geometryInterval = Arithmetic.calculateWeight(sensor);
				Log.d(LOGTAG,"[getNotEqualLastLocationInterval] geometry fence index found into 'current five geohash'");
			}else if(!isFineFind){
				//first ring geohash next FENCETYPE						
				List<String> firstList = GeofenceUtils.getFirstRingGeohash(fiveCurrentGeohash);								
				if(fenceIndexService.findFenceFirstLevel(firstList, FenceTypeEnum.GEOMETRYFENCETYPE)){		
					geometryInterval = FenceConfigParams.getInstance().getFenceDistanceIntervalLevel2();
					Log.d(LOGTAG,"[getNotEqualLastLocationInterval] geometry fence index found into 'current five geohash first ring'");
				}else{
					//second ring geohash next FENCETYPE						
					Map<String,String> secondMap = GeofenceUtils.getSecondRingGeohash(fiveCurrentGeohash, firstList);
					Collection<String> secondList = secondMap.values();
					if(fenceIndexService.findFenceSecondLevel(secondList, FenceTypeEnum.GEOMETRYFENCETYPE)){
						geometryInterval = FenceConfigParams.getInstance().getFenceDistanceIntervalLevel3();
						Log.d(LOGTAG,"[getNotEqualLastLocationInterval] geometry fence index found into 'current five geohash second ring'");											
					}else{
						//max geometryInterval							
						geometryInterval = FenceConfigParams.getInstance().getFenceDistanceIntervalMAXLevel();
						Log.d(LOGTAG,"[getNotEqualLastLocationInterval] geometry fence index found into 'max level'");
					}						
				}
			}	
			
		}

				
		// wifiInterval is never assigned on this path, so the wifi entry is always 0 here.
		return new IntervalGroup(wifiInterval,geometryInterval);
	}
	
	@Override
	public void handleInterval(IntervalResult result) {
		if(result != null){
			// Locking gather keeps the read of its current interval and the following set or stop
			// together as one step with respect to other code that locks gather.
			synchronized(gather){
				IntervalGroup lastIntervalGroup = new IntervalGroup(gather.getWifiInterval(),gather.getLocationInterval());
				if(lastIntervalGroup != null){
					Log.d(LOGTAG,"[handleInterval] status and last interval,"+gather.message());
					int thisGeometryInterval = getInterval(result, FenceTypeEnum.GEOMETRYFENCETYPE);
					// Only the geometry entry is compared, against gather's location interval; the
					// wifi entry is ignored here.
					if(thisGeometryInterval != lastIntervalGroup.getGeometryInterval()){			
						// A zero interval or an unstarted location gather stops interval gathering
						// instead of setting it.
						if(thisGeometryInterval>0 && gather.isLocationStart()){
							gather.setGatherInterval(thisGeometryInterval);
						}else{
							gather.stopGatherInterval();
						}									
					}else{
						Log.d(LOGTAG,"[handleInterval] this location interval equal last ");
					}			
				}	
			}	
		}else{
			Log.d(LOGTAG,"[handleInterval] this IntervalGroup null,keep last");
		}
	}	
	
	private int getInterval(IntervalResult result,FenceTypeEnum type){
		int interval = 0;
		// Returns 0 for a null result, a single-type result, or when no entry of the requested
		// type exists.
		if(result != null && type != null && result.getInterval()!=null && !result.isSingleInterval()){
			List<IntervalWrap> list = (List<IntervalWrap>)result.getInterval();
			for(IntervalWrap intervalWrap : list){
				if(intervalWrap.getType() == type){
					interval = intervalWrap.getInterval();	
					break;
				}
			}			
		}
		return interval;
	}
	
	
	
	
	/**
	 * whether open geohash third cache
	 * 
	 * @return
	 */
	private boolean isFineCalculate(){	
		//open geohash 6 cache 
		return FenceConfigParams.getInstance().isOpenGeohashThirdCache();
	}	
	
	
	/**
	 * equal last geohash is geohashnull,equal current geohash.
	 * 
	 * @param currentGeohash
	 * @return
	 */
	private boolean isCheckLocationEquals(String currentGeohash){
		// Only geohashes longer than 8 characters are cut, to the configured length; 5 to 8
		// characters are compared whole against the stored prefix.
		int length = currentGeohash.length();
		if(length>8){
			currentGeohash = currentGeohash.substring(0, FenceConfigParams.getInstance().getLocationEqualGeohashLength());
		}
		Log.d(LOGTAG,"[isCheckLocationEquals] compare eight geohash:current="+currentGeohash+";lastGeohash="+lastGeohash);
		// On the first call there is nothing to compare, so the current geohash is stored and "not
		// equal" is reported.
		if(TextUtils.isEmpty(lastGeohash)){			
			lastGeohash = currentGeohash;		
		}else{
			if(currentGeohash.equals(lastGeohash)){
				return true;
			}
		}	
		clearCount();
		return false;	
	}
	
	private IntervalGroup getEqualLastLocationInterval(String currentGeohash){
		// The shifts double both current intervals, backing off while the position is unchanged.
		// For example, a location interval of 5 becomes 10 before getNextInterval clamps it.
		IntervalGroup lastIntervalGroup = new IntervalGroup(gather.getWifiInterval()<<1,gather.getLocationInterval()<<1);
		clearCount();	
		return lastIntervalGroup;
	}
	
	
	
	private void clearCount(){
		count = 0;
	}
	
	
	/**
	 * A pair of wifi and geometry intervals passed from the level search to getNextInterval.
	 */
	public class IntervalGroup{
		private int wifiInterval = 0;
		private int geometryInterval = 0;
		
		public IntervalGroup(int wifiInterval,int geometryInterval){
			this.geometryInterval = geometryInterval;
			this.wifiInterval = wifiInterval;
		}
		
		public int getWifiInterval() {
			return wifiInterval;
		}

		public int getGeometryInterval() {
			return geometryInterval;
		}

		@Override
		public String toString() {
			return "IntervalGroup [wifiInterval=" + wifiInterval
					+ ", geometryInterval=" + geometryInterval + "]";
		}		
	}

}
