/*
 * Stand-in for the AMap search SDK's route answer (com.amap.api.services.route.RideRouteResult): its paths, as the route search service gives them.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class RideRouteResult extends RouteResult {
    List<RidePath> paths = new ArrayList<>();

    public List<RidePath> getPaths() {
        return paths;
    }
}
