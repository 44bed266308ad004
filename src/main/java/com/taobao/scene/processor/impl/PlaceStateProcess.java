/*
 * Classifies the last cached passive location as near home, near office, both or neither. It uses
 * the POI points from the query under "poi" and GeoUtils distances.
 */
package com.taobao.scene.processor.impl;

import com.taobao.passivelocation.cache.DataCacheCenter;
import com.taobao.passivelocation.domain.LBSDTO;
import com.taobao.scene.components.IContext;
import com.taobao.scene.components.IProcessor;
import com.taobao.scene.components.IQuery;
import com.taobao.scene.dto.Point;
import com.taobao.scene.utils.GeoUtils;

import java.util.Map;

public class PlaceStateProcess extends IProcessor<String> {

    private static final double MAX_DIS = 1000;

    public PlaceStateProcess(String key) {
        super(key);
    }

    @Override
    public String exe(IContext c, IQuery q, Object... os) {

        String result = "NONE";

        LBSDTO lbs = DataCacheCenter.getLastCachedLocation();
        // A missing cached fix or coordinate aborts with an exception instead of returning NONE.
        if (lbs == null || lbs.getLatitude() == null || lbs.getLongitude() == null)
            throw new RuntimeException("passive location disabled!");

        Map<Integer, Point> poiMap = (Map<Integer, Point>) q._query("poi");
        // -1 marks a POI that is absent from the map, so it never passes the >= 0 checks; key 1 is
        // measured as office and key 0 as home.
        double disOffice = -1;
        double disHome = -1;
        if (poiMap.containsKey(1)) {
            disOffice = GeoUtils.DistanceOfTwoPoints(lbs.getLongitude(), lbs.getLatitude(), poiMap.get(1)
                    .getLng(), poiMap.get(1).getLat(), GeoUtils.GaussSphere.WGS84);
        }
        if (poiMap.containsKey(0)) {
            disHome = GeoUtils.DistanceOfTwoPoints(lbs.getLongitude(), lbs.getLatitude(), poiMap.get(0)
                    .getLng(), poiMap.get(0).getLat(), GeoUtils.GaussSphere.WGS84);
        }
        if (disHome >= 0 && disHome < MAX_DIS) {
            result = "HOME";
        }
        if (disOffice >= 0 && disOffice < MAX_DIS) {
            result = "OFFICE";
        }
        // The checks run in order and later ones overwrite: home 300 with office 700 ends as
        // HOME|OFFICE, and home 300 alone ends as HOME.
        if ((disOffice >= 0 && disOffice < MAX_DIS) && (disHome >= 0 && disHome < MAX_DIS)) {
            result = "HOME|OFFICE";
        }

        return result;
    }

}
