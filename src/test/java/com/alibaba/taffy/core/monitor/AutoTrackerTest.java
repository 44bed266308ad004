/*
 * Tracks a page with three stages and a listener that collects reports. The network stage is begun
 * and ended a second time while the render stage is still open, and no report may come out then.
 * Only when render ends does exactly one report arrive, with one item for each of the three
 * stages.
 */
package com.alibaba.taffy.core.monitor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A page's load tracker reports once, when each of its stages has ended. */
@RunWith(RobolectricTestRunner.class)
public class AutoTrackerTest {

    @Test
    public void aStageRunAgainDoesNotEndThePageEarly() {
        final List<Map<String, AutoTracker.TrackItem>> reports = new ArrayList<Map<String, AutoTracker.TrackItem>>();
        // Three stages expected: prepare, network and render.
        AutoTracker tracker = new AutoTracker("Page_Search_Goods_List", 3, new AutoTracker.TrackerListener() {
            @Override
            public void onTrackEnd(String name, Map<String, AutoTracker.TrackItem> datas) {
                reports.add(datas);
            }
        });
        tracker.begin("prepare");
        tracker.end("prepare");
        tracker.begin("network_search_goods");
        tracker.end("network_search_goods");
        tracker.begin("render_search_goods");
        // the next page is asked for before the first one is drawn
        tracker.begin("network_search_goods");
        tracker.end("network_search_goods");
        // Three stage ends so far (prepare and network twice), but render is still open, so there
        // is no report yet.
        assertEquals(0, reports.size());

        tracker.end("render_search_goods");
        assertEquals(1, reports.size());
        // The repeated network stage is one entry, so the map holds three items, not four.
        assertEquals(3, reports.get(0).size());
    }
}
