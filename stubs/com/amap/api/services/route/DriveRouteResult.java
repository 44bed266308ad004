/*
 * Stand-in for the AMap search SDK's route answer (com.amap.api.services.route.DriveRouteResult): its paths, as the route search service gives them.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {
    List<DrivePath> paths = new ArrayList<>();

    public List<DrivePath> getPaths() {
        return paths;
    }
}
