/*
 * Stand-in for the AMap search SDK's route search (com.amap.api.services.route.RouteSearch): the queries of a walk,
 * ride, drive or bus route between two points. Routes are planned by AMap's route service, which this app cannot
 * reach: each search answers its listener on the main thread with no result and the SDK's network error code.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {
    /** The search SDK's code of a search that could not reach its service. */
    public static final int CODE_NETWORK_EXCEPTION = 1804;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context is ignored in this stub, while the SDK's search uses it to reach AMap's route
     * service.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The query is never read, so its points and options change nothing. The SDK plans the route
     * the query asks for, but this stub answers every query of each kind alike.
     */
    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onWalkRouteSearched(null, CODE_NETWORK_EXCEPTION);
            }
        });
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onRideRouteSearched(null, CODE_NETWORK_EXCEPTION);
            }
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onDriveRouteSearched(null, CODE_NETWORK_EXCEPTION);
            }
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onBusRouteSearched(null, CODE_NETWORK_EXCEPTION);
            }
        });
    }

    private void answer(Runnable answer) {
        if (listener != null) {
            handler.post(answer);
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedByPoints;
        final List<List<LatLonPoint>> avoidPolygons;
        final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final String city;
        final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }
    }
}
