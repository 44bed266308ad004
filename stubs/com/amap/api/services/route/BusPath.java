/*
 * Stand-in for the AMap search SDK's route path (com.amap.api.services.route.BusPath): its steps, as a route answer gives them.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusPath extends Path {
    List<BusStep> steps = new ArrayList<>();

    public List<BusStep> getSteps() {
        return steps;
    }
}
