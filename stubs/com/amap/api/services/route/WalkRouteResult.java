/*
 * Stand-in for the AMap search SDK's route answer (com.amap.api.services.route.WalkRouteResult): its paths, as the route search service gives them.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult extends RouteResult {
    List<WalkPath> paths = new ArrayList<>();

    public List<WalkPath> getPaths() {
        return paths;
    }
}
