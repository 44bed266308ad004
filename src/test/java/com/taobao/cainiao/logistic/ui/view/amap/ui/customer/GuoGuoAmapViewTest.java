/*
 * Builds a GuoGuoAmapView on a bare Robolectric activity and checks the lines and markers it keeps
 * under string keys. The first test passes an arc and a marker line together to drawPolyLines and
 * reads each one back with getNormalLine: the arc right away, and the marker line's remaining and
 * covered parts under its key plus the two TRACE_ suffixes. The marker line's move is timed, so
 * the test advances the main looper's clock past the move duration before it expects the covered
 * line and the end marker. The second test adds two markers that share one view and checks that
 * each can be looked up by its own key.
 */
package com.taobao.cainiao.logistic.ui.view.amap.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.taobao.cainiao.logistic.ui.view.amap.model.AmapMarker;
import com.taobao.cainiao.logistic.ui.view.amap.model.LineModel;
import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import tb.AmapMarkerView;

/**
 * The detail page's map widget draws its lines: an arc bent through its pass point, and a marker
 * line that grows behind its moving marker and puts the end marker down when the move ends.
 */
@RunWith(RobolectricTestRunner.class)
public class GuoGuoAmapViewTest {

    @Test
    public void drawsArcThroughPassPointAndGrowsMarkerLineToItsEndMarker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuoGuoAmapView mapView = new GuoGuoAmapView(activity);

        LineModel arc = new LineModel();
        arc.type = LineModel.TYPE_ARC;
        arc.key = "arc";
        arc.points = Arrays.asList(new LatLng(30, 120), new LatLng(31, 121));
        LineModel route = new LineModel();
        route.type = LineModel.TYPE_MARKER;
        route.key = "route";
        route.iconResId = R.drawable.logistic_detail_partical_snow;
        route.colors = Arrays.asList(0xff999999, 0xff3377ff);
        route.moveDuration = 300;
        route.points = Arrays.asList(new LatLng(30, 120), new LatLng(30.5, 120.5), new LatLng(31, 121));
        // A one-slot array lets the anonymous marker view record what it is asked to add; it stays
        // null until the end marker is placed.
        final AmapMarker[] placed = new AmapMarker[1];
        route.endMarker = new AmapMarker();
        // A stub marker view: addMarker records its argument, and the other methods do nothing.
        route.endMarker.markerEntity = new AmapMarkerView() {
            public void addMarker(AmapMarker marker) {
                placed[0] = marker;
            }

            public Object getMarkerEntity() {
                return null;
            }

            public void bindMapView(GuoGuoAmapView view) {
            }

            public void destroy() {
            }
        };
        mapView.drawPolyLines(Arrays.asList(arc, route));

        // The arc keeps its two given points as its first and last points.
        List<LatLng> arcPoints = mapView.getNormalLine("arc").getPoints();
        assertEquals(new LatLng(30, 120), arcPoints.get(0));
        assertEquals(new LatLng(31, 121), arcPoints.get(arcPoints.size() - 1));
        // halfway the arc passes the pass point: the midpoint moved by 0.08 x (1 + 1) degrees
        LatLng middle = arcPoints.get(arcPoints.size() / 2);
        // The straight midpoint (30.5, 120.5) plus 0.16 on each axis gives (30.66, 120.66),
        // checked to within 1e-9.
        assertEquals(30.66, middle.latitude, 1e-9);
        assertEquals(120.66, middle.longitude, 1e-9);

        // Before any time passes, the remaining part holds all three route points, the covered
        // part does not exist yet, and no end marker has been handed over.
        assertEquals(3, mapView.getNormalLine("route" + GuoGuoAmapView.TRACE_UNACROSS_LINE_ID).getPoints().size());
        assertNull(mapView.getNormalLine("route" + GuoGuoAmapView.TRACE_ACROSS_LINE_ID));
        assertNull(placed[0]);

        // 400 ms is more than the 300 ms moveDuration, so the move has finished: the covered part
        // equals the whole route, and the end marker went to its view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(route.points, mapView.getNormalLine("route" + GuoGuoAmapView.TRACE_ACROSS_LINE_ID).getPoints());
        assertSame(route.endMarker, placed[0]);
    }

    @Test
    public void markersOfOneViewAtPointsWithEqualCoordinateSumsAreKeptApart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuoGuoAmapView mapView = new GuoGuoAmapView(activity);
        AmapMarkerView station = new AmapMarkerView() {
            public void addMarker(AmapMarker marker) {
            }

            public Object getMarkerEntity() {
                return null;
            }

            public void bindMapView(GuoGuoAmapView view) {
            }

            public void destroy() {
            }
        };
        AmapMarker start = new AmapMarker();
        start.markerEntity = station;
        start.latitude = 30;
        start.longitude = 121;
        // The two coordinate pairs sum to 151 each (30+121 and 31+120), and both markers share one
        // view, which is the case the test name targets.
        AmapMarker end = new AmapMarker();
        end.markerEntity = station;
        end.latitude = 31;
        end.longitude = 120;
        // The test never sets key itself, so the lookups below use whatever key addMapMarker
        // leaves on each marker; each lookup must return its own marker.
        mapView.addMapMarker(start, null);
        mapView.addMapMarker(end, null);

        assertSame(start, mapView.getAMapMarker(start.key));
        assertSame(end, mapView.getAMapMarker(end.key));
    }
}
