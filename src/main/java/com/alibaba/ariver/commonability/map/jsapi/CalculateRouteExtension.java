/*
 * Exposes a bridge action that plans a route between two coordinates taken from the request, using
 * the AMap route search service, and answers with distance and duration as JSON. calculateRoute
 * reads the points and options, picks walk, ride, drive or bus, registers one listener and starts
 * one asynchronous query. The matching *RouteSearched handler later turns the SDK result into
 * totals and, when exportDetail is true, a pathArray of per-path sections. Every handler finishes
 * through sendRouteResult, which merges that detail with the success fields and answers the bridge
 * callback. The export and getPolyline helpers flatten SDK point and station lists into strings
 * and arrays for the detail.
 */
package com.alibaba.ariver.commonability.map.jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RailwayStationItem;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

import tb.CollectionUtils;
import tb.ComponentRegistry;

/**
 * Bridge extension with no instance fields; each call builds its own RouteSearch and listener, so
 * concurrent calls share no state and each answers its own callback.
 */
public class CalculateRouteExtension extends SimpleBridgeExtension {

    /**
     * Action name bound by the ActionFilter below; the front end must call exactly this string to
     * reach calculateRoute.
     */
    public static final String ACTION_CALCULATE_ROUTE = "calculateRoute";

    static {
        ComponentRegistry.register(-444018440);
    }

