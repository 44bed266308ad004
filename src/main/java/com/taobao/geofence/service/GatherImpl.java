/*
 * Implements Gather by switching platform collection on and off: location through
 * MultipleLocationRequest sampling, and Wi-Fi and beacon through the collection manager from
 * FenceEvn, each under its own listener token. Each start, stop and set method first checks a
 * volatile running flag and acts only on a real state change, logging and returning otherwise.
 * Each also catches Exception, so a failing call is logged instead of reaching the caller.
 * Intervals arrive in minutes and are converted per call, and beacon scans are filtered by the
 * UUID set read live from FenceIndexService.
 */
package com.taobao.geofence.service;

import com.taobao.collection.common.Code;
import com.taobao.collection.common.SwitchOption;
import com.taobao.collection.manager.ICollectionManager;
import com.taobao.geofence.FenceEvn;
import com.taobao.geofence.config.FenceConfigParams;
import com.taobao.passivelocation.gathering.MultipleLocationRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GatherImpl implements Gather
{
    private MultipleLocationRequest multipleLocationRequest;
    private FenceIndexService fenceIndexService;

    public GatherImpl(MultipleLocationRequest multipleLocationRequest, FenceIndexService fenceIndexService)
    {
        this.multipleLocationRequest = multipleLocationRequest;
        this.fenceIndexService = fenceIndexService;
    }
    /**
     * Running flags are written inside the start, stop and set methods and read without locking by
     * the is... getters and by GatherControl.
     */
    private volatile boolean isLocationStart;
    private volatile boolean isWifiStart;
    private volatile boolean isBecaonStart;
    /**
     * Last interval applied, in minutes. It is 0 after a stop and until the matching set method
     * succeeds, even while collection is running.
     */
    private int locationInterval;
    private int wifiInterval;
    private int beaconInterval;

    /**
     * Only retunes location sampling that is already marked as started; a call before
     * startGatherInterval is logged and ignored. The minutes are converted to milliseconds, so 5
     * becomes 300000, and accuracy is read from FenceConfigParams on each call.
     */
    @Override
    public synchronized void setGatherInterval(int interval)
    {
        try
        {
            if (isLocationStart)
            {
                multipleLocationRequest.startLocationSampling(interval * 60000L,
                    FenceConfigParams.getInstance().getAccuracy());
                // Recorded only after the sampling call returns, so a call that throws leaves the
                // previous value.
                locationInterval = interval;
                com.taobao.passivelocation.utils.Log.i("lbs_sdk.fence_GatherImpl", "[setGatherInterval] set location gather minute interval=" + interval
                        + ",accuracy=" + FenceConfigParams.getInstance().getAccuracy());
            }
            else
            {
                com.taobao.passivelocation.utils.Log.w("lbs_sdk.fence_GatherImpl", "[setGatherInterval] location gather isLocationStart false");
            }
        }
        catch (Exception e)
        {
            com.taobao.passivelocation.utils.Log.e("lbs_sdk.fence_GatherImpl", "[setGatherInterval]  error", e);
        }
    }

    /**
     * Stops sampling and clears the flag and interval. If stopLocationSampling throws, the flag
     * stays true and a later stop tries again.
     */
    @Override
    public synchronized void stopGatherInterval()
    {
        try
        {
            if (isLocationStart)
            {
                multipleLocationRequest.stopLocationSampling();
                isLocationStart = false;
                locationInterval = 0;
                com.taobao.passivelocation.utils.Log.i("lbs_sdk.fence_GatherImpl", "[stopGatherInterval] stop location gather interval");
            }
            else
            {
                com.taobao.passivelocation.utils.Log.w("lbs_sdk.fence_GatherImpl", "[stopGatherInterval] stop GatherInterval isLocationStart is false");
            }
        }
        catch (Exception e)
        {
            com.taobao.passivelocation.utils.Log.e("lbs_sdk.fence_GatherImpl", "[stopGatherInterval]  error", e);
        }
    }

    /**
     * Only marks location as started and makes no sampling request, so sampling begins with the
     * next setGatherInterval.
     */
    @Override
    public synchronized void startGatherInterval()
    {
        try
        {
            if (!isLocationStart)
            {
                isLocationStart = true;
                com.taobao.passivelocation.utils.Log.i("lbs_sdk.fence_GatherImpl", "[startGatherInterval] start location gather interval");
            }
            else
            {
                com.taobao.passivelocation.utils.Log.w("lbs_sdk.fence_GatherImpl", "[startGatherInterval]  isLocationStart is true");
            }
        }
        catch (Exception e)
        {
            com.taobao.passivelocation.utils.Log.e("lbs_sdk.fence_GatherImpl", "[startGatherInterval]  error", e);
        }
    }

    /**
     * Switches Wi-Fi collection on under the Wi-Fi listener token, with interval 0 and the
     * active_scan feature. The flag is set only after modifiy returns, so a failed call leaves it
     * false and a later start retries.
     */
    @Override
    public synchronized void startWifiInterval()
    {
        try
        {
            if (!isWifiStart)
            {
                ICollectionManager collectionManager = FenceEvn.getCollectionManager();
                Code code = new Code();
                code.setModuleToken(FenceEvn.getWifiListenerCode());
                SwitchOption so = new SwitchOption(SwitchOption.CollectionType.WIFI, true);
                so.setInterval(0);
                Map<String, Object> feature = new HashMap<String, Object>();
                feature.put("active_scan", Boolean.TRUE);
                so.setFeature(feature);
                com.taobao.passivelocation.utils.Log.i("lbs_sdk.fence_GatherImpl", "[startWifiInterval] start wifi passive receive");

                collectionManager.modifiy(code, so);
                isWifiStart = true;
            }
            else
            {
                com.taobao.passivelocation.utils.Log.w("lbs_sdk.fence_GatherImpl", "[startWifiInterval] isWifiStart is true");
            }
        }
        catch (Exception e)
        {
            com.taobao.passivelocation.utils.Log.e("lbs_sdk.fence_GatherImpl", "[startWifiInterval] error", e);
        }
    }

    /**
     * Sends a new enabled Wi-Fi option whose interval is the minute value times 60, so 5 becomes
     * 300. This option carries no feature map, unlike the one built in startWifiInterval.
     */
    @Override
    public synchronized void setWifiInterval(int wifiInterval)
    {
        try
        {
            if (isWifiStart)
            {
                ICollectionManager collectionManager = FenceEvn.getCollectionManager();
                Code code = new Code();
                code.setModuleToken(FenceEvn.getWifiListenerCode());
                SwitchOption so = new SwitchOption(SwitchOption.CollectionType.WIFI, true);
                so.setInterval(wifiInterval * 60);
                com.taobao.passivelocation.utils.Log.i("lbs_sdk.fence_GatherImpl", "[setWifiInterval] set wifi minute interval=" + wifiInterval);
                collectionManager.modifiy(code, so);
                // Stored only after modifiy returns, so getWifiInterval shows the last value the
                // manager accepted.
                this.wifiInterval = wifiInterval;
            }
            else
            {
                com.taobao.passivelocation.utils.Log.w("lbs_sdk.fence_GatherImpl", "[setWifiInterval] isWifiStart false");
            }
        }
        catch (Exception e)
        {
            com.taobao.passivelocation.utils.Log.e("lbs_sdk.fence_GatherImpl", "[setWifiInterval]  error", e);
        }
    }

    /**
     * Sends a disabled Wi-Fi option under the same token. The flag and interval are reset only
     * after modifiy returns, so a throwing call leaves Wi-Fi marked as running.
     */
    @Override
    public synchronized void stopWifiInterval()
    {
        try
        {
            if (isWifiStart)
            {
                ICollectionManager collectionManager = FenceEvn.getCollectionManager();
                Code code = new Code();
                code.setModuleToken(FenceEvn.getWifiListenerCode());
                SwitchOption so = new SwitchOption(SwitchOption.CollectionType.WIFI, false);
                collectionManager.modifiy(code, so);
                isWifiStart = false;
                wifiInterval = 0;
                com.taobao.passivelocation.utils.Log.i("lbs_sdk.fence_GatherImpl", "[stopWifiInterval] stop wifi interval");
            }
            else
            {
                com.taobao.passivelocation.utils.Log.w("lbs_sdk.fence_GatherImpl", "[stopWifiInterval] isWifiStart false");
            }
        }
        catch (Exception e)
        {
            com.taobao.passivelocation.utils.Log.e("lbs_sdk.fence_GatherImpl", "[stopWifiInterval]  error", e);
        }
    }

    @Override
    public boolean isLocationStart()
    {
        return isLocationStart;
    }

    @Override
    public boolean isWifiStart()
    {
        return isWifiStart;
    }

    /**
     * Builds one status line with all three flags and intervals, such as
     * 'GatherImpl:isLocationStart=true;locationInterval=5;...'. The buffer grows past its initial
     * capacity of 20 as needed.
     */
    @Override
    public String message()
    {
        StringBuffer sb = new StringBuffer(20);
        sb.append("GatherImpl:");
        sb.append("isLocationStart=");
        sb.append(isLocationStart);
        sb.append(";");
        sb.append("locationInterval=");
        sb.append(locationInterval);
        sb.append(";");
        sb.append("isWifiStart=");
        sb.append(isWifiStart);
        sb.append(";");
        sb.append("wifiInterval=");
        sb.append(wifiInterval);
        sb.append(";");
        sb.append("isBecaonStart=");
        sb.append(isBecaonStart);
        sb.append(";");
        sb.append("beaconInterval=");
        sb.append(beaconInterval);
        sb.append(";");
        return sb.toString();
    }

    @Override
    public int getWifiInterval()
    {
        return wifiInterval;
    }

    @Override
    public int getLocationInterval()
    {
        return locationInterval;
    }

    @Override
    public int getBeaconInterval()
    {
        return beaconInterval;
    }

    /**
     * Turns beacon collection on with the current UUID set from FenceIndexService as the uuid
     * feature, active scanning, interval 0 and a time range of 2000. The set is read at call time,
     * so UUIDs indexed later reach collection only through setBeaconInterval or a stop and new
     * start.
     */
    @Override
    public void startBeaconInterval()
    {
        try
        {
            if (!isBecaonStart)
            {
                ICollectionManager collectionManager = FenceEvn.getCollectionManager();
                Code code = new Code();
                code.setModuleToken(FenceEvn.getBeaconListenerCode());
                SwitchOption so = new SwitchOption(SwitchOption.CollectionType.BEACON, true);
                Map<String, Object> feature = new HashMap<String, Object>();
                feature.put("uuid", getUUID());
                feature.put("active_scan", Boolean.TRUE);
                so.setFeature(feature);
                so.setInterval(0);
                so.setTimeRange(2000);
                collectionManager.modifiy(code, so);
                // Set after modifiy succeeds, so a failed start can be retried.
                isBecaonStart = true;
                com.taobao.passivelocation.utils.Log.i("lbs_sdk.fence_GatherImpl", "[startBeaconInterval] start beacon passive receive");
            }
            else
            {
                com.taobao.passivelocation.utils.Log.w("lbs_sdk.fence_GatherImpl", "[startBeaconInterval] isBecaonStart is true");
            }
        }
        catch (Exception e)
        {
            com.taobao.passivelocation.utils.Log.e("lbs_sdk.fence_GatherImpl", "[startBeaconInterval] error", e);
        }
    }

    /**
     * Sends a disabled beacon option under the beacon token, and resets the flag and interval only
     * after modifiy returns, as stopWifiInterval does.
     */
    @Override
    public void stopBeaconInterval()
    {
        try
        {
            if (isBecaonStart)
            {
                ICollectionManager collectionManager = FenceEvn.getCollectionManager();
                Code code = new Code();
                code.setModuleToken(FenceEvn.getBeaconListenerCode());
                SwitchOption so = new SwitchOption(SwitchOption.CollectionType.BEACON, false);
                collectionManager.modifiy(code, so);
                isBecaonStart = false;
                beaconInterval = 0;
                com.taobao.passivelocation.utils.Log.i("lbs_sdk.fence_GatherImpl", "[stopBeaconInterval] stop beacon interval");
            }
            else
            {
                com.taobao.passivelocation.utils.Log.w("lbs_sdk.fence_GatherImpl", "[stopBeaconInterval] isBecaonStart false");
            }
        }
        catch (Exception e)
        {
            com.taobao.passivelocation.utils.Log.e("lbs_sdk.fence_GatherImpl", "[stopBeaconInterval]  error", e);
        }
    }

    /**
     * Re-sends the enabled beacon option with the current UUID set and the minute value times 60,
     * so 2 becomes 120. This feature map holds only uuid, without active_scan.
     */
    @Override
    public void setBeaconInterval(int beaconInterval)
    {
        try
        {
            if (isBecaonStart)
            {
                ICollectionManager collectionManager = FenceEvn.getCollectionManager();
                Code code = new Code();
                code.setModuleToken(FenceEvn.getBeaconListenerCode());
                SwitchOption so = new SwitchOption(SwitchOption.CollectionType.BEACON, true);
                Map<String, Object> feature = new HashMap<String, Object>();
                feature.put("uuid", getUUID());
                so.setFeature(feature);
                so.setInterval(beaconInterval * 60);
                so.setTimeRange(2000);
                collectionManager.modifiy(code, so);
                this.beaconInterval = beaconInterval;
                com.taobao.passivelocation.utils.Log.i("lbs_sdk.fence_GatherImpl", "[setBeaconInterval] set beacon minute interval=" + beaconInterval);
            }
            else
            {
                com.taobao.passivelocation.utils.Log.w("lbs_sdk.fence_GatherImpl", "[setBeaconInterval] isBecaonStart false");
            }
        }
        catch (Exception e)
        {
            com.taobao.passivelocation.utils.Log.e("lbs_sdk.fence_GatherImpl", "[setBeaconInterval]  error", e);
        }
    }

    @Override
    public boolean isBeaconStart()
    {
        return isBecaonStart;
    }

    /**
     * Reads the set on every call instead of keeping it, so a set replaced by
     * FenceIndexService.clearIndex is picked up on the next call.
     */
    private Set<String> getUUID()
    {
        return fenceIndexService.getUuidList();
    }

}
