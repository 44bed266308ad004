/*
 * End-to-end tests of the recommend feed, served from a local answer file. serveTwoItems writes a
 * two-item answer into a temporary folder, points the mtop.response.dir property at it and sets
 * the home page's gateway-degrade flag; tearDown clears both after each test. The first test
 * requests the feed, builds its RecyclerView, lays it out at 1080 by 1920 and looks for the items'
 * texts. The second asks for a next page, then asks for the feed again and expects a full answer.
 */
package com.taobao.tao.recommend2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.homepage.adapter.FactoryAdapter;
import com.taobao.tao.recommend2.data.RecommendDataRecord;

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
import java.util.ArrayList;
import java.util.List;

/**
 * The "guess you like" feed as its hosts ask for it: with the home page's gateway degraded the
 * feed is requested through mtop (mtop.taobao.wireless.guess.get, answered from
 * -Dmtop.response.dir), its sections become card models, and the feed's list draws them with the
 * native item cards.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendFeedTest {

    /**
     * A fresh folder for each test, which JUnit removes afterwards, so each test serves only the
     * answer it wrote.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        // The static flag and the system property outlive the test, so they are reset here even
        // when a test fails.
        System.clearProperty("mtop.response.dir");
        FactoryAdapter.homeGatewayDegrade = false;
    }

    /**
     * Builds one item section in the shape the item card reads: a title, a picture, a price split
     * into symbol, yuan, separator and cent, a paid-count text and a target URL. The price string
     * also goes into the picture and URL, so each item's values differ.
     */
    private static String item(String title, String price) {
        return "{\"type\":\"item\",\"fields\":{\"title\":{\"content\":\"" + title + "\"},"
                + "\"itemPic\":{\"picUrl\":\"https://img.example/" + price + ".jpg\"},"
                + "\"price\":{\"symbol\":\"¥\",\"yuan\":\"" + price + "\",\"separator\":\".\",\"cent\":\"00\"},"
                + "\"paidCount\":{\"content\":\"" + price + "人付款\"},\"targetUrl\":\"https://item.example/" + price + "\"}}";
    }

    /**
     * Collects the outcome of a first-page request; onDataSetChanged is not used by these tests.
     */
    static class Listener implements RecommendBusinessListener {
        RecommendDataRecord record;
        boolean error;

        @Override
        public void onSuccess(RecommendDataRecord dataRecord) {
            record = dataRecord;
        }

        @Override
        public void onError() {
            error = true;
        }

        @Override
        public void onDataSetChanged(int from, int to, RecommendDataRecord dataSet) {
        }
    }

    /**
     * Walks the view tree depth-first and gathers the text of every visible TextView, so the
     * assertions see what a card shows without depending on its layout.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The gateway's feed answer, served from the test's folder: two items, on the last page ("y") or not. */
    private void serveTwoItems(String isLastPage) throws Exception {
        // The full response: api name, version, a success ret, and a data part whose root lists i1
        // then i2, with isLastPage taken from the argument.
        String answer = "{\"api\":\"mtop.taobao.wireless.guess.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{"
                + "\"hierarchy\":{\"root\":\"root\",\"structure\":{\"root\":[\"i1\",\"i2\"]}},"
                + "\"data\":{\"root\":{\"type\":\"root\",\"fields\":{\"isLastPage\":\"" + isLastPage + "\"}},"
                + "\"i1\":" + item("真丝围巾", "99") + ",\"i2\":" + item("羊毛手套", "59") + "}}}";
        // The file is named from the API and its version, in the form <api>_<version>.json, and
        // written as UTF-8 so the Chinese titles survive.
        Files.write(new File(dir.getRoot(), "mtop.taobao.wireless.guess.get_1.0.json").toPath(), answer.getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        FactoryAdapter.homeGatewayDegrade = true;
    }

    private static void await(Listener listener) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about ten seconds, idling the main looper each round; the
        // loop stops once the listener has a record or an error.
        for (int i = 0; i < 400 && listener.record == null && !listener.error; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void theFeedIsAskedThroughMtopAndItsItemsAreDrawnAsCards() throws Exception {
        serveTwoItems("y");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        // Starts the first-page request; the answer comes back through the listener.
        RecommendManager.requestAndResetViewTypeCount(RecommendChannelType.DEFAULT, null, listener, activity, null, null);
        await(listener);
        assertNotNull("the feed answered", listener.record);
        // Both served items reach the data record.
        assertEquals(2, listener.record.getSize());

        // The list is built from the record the request returned.
        RecyclerView list = RecommendCellController.createRecyclerView(activity, listener.record);
        FrameLayout root = new FrameLayout(activity);
        // A fixed 1080 by 1920 frame gives the list room to bind both cards.
        root.addView(list, new FrameLayout.LayoutParams(1080, 1920));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is measured and laid out by hand at the same size, so its children are created
        // and bound before the tree is searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        assertTrue(shown.toString(), shown.contains("真丝围巾"));
        assertTrue(shown.toString(), shown.contains("羊毛手套"));
        // The paid-count text shows that fields inside a card were bound, not only the titles.
        assertTrue(shown.toString(), shown.contains("99人付款"));
    }

    /** A page that says more follow but carries no page counts sends no next page, and the feed can still be asked for. */
    @Test
    public void aNextPageWithoutPageCountsLeavesTheFeedAskable() throws Exception {
        // isLastPage is "n" and the root has no page-count fields.
        serveTwoItems("n");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        RecommendManager.requestAndResetViewTypeCount(RecommendChannelType.DEFAULT, null, listener, activity, null, null);
        await(listener);
        assertNotNull("the feed answered", listener.record);

        // This answer is not awaited; the test only checks that a later first-page request still
        // goes through.
        RecommendManager.requestNextPage(listener.record, listener);
        Listener again = new Listener();
        // A new listener, so a result left on the first one cannot satisfy this check.
        RecommendManager.requestAndResetViewTypeCount(RecommendChannelType.DEFAULT, null, again, activity, null, null);
        await(again);
        assertNotNull("the feed answered again", again.record);
        // The second answer carries the same two items.
        assertEquals(2, again.record.getSize());
    }
}
