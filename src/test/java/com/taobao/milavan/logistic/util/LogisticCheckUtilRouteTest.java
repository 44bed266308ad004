/*
 * Tests LogisticCheckUtil's route helpers as plain JUnit, without Robolectric. It parses route
 * legs from "lng,lat;lng,lat" strings and merges start, middle and end points into one list. It
 * also picks indexes along a path by distance. The point helper builds latitude/longitude entities
 * for the merge calls.
 */
package com.taobao.milavan.logistic.util;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;
import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailGaodeEntity;
import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailLatLngEntity;
import com.taobao.milavan.logistic.response.model.PolyLineInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The route rules the logistics map draws its walked, animated and unwalked lines by. */
public class LogisticCheckUtilRouteTest {

    private static LogisticDetailLatLngEntity point(double lat, double lng) {
        LogisticDetailLatLngEntity point = new LogisticDetailLatLngEntity();
        point.cityLat = lat;
        point.cityLng = lng;
        return point;
    }

    @Test
    public void routeLegsAndPointsParseInOrder() {
        PolyLineInfo leg = new PolyLineInfo();
        // The middle item "broken" is not a coordinate pair. The expected count of two shows it is
        // skipped while the other pairs keep their order.
        leg.polylines = "120.1,30.2;broken;120.3,30.4";
        leg.totalDistnce = "2500";
        LogisticDetailGaodeEntity parsed = LogisticCheckUtil.parseGaodeRoutes(Arrays.asList(leg)).get(0);
        // the route service writes longitude first
        assertEquals(2, parsed.polylineList.size());
        // Pairs are read longitude first, so "120.1,30.2" gives latitude 30.2 and "120.3,30.4"
        // gives longitude 120.3.
        assertEquals(30.2, parsed.polylineList.get(0).latitude, 1e-9);
        assertEquals(120.3, parsed.polylineList.get(1).longitude, 1e-9);
        assertEquals("2500", parsed.totalDistnce);

        LogisticDetailLatLngEntity start = point(30, 120);
        LogisticDetailLatLngEntity end = point(31, 121);
        // The second argument is null and the middle list has two points, the second at (0,0). The
        // result has exactly three entries with start first and end last, so only one middle point
        // survives.
        List<LogisticDetailLatLngEntity> merged = LogisticCheckUtil.merge(start, null,
                Arrays.asList(point(30.5, 120.5), point(0, 0)), end);
        assertEquals(Arrays.asList(start, merged.get(1), end), merged);
        // parse takes the merged list wrapped in an Object array and yields three entries for the
        // three merged points.
        assertEquals(3, LogisticCheckUtil.parse(new Object[]{merged}).size());
    }

    @Test
    public void pathsSplitAtDistancesFromTheirEnds() {
        // four points about 960 m apart along a parallel
        List<LatLng> path = Arrays.asList(new LatLng(30, 120), new LatLng(30, 120.01),
                new LatLng(30, 120.02), new LatLng(30, 120.03));
        // Adjacent points are 0.01° of longitude apart at latitude 30, about 960 m each. 1500 m is
        // about 1.6 gaps, so it falls between the second and third points, and the two methods
        // return the indexes on either side of it (1 and 2). A distance longer than the whole path
        // gives the first index (0) and the last (3).
        assertEquals(1, LogisticCheckUtil.findIndexByDistance(path, 1500));
        assertEquals(0, LogisticCheckUtil.findIndexByDistance(path, 100000));
        assertEquals(2, LogisticCheckUtil.findIndexByLength(path, 1500));
        assertEquals(3, LogisticCheckUtil.findIndexByLength(path, 100000));
    }
}
