/*
 * Chooses how long to wait before the next location check from how close the device is to the
 * nearest circular fence border. Each distance is AMap's straight-line distance between fence
 * center and location, minus the fence radius, made non-negative.
 */
package com.taobao.nativefence.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.taobao.nativefence.pojo.NativeFenceCircleInfoDO;
import com.taobao.nativefence.pojo.NativeFenceDO;
import com.taobao.tao.log.TLog;

import java.util.List;

public class NativeFenceUtil {

    private static float calcDistance(double lat1, double lng1, double lat2, double lng2) {

        LatLng l1 = new LatLng(lat1, lng1);
        LatLng l2 = new LatLng(lat2, lng2);

        return AMapUtils.calculateLineDistance(l1, l2);
    }

    // distance from the location to the fence border, always non-negative
    private static float calcDistanceWithFence(NativeFenceCircleInfoDO circleInfoDO, AMapLocation amapLocation) {

        float distance = 0f;

        if (null == circleInfoDO || null == amapLocation) {
            TLog.loge("lbs_nf_NativeFenceUtil", "circleInfoDO == null || amapLocation == null");
        } else {
            // Inside the fence the center distance is below the radius, e.g. 80 - 100 = -20, which
            // the next step flips to 20.
            distance = calcDistance(circleInfoDO.lat, circleInfoDO.lng, amapLocation.getLatitude(), amapLocation.getLongitude()) - circleInfoDO.radius;
            if (!(distance > 0f)) {
                distance = -distance;
            }
        }

        return distance;
    }

    public static long getInterval(List<NativeFenceDO> fenceDOs, AMapLocation amapLocation) {
        long interval = 15 * 60 * 1000;

        // Missing fences or a missing location give the shortest wait, 30 seconds.
        if (ListUtils.isEmpty(fenceDOs) || null == amapLocation) {
            interval = 30 * 1000;// no fence or no location
        } else {
            // Fences without a circle are skipped; if all are, minDistance stays at
            // Float.MAX_VALUE and the 60-minute branch applies.
            float minDistance = Float.MAX_VALUE;
            for (NativeFenceDO fenceDO : fenceDOs) {
                if (null == fenceDO || null == fenceDO.circle) {
                    continue;
                }

                float distance = calcDistanceWithFence(fenceDO.circle, amapLocation);
                if (distance < minDistance) {
                    minDistance = distance;
                }
            }

            // Effective bands in meters: below 100 gives 15 minutes, below 10000 gives 30 minutes,
            // anything farther 60 minutes; e.g. nearest borders at 250 and 4000 keep 250 and so
            // give 30 minutes.
            if (minDistance < 10) {
                interval = 15 * 60 * 1000;// 15min
            } else if (minDistance < 100) {
                interval = 15 * 60 * 1000;// 15min
            } else if (minDistance < 3000) {
                interval = 30 * 60 * 1000;// 30min
            } else if (minDistance < 10000) {
                interval = 30 * 60 * 1000;// 30min
            } else if (minDistance < 20000) {
                interval = 60 * 60 * 1000;
            } else {
                interval = 60 * 60 * 1000;
            }
        }

        return interval;
    }
}
