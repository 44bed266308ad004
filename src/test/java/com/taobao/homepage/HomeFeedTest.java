/*
 * Starts the home activity against one answer file holding two containers: homepage_main with one
 * section, and recommend_main with three feed items. Before any push only the section is expected
 * in the list. A drag up on the refresh layout must then bring the three items in, raising the
 * count from 1 to 4. The item cells are marked with the recommend provider.
 */
package com.taobao.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.taobao.gateway.executor.GatewayRequestTask;
import com.taobao.htao.android.homepage.HomepageActivity;
import com.taobao.homepage.view.adapter.HomePageRecyclerAdapter;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The home page's feed (RecommendDataSource): a push at the end of the page's list asks the
 * gateway for the feed container (answered from -Dmtop.response.dir), whose items follow the
 * page's sections as feed cells.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    /**
     * Polls up to 400 times at 25 ms each, about ten seconds, until the adapter holds at least
     * count items. It returns without failing, so the assertion after it reports a timeout.
     */
    private static void waitFor(HomePageRecyclerAdapter adapter, int count) throws InterruptedException {
        for (int i = 0; i < 400 && adapter.getItemCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void pushingAtThePagesEndStartsTheFeed() throws Exception {
        String section = "{\"template\":{\"name\":\"home_banner\",\"version\":\"1\"},\"ext\":{\"sectionBizCode\":\"banner\"}}";
        // A half-column feed item template, which the answer uses three times.
        String item = "{\"template\":{\"name\":\"rec_item\",\"version\":\"1\",\"columnType\":\"half\"},\"ext\":{}}";
        // Both containers share one file because the page and the feed call the same API and
        // version.
        String answer = "{\"api\":\"" + GatewayRequestTask.API_NAME + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"containers\":{"
                + "\"homepage_main\":{\"base\":{\"dataChange\":true,\"pageParams\":{\"pageNum\":0,\"lastPage\":true},\"sections\":[" + section + "]}},"
                + "\"recommend_main\":{\"delta\":{\"dataChange\":true,\"sections\":[" + item + "," + item + "," + item + "]}}}}}";
        Files.write(new File(dir.getRoot(), GatewayRequestTask.API_NAME + "_" + GatewayRequestTask.API_VERSION + ".json").toPath(),
                answer.getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());

        HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        HomePageRecyclerAdapter adapter = activity.homePageManager.getHomePageRecyclerAdapter();
        // Only the main section is expected before the push.
        waitFor(adapter, 1);
        assertEquals(1, adapter.getItemCount());

        TBSwipeRefreshLayout swipe = activity.homePageManager.getTbSwipeRefreshLayout();
        // Sends a drag from y 900 up to y 300 within 50 ms on the refresh layout, which acts as
        // the push at the list's end.
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 900, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
        waitFor(adapter, 4);
        assertEquals(4, adapter.getItemCount());
        // Position 1 is the first feed cell, right after the single section.
        assertEquals("recommend_view_provider", adapter.getItemData(1).getJSONObject("template").getString("provider"));
    }
}
