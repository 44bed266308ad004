/*
 * Stand-in for the AMap search SDK's route answer (com.amap.api.services.route.BusRouteResult): its paths, as the route search service gives them.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult extends RouteResult {
    List<BusPath> paths = new ArrayList<>();

    public List<BusPath> getPaths() {
        return paths;
    }
}
