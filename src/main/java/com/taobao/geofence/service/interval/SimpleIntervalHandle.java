/*
 * Picks a single gather interval for iBeacon or wifi fence events and applies it to the matching
 * interval on Gather. If TimeBase reports remaining still time, that value, raised to the
 * configured minimum, is used. Otherwise a sensor-based weight is clamped to the min/max range,
 * and any exception falls back to the maximum. handleInterval writes the value only when it
 * differs from the current one, is positive, and the matching gather has started.
 */
package com.taobao.geofence.service.interval;

import com.taobao.geofence.config.FenceConfigParams;
import com.taobao.geofence.service.FenceIndexService;
import com.taobao.geofence.service.Gather;
import com.taobao.geofence.service.Sensor;
import com.taobao.geofence.service.algorithm.Arithmetic;
import com.taobao.geofence.service.user.TimeBase;
import com.taobao.geofence.util.Constants.FenceTypeEnum;
import com.taobao.geofence.util.Constants.IntervalTypeEnum;
import com.taobao.passivelocation.utils.Log;

public class SimpleIntervalHandle extends AbstractIntervalHandle implements
		IntervalHandle {

	private static final String LOGTAG = "lbs_sdk.fence_SimpleIntervalHandle";

	public SimpleIntervalHandle(Gather gather, Sensor sensor, FenceIndexService fenceIndexService) {
		super(gather, sensor, fenceIndexService);
	}

	@Override
	public IntervalResult getNextInterval(IntervalEvent event) {
		if(event == null){
			Log.w(LOGTAG,"event null");
			return null;
		}else{
			Log.d(LOGTAG,"[getNextInterval] begin "+event);
		}			
		int interval = 0;
		try {
			// Any other event type keeps interval 0.
			if (event.getType() == FenceTypeEnum.IBEACONTYPE ||
				event.getType() == FenceTypeEnum.WIFIFENCETYPE) {
				//get timer still remain time
				int stillRemain = TimeBase.getInstance().getStillRemainTime();
				Log.d(LOGTAG,"[getNextInterval] getStillRemainTime ="+stillRemain+ " minute");
				if(stillRemain>0){
					// The still-remain path is only floored, never capped. For example, with a
					// minimum of 3, a value of 1 becomes 3 and a value of 100 stays 100.
					interval = Math.max(stillRemain,FenceConfigParams.getInstance().getFenceSimpleIntervalMINLevel());
				}else{
					interval = Arithmetic.calculateBeaconWeight(sensor);	
					//interval min level
					interval = Math.max(interval,FenceConfigParams.getInstance().getFenceSimpleIntervalMINLevel());
					//interval max level
					interval = Math.min(interval,FenceConfigParams.getInstance().getFenceSimpleIntervalMAXLevel());				
					Log.d(LOGTAG,"[getNextInterval] get calculate interval="+interval+ " minute");
				}	
			}			
		} catch (Exception e) {
			Log.e(LOGTAG,"getNextInterval error",e);
			//max level 
			interval = FenceConfigParams.getInstance().getFenceSimpleIntervalMAXLevel();
		}
		// The result carries the event's own type so that handleInterval can route it to the
		// beacon or wifi setter.
		return new IntervalResult(IntervalTypeEnum.SINGLETYPE,
				new IntervalWrap(event.getType(), interval));
	}

	@Override
	public void handleInterval(IntervalResult intervalResult) {
		if(intervalResult == null){
			Log.w(LOGTAG,"result null");
			return ;
		}else{
			Log.d(LOGTAG,"[handleInterval] begin "+intervalResult);
		}
		int lastInterval,thisInterval;
		if(intervalResult.getType() == IntervalTypeEnum.SINGLETYPE){
			Object object = intervalResult.getInterval();
			if(object != null && object instanceof IntervalWrap){
				IntervalWrap intervalWarp = (IntervalWrap)object;
				if(intervalWarp.getType() == FenceTypeEnum.IBEACONTYPE){					
					lastInterval = gather.getBeaconInterval();
					thisInterval = intervalWarp.getInterval();
					// Gather stays unchanged when the interval is the same, is 0, or beacon
					// gathering has not started.
					if(lastInterval!=thisInterval && thisInterval>0 && gather.isBeaconStart()){
						gather.setBeaconInterval(thisInterval);
					}else{
						Log.i(LOGTAG,"both equal lastInterval="+lastInterval+",thisInterval="+thisInterval);
					}					
				}else if(intervalWarp.getType() == FenceTypeEnum.WIFIFENCETYPE){
					lastInterval = gather.getWifiInterval();
					thisInterval = intervalWarp.getInterval();
					// Same rule as the beacon branch, checked against the wifi interval and the
					// wifi start state.
					if(lastInterval!=thisInterval && thisInterval>0 && gather.isWifiStart()){
						gather.setWifiInterval(thisInterval);
					}else{
						Log.i(LOGTAG,"both equal lastInterval="+lastInterval+",thisInterval="+thisInterval);
					}					
				}else{
					Log.w(LOGTAG,"FenceTypeEnum not support "+intervalWarp.getType());
				}	
								
			}else{
				Log.w(LOGTAG,"object is not IntervalWrap type");
			}			
		}else{
			// Multiple-type results, such as those from LocationIntervalHandle, are not handled
			// here.
			Log.w(LOGTAG,"IntervalTypeEnum is not single type");
		}		

	}

}
