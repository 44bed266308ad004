/*
 * Stand-in for the AMap search SDK's route path (com.amap.api.services.route.DrivePath): its steps, as a route answer gives them.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DrivePath extends Path {
    List<DriveStep> steps = new ArrayList<>();

    public List<DriveStep> getSteps() {
        return steps;
    }
}
