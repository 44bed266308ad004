/*
 * Stand-in for the AMap search SDK's route path (com.amap.api.services.route.WalkPath): its steps, as a route answer gives them.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkPath extends Path {
    List<WalkStep> steps = new ArrayList<>();

    public List<WalkStep> getSteps() {
        return steps;
    }
}
