/*
 * Robolectric tests that render JSON page protocols through TBWeAppEngine on a fresh activity and
 * inspect the resulting view tree after draining the main looper. The timer cases build a
 * countDownTimer protocol with start and end times and three phase colours. The tracking cases
 * read messages logged under the TBS tag through ShadowLog and keep the last one with a given
 * prefix. The button case sets the static TrackBuried.list_Param and resets it in a finally block
 * so that it cannot leak into other tests.
 */
package com.taobao.weapp.tb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.tao.TrackBuried;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's page engine registers the shop's own components: a count-down timer bound to a start
 * and an end time shows the phase it is in; a GIF shows its picture under the GIF mark.
 */
@RunWith(RobolectricTestRunner.class)
public class TBWeAppEngineTest {

    /**
     * Builds a countDownTimer protocol. Timestamp.toString writes each time as yyyy-mm-dd
     * hh:mm:ss.fffffffff in the JVM's default time zone, and that text goes into startTime and
     * endTime.
     */
    private static String page(long start, long end) {
        return "{\"view\":{\"type\":\"countDownTimer\",\"dataBinding\":{"
                + "\"startTime\":\"" + new Timestamp(start) + "\",\"endTime\":\"" + new Timestamp(end) + "\","
                + "\"preBgColor\":\"#3366CC\",\"ingBgColor\":\"#FF5000\",\"endBgColor\":\"#999999\"}}}";
    }

    /**
     * Renders a new page on a new activity for each call and returns the tips text. The view is
     * looked up from root.getRootView(), so it is found anywhere in the attached hierarchy.
     */
    private static String tips(long start, long end) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = new TBWeAppEngine(activity).renderWithProtocol(page(start, end), null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView tips = root.getRootView().findViewById(R.id.tv_tips);
        assertNotNull(tips);
        return tips.getText().toString();
    }

    @Test
    public void countDownTimerShowsItsPhase() {
        // Offsets from now, in milliseconds: one minute into an hour-long window, one minute
        // before the window opens, and a window that ran from two hours ago to one hour ago.
        long now = System.currentTimeMillis();
        assertEquals("距结束", tips(now - 60000L, now + 3600000L));
        assertEquals("距开始", tips(now + 60000L, now + 3600000L));
        assertEquals("已结束", tips(now - 7200000L, now - 3600000L));
    }

    /** a tap on the timer's link tracks the shop of the page, the shop alone when the page knows no seller */
    @Test
    public void countDownTimerLinkTapTracksItsShop() {
        long now = System.currentTimeMillis();
        Map<String, Object> data = new HashMap<String, Object>();
        // The page data carries only shop_id, so the expected tracked parameter list holds that
        // one entry.
        data.put("shop_id", "42");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = new TBWeAppEngine(activity).renderWithProtocol("{\"view\":{\"type\":\"countDownTimer\",\"dataBinding\":{"
                + "\"startTime\":\"" + new Timestamp(now - 60000L) + "\",\"endTime\":\"" + new Timestamp(now + 3600000L) + "\","
                + "\"preBgColor\":\"#3366CC\",\"ingBgColor\":\"#FF5000\",\"endBgColor\":\"#999999\","
                + "\"destUrl\":\"https://shop.m.example/sale.htm\"}}}", data);
        shadowOf(Looper.getMainLooper()).idle();
        root.getRootView().findViewById(R.id.img_refer).performClick();

        // Only the last matching TBS line is kept, so an earlier log with the same prefix cannot
        // satisfy the assertion.
        String tracked = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TBS")) {
            if (item.msg.startsWith("ctrlClickedOnPage")) {
                tracked = item.msg;
            }
        }
        assertEquals("ctrlClickedOnPage [Page_Shop, Button, CountDownTime, [shop_id=42]]", tracked);
    }

    /**
     * Depth-first search that returns the first TextView met, the view itself included. The loop
     * only runs for ViewGroups; null means no TextView in the subtree.
     */
    private static TextView button(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** a click tracked with the effect flag carries the list the user came from, apart from the click's own params */
    @Test
    public void clickTrackCarriesTheListApartFromItsParams() {
        // list_Param is static state visible to every test, hence the reset to null in finally.
        TrackBuried.list_Param = "shop_list";
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            View root = new TBWeAppEngine(activity).renderWithProtocol("{\"view\":{\"type\":\"button\",\"dataBinding\":{\"value\":\"Buy\"},"
                    + "\"events\":[{\"type\":\"click\",\"actions\":[{\"type\":\"userTrack\",\"param\":{\"utType\":\"Button\",\"utName\":\"Buy\","
                    + "\"utParams\":{\"needEffectTrack\":\"true\"}}}]}]}}", null);
            shadowOf(Looper.getMainLooper()).idle();
            button(root).performClick();
            // A second idle runs anything the click posted to the main looper before the logs are
            // read.
            shadowOf(Looper.getMainLooper()).idle();

            String tracked = null;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TBS")) {
                // The trailing space keeps this prefix from matching ctrlClickedOnPage, the
                // message the timer test looks for.
                if (item.msg.startsWith("ctrlClicked ")) {
                    tracked = item.msg;
                }
            }
            // The expected parameters hold list_param, taken from the static field, next to the
            // click's own needEffectTrack.
            assertEquals("ctrlClicked [Button, Buy, [list_param=shop_list,needEffectTrack=true]]", tracked);
        } finally {
            TrackBuried.list_Param = null;
        }
    }

    @Test
    public void gifComponentLoadsItsPictureUnderTheGifMark() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = new TBWeAppEngine(activity).renderWithProtocol("{\"view\":{\"type\":\"shopGif\","
                + "\"dataBinding\":{\"url\":\"https://img.example/sale.gif\"}}}", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Both the content and logo views are found by id from the top of the hierarchy; the
        // expected url is the one given in dataBinding.url.
        TUrlImageView content = root.getRootView().findViewById(R.id.iv_gif_content);
        assertEquals("https://img.example/sale.gif", content.getImageUrl());
        assertNotNull(root.getRootView().findViewById(R.id.iv_gif_logo));
    }
}