    /**
     * Validates the context, builds start and end points, then starts exactly one asynchronous
     * query and returns at once; the answer is sent later from a listener callback, not from this
     * method.
     */
    @ActionFilter(ACTION_CALCULATE_ROUTE)
    public void calculateRoute(@BindingApiContext ApiContext apiContext,
                               @BindingRequest final JSONObject request,
                               @BindingCallback final BridgeCallback callback) {
        // Without an application context no RouteSearch can be built, so the call fails
        // immediately with UNKNOWN_ERROR and no query starts.
        Context context = apiContext.getAppContext();
        if (context == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            // Context is null
            return;
        }
        // The points are built before the search type is checked, so every route type uses the
        // same startLat/startLng and endLat/endLng fields.
        LatLonPoint startPoint = parseStartPoint(request);
        LatLonPoint endPoint = parseEndPoint(request);
        String searchType = request.getString("searchType");
        // Missing or empty searchType means walking; any other unknown value also ends up walking
        // through the default branch of the switch.
        if (TextUtils.isEmpty(searchType)) {
            searchType = "walk";
        }
        RouteSearch routeSearch = new RouteSearch(context);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // The listener must be set before any calculate*Asyn call so the result has somewhere to
        // go; each callback passes along the original request (for exportDetail) and the bridge
        // callback.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
                // Only the handler for the type that was actually queried is expected to fire, and
                // it sends the single response for this call.
                busRouteSearched(request, callback, busRouteResult, errorCode);
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                driveRouteSearched(request, callback, driveRouteResult, i);
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                walkRouteSearched(request, callback, walkRouteResult, i);
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                rideRouteSearched(request, callback, rideRouteResult, i);
            }
        });
        // Dispatches on the normalized type; for example "drive" builds a DriveRouteQuery with
        // mode and through points, while "foo" falls to default and runs a walk query.
        switch (searchType) {
            case "ride":
                // Riding uses only the start and end points; mode, city and throughPoints are
                // ignored for this type.
                RouteSearch.RideRouteQuery rideQuery = new RouteSearch.RideRouteQuery(fromAndTo);
                routeSearch.calculateRideRouteAsyn(rideQuery);
                break;
            case "drive":
                RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery(fromAndTo, parseMode(request),
                        parseThroughPoints(request), null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                routeSearch.calculateDriveRouteAsyn(driveQuery);// 异步路径规划驾车模式查询
                break;
            case "bus":
                // Bus queries need the mode, the city string and the nightBus flag, all read
                // straight from the request with no defaults applied here.
                RouteSearch.BusRouteQuery busQuery = new RouteSearch.BusRouteQuery(fromAndTo, parseMode(request), getCity(request), parseNightBus(request));
                routeSearch.calculateBusRouteAsyn(busQuery);
                break;
            case "walk":
            default:
                // The walk case shares its body with default, so a walk query runs for "walk", an
                // empty type and any unrecognized type alike.
                RouteSearch.WalkRouteQuery walkQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
                routeSearch.calculateWalkRouteAsyn(walkQuery);
                break;
        }
    }

    /**
     * Builds the origin from the startLat and startLng request fields, latitude first as
     * LatLonPoint expects.
     */
    private LatLonPoint parseStartPoint(JSONObject request) {
        double startLat = CollectionUtils.getDouble(request, "startLat");
        double startLng = CollectionUtils.getDouble(request, "startLng");
        return new LatLonPoint(startLat, startLng);
    }

    /**
     * Builds the destination from endLat and endLng in the same latitude-then-longitude order.
     */
    private LatLonPoint parseEndPoint(JSONObject request) {
        double endLat = CollectionUtils.getDouble(request, "endLat");
        double endLng = CollectionUtils.getDouble(request, "endLng");
        return new LatLonPoint(endLat, endLng);
    }

    /**
     * Shared by the drive and bus queries; the same integer request field serves as the drive mode
     * or the bus mode, depending on searchType.
     */
    private int parseMode(JSONObject request) {
        return CollectionUtils.getInt(request, "mode");
    }

    /**
     * Read only for bus queries; the raw string is passed on to BusRouteQuery unchanged.
     */
    private String getCity(JSONObject request) {
        return request.getString("city");
    }

    /**
     * Read only for bus queries and passed on as the night-bus argument of BusRouteQuery.
     */
    private int parseNightBus(JSONObject request) {
        return CollectionUtils.getInt(request, "nightBus");
    }

    /**
     * Returns a new list, empty rather than null when throughPoints is absent or empty, so the
     * drive query always gets a list; each entry is an object with lat and lng.
     */
    private List<LatLonPoint> parseThroughPoints(JSONObject request) {
        JSONArray pointArray = request.getJSONArray("throughPoints");
        List<LatLonPoint> throughPoints = new ArrayList<>();
        if (pointArray != null && pointArray.size() > 0) {
            for (int i = 0; i < pointArray.size(); ++i) {
                JSONObject point = pointArray.getJSONObject(i);
                // Each waypoint keeps the array order, so the drive route visits them in the order
                // the caller listed them.
                throughPoints.add(new LatLonPoint(CollectionUtils.getDouble(point, "lat"), CollectionUtils.getDouble(point, "lng")));
            }
        }
        return throughPoints;
    }

    /**
     * Single exit for every handler: builds the response object, merges any detail, then adds the
     * outcome fields and sends it once if a callback exists.
     */
    private void sendRouteResult(BridgeCallback callback, boolean success, float distance, float duration, int errorCode, JSONObject detailResult) {
        JSONObject result = new JSONObject();
        if (detailResult != null && detailResult.size() != 0) {
            // Detail is merged first, so the success, distance, duration and errorCode keys
            // written below overwrite any same-named key in the detail.
            result.putAll(detailResult);
        }
        // A success answer carries distance and duration but no errorCode; a failure answer
        // carries errorCode but no distance or duration.
        if (success) {
            result.put("success", true);
            result.put("distance", distance);
            result.put("duration", duration);
            RVLogger.d("CalculateRouteExtension", "distance = " + distance + " duration = " + duration);
        } else {
            result.put("success", false);
            result.put("errorCode", errorCode);
        }
        // With a null callback the result is built and then dropped; nothing else reports it.
        if (callback != null) {
            callback.sendJSONResponse(result);
        }
    }

    /**
     * Totals come from the first bus path only; the other paths appear only in the exported
     * detail.
     */
    protected void busRouteSearched(JSONObject request, BridgeCallback callback, BusRouteResult busRouteResult, int errorCode) {
        RVLogger.d("CalculateRouteExtension", "busRouteSearched errorCode = " + errorCode);
        JSONObject detailResult = new JSONObject();
        // exportDetail defaults to false, so without it the response holds only the success,
        // distance and duration fields.
        boolean exportDetail = JSONUtils.getBoolean(request, "exportDetail", false);
        JSONArray pathArray;
        float distance = 0;
        float duration = 0;
        boolean success = false;
        // Only code 1000 leads on to reading the result; any other code skips straight to the
        // final send with success false and that code.
        if (errorCode == 1000) {
            if (busRouteResult != null) {
                try {
                    if (busRouteResult.getPaths() != null && busRouteResult.getPaths().size() > 0) {
                        BusPath busPath = busRouteResult.getPaths().get(0);
                        // A null first path is reported as a failure at once, while an empty path
                        // list instead leaves success false and falls through to the send at the
                        // end.
                        if (busPath == null) {
                            sendRouteResult(callback, success, distance, duration, errorCode, detailResult);
                            return;
                        }
                        success = true;
                        distance += busPath.getDistance();
                        duration += busPath.getDuration();
                    }
                } catch (Throwable throwable) {
                    RVLogger.e("CalculateRouteExtension", throwable);
                    sendRouteResult(callback, success, distance, duration, errorCode, detailResult);
                    return;
                }
                // Export errors are caught separately: the totals already computed are still sent
                // as success, but pathArray may be left partly filled because it was attached to
                // the detail before the loop.
                try {
                    if (success && exportDetail) {
                        pathArray = new JSONArray();
                        detailResult.put("pathCount", busRouteResult.getPaths().size());
                        detailResult.put("pathArray", pathArray);
                        for (BusPath busPath : busRouteResult.getPaths()) {
                            JSONArray sectionArray = new JSONArray();
                            // Each bus step may hold any mix of taxi, railway, walk and bus-line
                            // legs; the step totals add up whatever legs are present.
                            for (BusStep step : busPath.getSteps()) {
                                JSONObject stepResult = new JSONObject();
                                sectionArray.add(stepResult);
                                float stepDistance = 0;
                                float stepDuration = 0;
                                // A taxi leg has no polyline of its own, so a two-point line from
                                // origin to destination stands in as its shape.
                                if (step.getTaxi() != null) {
                                    float taxiDistance = step.getTaxi().getDistance();
                                    float taxiDuration = step.getTaxi().getDuration();
                                    List<LatLonPoint> taxiPolyline = new ArrayList<>();
                                    taxiPolyline.add(step.getTaxi().getOrigin());
                                    taxiPolyline.add(step.getTaxi().getDestination());

                                    JSONObject taxiResult = new JSONObject();
                                    taxiResult.put("distance", taxiDistance);
                                    taxiResult.put("duration", taxiDuration);
                                    taxiResult.put("polyline", export(taxiPolyline));
                                    taxiResult.put("sname", step.getTaxi().getmSname());
                                    taxiResult.put("tname", step.getTaxi().getmTname());
                                    stepResult.put("taxi", taxiResult);

                                    stepDistance += taxiDistance;
                                    stepDuration += taxiDuration;
                                }
                                if (step.getRailway() != null) {
                                    float railwayDistance = step.getRailway().getDistance();
                                    // Railway time arrives as a string; parseFloat turns something
                                    // unparseable into 0, so that leg then adds nothing to the
                                    // step duration.
                                    float railwayDuration = parseFloat(step.getRailway().getTime());

                                    JSONObject railwayResult = new JSONObject();
                                    railwayResult.put("distance", railwayDistance);
                                    railwayResult.put("duration", railwayDuration);
                                    // The railway polyline joins the station locations from
                                    // departure through via stops to arrival, not a traced track.
                                    railwayResult.put("polyline", export(getPolyline(step.getRailway())));
                                    if (step.getRailway().getDeparturestop() != null) {
                                        railwayResult.put("sname", step.getRailway().getDeparturestop().getName());
                                    }
                                    if (step.getRailway().getArrivalstop() != null) {
                                        railwayResult.put("tname", step.getRailway().getArrivalstop().getName());
                                    }
                                    railwayResult.put("viaStops", exportRailwayStations(step.getRailway().getViastops()));
                                    stepResult.put("railway", railwayResult);

                                    stepDistance += railwayDistance;
                                    stepDuration += railwayDuration;
                                }
                                // A walk leg is exported only when it has at least one sub-step; a
                                // walk object with no steps adds nothing to the step distance or
                                // duration.
                                if (step.getWalk() != null && step.getWalk().getSteps() != null && step.getWalk().getSteps().size() != 0) {
                                    float walkDistance = step.getWalk().getDistance();
                                    float walkDuration = step.getWalk().getDuration();

                                    JSONObject walkResult = new JSONObject();
                                    walkResult.put("distance", walkDistance);
                                    walkResult.put("duration", walkDuration);
                                    walkResult.put("polyline", export(getPolyline(step.getWalk().getSteps())));
                                    stepResult.put("walk", walkResult);

                                    stepDistance += walkDistance;
                                    stepDuration += walkDuration;
                                }

                                // Prefers the full busLines list; when that is null or empty, the
                                // single busLine is wrapped into a one-item list so both shapes
                                // share the loop below.
                                List<RouteBusLineItem> lineItems = null;
                                if (step.getBusLines() != null && step.getBusLines().size() != 0) {
                                    lineItems = step.getBusLines();
                                } else if (step.getBusLine() != null) {
                                    lineItems = new ArrayList<>();
                                    lineItems.add(step.getBusLine());
                                }

                                // Every listed line's distance and duration is added to the bus
                                // subtotal.
                                if (lineItems != null && lineItems.size() != 0) {
                                    float busDistance = 0;
                                    float busDuration = 0;
                                    JSONArray busArray = new JSONArray();
                                    for (RouteBusLineItem routeBusLineItem : lineItems) {
                                        JSONObject busResult = new JSONObject();
                                        busResult.put("distance", routeBusLineItem.getDistance());
                                        busResult.put("duration", routeBusLineItem.getDuration());
                                        busResult.put("polyline", export(routeBusLineItem.getPolyline()));
                                        if (routeBusLineItem.getDepartureBusStation() != null) {
                                            busResult.put("sname", routeBusLineItem.getDepartureBusStation().getBusStationName());
                                        }
                                        if (routeBusLineItem.getArrivalBusStation() != null) {
                                            busResult.put("tname", routeBusLineItem.getArrivalBusStation().getBusStationName());
                                        }
                                        busResult.put("viaStops", exportBusStations(routeBusLineItem.getPassStations()));

                                        busDistance += routeBusLineItem.getDistance();
                                        busDuration += routeBusLineItem.getDuration();

                                        busArray.add(busResult);
                                    }
                                    stepResult.put("bus", busArray);
                                    stepDistance += busDistance;
                                    stepDuration += busDuration;
                                }
                                // The step total is the sum of its legs; for example a 300 m, 240
                                // s walk plus one 2000 m, 600 s bus line gives distance 2300 and
                                // duration 840.
                                stepResult.put("distance", stepDistance);
                                stepResult.put("duration", stepDuration);
                            }
                            JSONObject pathResult = new JSONObject();
                            // Path totals come from the SDK path itself, not from the summed step
                            // values above, so the two need not match.
                            pathResult.put("distance", busPath.getDistance());
                            pathResult.put("duration", busPath.getDuration());
                            pathResult.put("sectionArray", sectionArray);
                            pathArray.add(pathResult);
                        }
                    }
                } catch (Throwable throwable) {
                    RVLogger.e("CalculateRouteExtension", throwable);
                }
            }
        }
        sendRouteResult(callback, success, distance, duration, errorCode, detailResult);
    }

    /**
     * Same flow as the drive handler: reject null or empty path lists, take totals from the first
     * path, then optionally export every path.
     */
    protected void rideRouteSearched(JSONObject request, BridgeCallback callback, RideRouteResult rideRouteResult, int errorCode) {
        // generate stepDetail
        RVLogger.d("CalculateRouteExtension", "rideRouteSearched errorCode = " + errorCode);
        JSONObject stepDetail = new JSONObject();
        boolean exportDetail = JSONUtils.getBoolean(request, "exportDetail", false);
        JSONArray pathArray;
        float distance = 0;
        float duration = 0;
        boolean success = false;
        if (errorCode == 1000) {
            if (rideRouteResult != null) {
                RidePath ridePath;
                try {
                    // A null or empty path list with code 1000 is still reported as a failure
                    // carrying code 1000.
                    if (rideRouteResult.getPaths() == null) {
                        sendRouteResult(callback, success, distance, duration, errorCode, stepDetail);
                        return;
                    }
                    if (rideRouteResult.getPaths().size() <= 0) {
                        sendRouteResult(callback, success, distance, duration, errorCode, stepDetail);
                        return;
                    }
                    ridePath = rideRouteResult.getPaths().get(0);
                } catch (Throwable throwable) {
                    RVLogger.e("CalculateRouteExtension", throwable);
                    sendRouteResult(callback, success, distance, duration, errorCode, stepDetail);
                    return;
                }
                try {
                    // A null first path leaves success false; the export block is skipped and the
                    // final send reports failure.
                    if (ridePath != null) {
                        success = true;
                        distance += ridePath.getDistance();
                        duration += ridePath.getDuration();
                    }
                } catch (Throwable throwable) {
                    RVLogger.e("CalculateRouteExtension", throwable);
                    sendRouteResult(callback, success, distance, duration, errorCode, stepDetail);
                    return;
                }
                try {
                    if (success && exportDetail) {
                        pathArray = new JSONArray();
                        stepDetail.put("pathCount", rideRouteResult.getPaths().size());
                        stepDetail.put("pathArray", pathArray);
                        // Each ride step becomes a section holding its own distance and duration
                        // plus a nested ride object that adds the encoded polyline.
                        for (RidePath path : rideRouteResult.getPaths()) {
                            JSONArray sectionArray = new JSONArray();
                            for (RideStep step : path.getSteps()) {
                                JSONObject stepResult = new JSONObject();
                                stepResult.put("polyline", export(step.getPolyline()));
                                stepResult.put("distance", step.getDistance());
                                stepResult.put("duration", step.getDuration());

                                JSONObject sectionResult = new JSONObject();
                                sectionResult.put("distance", step.getDistance());
                                sectionResult.put("duration", step.getDuration());
                                sectionResult.put("ride", stepResult);
                                sectionArray.add(sectionResult);
                            }
                            JSONObject pathResult = new JSONObject();
                            pathResult.put("distance", path.getDistance());
                            pathResult.put("duration", path.getDuration());
                            pathResult.put("sectionArray", sectionArray);
                            pathArray.add(pathResult);
                        }
                    }
                } catch (Throwable throwable) {
                    RVLogger.e("CalculateRouteExtension", throwable);
                }
            }
        }
        sendRouteResult(callback, success, distance, duration, errorCode, stepDetail);
    }

    /**
     * Totals come from the first drive path; with exportDetail every returned path is listed with
     * its steps.
     */
    protected void driveRouteSearched(JSONObject request, BridgeCallback callback, DriveRouteResult driveRouteResult, int errorCode) {
        // generate stepDetail
        RVLogger.d("CalculateRouteExtension", "driveRouteSearched errorCode = " + errorCode);
        JSONObject stepDetail = new JSONObject();
        JSONArray pathArray;
        boolean exportDetail = JSONUtils.getBoolean(request, "exportDetail", false);
        float distance = 0;
        float duration = 0;
        boolean success = false;
        if (errorCode == 1000) {
            if (driveRouteResult != null) {
                DrivePath drivePath;
                try {
                    // Both the null and the empty path-list cases answer with a failure before any
                    // path is read.
                    if (driveRouteResult.getPaths() == null) {
                        sendRouteResult(callback, success, distance, duration, errorCode, stepDetail);
                        return;
                    }
                    if (driveRouteResult.getPaths().size() <= 0) {
                        sendRouteResult(callback, success, distance, duration, errorCode, stepDetail);
                        return;
                    }
                    drivePath = driveRouteResult.getPaths().get(0);
                } catch (Throwable throwable) {
                    RVLogger.e("CalculateRouteExtension", throwable);
                    sendRouteResult(callback, success, distance, duration, errorCode, stepDetail);
                    return;
                }
                try {
                    // Only a non-null first path sets success; a null one falls through to the
                    // final send as a failure.
                    if (drivePath != null) {
                        success = true;
                        distance += drivePath.getDistance();
                        duration += drivePath.getDuration();
                    }
                } catch (Throwable throwable) {
                    RVLogger.e("CalculateRouteExtension", throwable);
                    sendRouteResult(callback, success, distance, duration, errorCode, stepDetail);
                    return;
                }
                try {
                    if (success && exportDetail) {
                        pathArray = new JSONArray();
                        stepDetail.put("pathCount", driveRouteResult.getPaths().size());
                        stepDetail.put("pathArray", pathArray);
                        for (DrivePath path : driveRouteResult.getPaths()) {
                            JSONArray sectionArray = new JSONArray();
                            // Each drive step becomes a section with distance and duration and a
                            // nested drive object carrying the same numbers plus the polyline
                            // string.
                            for (DriveStep step : path.getSteps()) {
                                JSONObject stepResult = new JSONObject();
                                stepResult.put("polyline", export(step.getPolyline()));
                                stepResult.put("distance", step.getDistance());
                                stepResult.put("duration", step.getDuration());

                                JSONObject sectionResult = new JSONObject();
                                sectionResult.put("distance", step.getDistance());
                                sectionResult.put("duration", step.getDuration());
                                sectionResult.put("drive", stepResult);
                                sectionArray.add(sectionResult);
                            }
                            JSONObject pathResult = new JSONObject();
                            pathResult.put("distance", path.getDistance());
                            pathResult.put("duration", path.getDuration());
                            pathResult.put("sectionArray", sectionArray);
                            pathArray.add(pathResult);
                        }
                    }
                } catch (Throwable throwable) {
                    RVLogger.e("CalculateRouteExtension", throwable);
                }
            }
        }
        sendRouteResult(callback, success, distance, duration, errorCode, stepDetail);
    }

    /**
     * Unlike the other handlers, totals here are summed from the first path's steps rather than
     * taken from path.getDistance(), and success also depends on the result's start and target
     * positions.
     */
    protected void walkRouteSearched(JSONObject request, BridgeCallback callback, WalkRouteResult walkRouteResult, int errorCode) {
        RVLogger.d("CalculateRouteExtension", "walkRouteSearched errorCode = " + errorCode);
        float distance = 0;
        int duration = 0;
        boolean success = false;
        boolean exportDetail = JSONUtils.getBoolean(request, "exportDetail", false);
        JSONObject stepDetail = new JSONObject();
        // Holds the number of paths returned; it is written into the detail as pathCount only when
        // success is true.
        int count = 0;
        if (errorCode == 1000) {
            if (walkRouteResult != null) {
                try {

                    if (walkRouteResult.getPaths() == null) {
                        sendRouteResult(callback, success, distance, duration, errorCode, stepDetail);
                        return;
                    }
                    if (walkRouteResult.getPaths().size() <= 0) {
                        sendRouteResult(callback, success, distance, duration, errorCode, stepDetail);
                        return;
                    }
                    WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    // Success needs both start and target positions; without them the path is not
                    // read and the final send reports failure with code 1000.
                    if (walkRouteResult.getStartPos() != null && walkRouteResult.getTargetPos() != null) {
                        success = true;
                        count = walkRouteResult.getPaths().size();
                        List<WalkStep> walkSteps = walkPath.getSteps();
                        if (walkSteps != null && walkSteps.size() > 0) {
                            // Example: first-path steps of 120 m/90 s and 80 m/60 s give distance
                            // 200 and duration 150.
                            for (WalkStep walkStep : walkSteps) {
                                distance += walkStep.getDistance();
                                duration += walkStep.getDuration();
                            }
                        }
                    }
                    // The export uses each path's own distance and duration, while the top-level
                    // totals come from the step sums above.
                    if (success && exportDetail) {
                        JSONArray pathArray = new JSONArray();
                        stepDetail.put("pathCount", walkRouteResult.getPaths().size());
                        stepDetail.put("pathArray", pathArray);
                        for (WalkPath path : walkRouteResult.getPaths()) {
                            JSONArray sectionArray = new JSONArray();
                            for (WalkStep step : path.getSteps()) {
                                JSONObject stepResult = new JSONObject();
                                stepResult.put("distance", step.getDistance());
                                stepResult.put("duration", step.getDuration());
                                stepResult.put("polyline", export(step.getPolyline()));

                                JSONObject sectionResult = new JSONObject();
                                sectionResult.put("distance", step.getDistance());
                                sectionResult.put("duration", step.getDuration());
                                sectionResult.put("walk", stepResult);
                                sectionArray.add(sectionResult);
                            }
                            JSONObject pathResult = new JSONObject();
                            pathResult.put("distance", path.getDistance());
                            pathResult.put("duration", path.getDuration());
                            pathResult.put("sectionArray", sectionArray);
                            pathArray.add(pathResult);
                        }
                    }
                } catch (Throwable throwable) {
                    RVLogger.e("CalculateRouteExtension", throwable);
                }
            }
        }
        // Adds the walk-specific keys on success; these sit beside the generic distance and
        // duration added by sendRouteResult.
        if (success) {
            stepDetail.put("pathCount", count);
            stepDetail.put("walkDistance", distance);
            stepDetail.put("walkDuration", duration);
            RVLogger.d("CalculateRouteExtension", "walkDistance = " + distance + " walkDuration = " + duration + " pathCount =" + count);
        }
        sendRouteResult(callback, success, distance, duration, errorCode, stepDetail);
    }

    /**
     * Encodes points as "lng,lat" pairs joined by ";" with longitude first; for example (lat 30.1,
     * lng 120.2) then (lat 30.3, lng 120.4) gives "120.2,30.1;120.4,30.3".
     */
    protected String export(List<LatLonPoint> latLonPoints) {
        StringBuilder builder = new StringBuilder();
        String separator = ",";
        String latlngPointSeparator = ";";
        // A null list is treated as empty, so the result is then an empty string rather than an
        // exception.
        for (int i = 0, n = latLonPoints != null ? latLonPoints.size() : 0; i < n; ++i) {
            LatLonPoint point = latLonPoints.get(i);
            // The separator is written before every point except the first, so there is no leading
            // or trailing ";".
            if (i != 0)
                builder.append(latlngPointSeparator);
            builder
                    .append(point.getLongitude())
                    .append(separator)
                    .append(point.getLatitude());
        }
        return builder.toString();
    }

    /**
     * Returns station names in list order; a null or empty list yields an empty array, never null.
     */
    protected JSONArray exportBusStations(List<BusStationItem> busStations) {
        JSONArray array = new JSONArray();
        if (busStations != null && busStations.size() != 0) {
            for (BusStationItem item : busStations) {
                array.add(item.getBusStationName());
            }
        }
        return array;
    }

    /**
     * Railway counterpart of exportBusStations: names in order, with an empty array for a null or
     * empty list.
     */
    protected JSONArray exportRailwayStations(List<RailwayStationItem> busStations) {
        JSONArray array = new JSONArray();
        if (busStations != null && busStations.size() != 0) {
            for (RailwayStationItem item : busStations) {
                array.add(item.getName());
            }
        }
        return array;
    }

    /**
     * Turns a numeric string into a float and returns 0 for anything Float.parseFloat rejects,
     * including null; for example "12.5" gives 12.5 and "abc" gives 0 after logging.
     */
    protected float parseFloat(String f) {
        try {
            return Float.parseFloat(f);
        } catch (Throwable throwable) {
            RVLogger.e("CalculateRouteExtension", throwable);
        }
        return 0;
    }

    /**
     * Builds the railway point list in travel order: departure station, every via stop, then the
     * arrival station, one location each.
     */
    protected List<LatLonPoint> getPolyline(RouteRailwayItem railway) {
        List<RailwayStationItem> stationItems = new ArrayList<>();
        stationItems.add(railway.getDeparturestop());
        stationItems.addAll(railway.getViastops());
        stationItems.add(railway.getArrivalstop());

        List<LatLonPoint> routeLatLonPoints = new ArrayList<>();
        for (RailwayStationItem railwayStationItem : stationItems) {
            routeLatLonPoints.add(railwayStationItem.getLocation());
        }
        return routeLatLonPoints;
    }

    /**
     * Concatenates each walk step's polyline in step order; a null or empty step list yields an
     * empty list.
     */
    protected List<LatLonPoint> getPolyline(List<WalkStep> walkSteps) {
        List<LatLonPoint> routeLatLonPoints = new ArrayList<>();
        if (walkSteps != null && walkSteps.size() != 0) {
            for (WalkStep walkStep : walkSteps) {
                routeLatLonPoints.addAll(walkStep.getPolyline());
            }
        }
        return routeLatLonPoints;
    }

}
