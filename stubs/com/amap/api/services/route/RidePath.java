/*
 * Stand-in for the AMap search SDK's route path (com.amap.api.services.route.RidePath): its steps, as a route answer gives them.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class RidePath extends Path {
    List<RideStep> steps = new ArrayList<>();

    public List<RideStep> getSteps() {
        return steps;
    }
}
