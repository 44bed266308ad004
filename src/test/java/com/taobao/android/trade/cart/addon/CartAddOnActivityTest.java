/*
 * Drives the add-on page under Robolectric by launching it with a seller link and then searching
 * all of its visible text. Gateway answers come from the directory named by the response-directory
 * system property, so each test sets that property before launch and tearDown clears it
 * afterwards. Each wait loop sleeps and then drains the main looper, so results posted from other
 * threads get applied. The second test starts with only the price answer present, expects the grid
 * to be hidden, and then adds the recommendations answer and broadcasts a cart refresh so the page
 * loads again.
 */
package com.taobao.android.trade.cart.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The cart's add-on page for a shop (its link's seller_id): the gateway's pool order becomes the
 * header (the tier reached, the gap to the next), the recommendations the grid; an item's cart
 * button adds it to the cart (answers from src/test/resources/addon).
 */
@RunWith(RobolectricTestRunner.class)
public class CartAddOnActivityTest {

    /**
     * A fresh folder for each test; the second test fills it one file at a time to control which
     * gateway calls find an answer.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clearing the property keeps a later test in the same JVM from reading this test's answer
        // directory.
        System.clearProperty("mtop.response.dir");
    }

    /**
     * Collects the text of every TextView in depth-first order, each followed by '|', so the whole
     * page's wording can be searched with contains; for example, a group holding TextViews "A" and
     * "B" gives "A|B|".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void addOnPageShowsThePoolOrderAndAddsAnItemToTheCart() throws Exception {
        System.setProperty("mtop.response.dir", "src/test/resources/addon");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cart.m.example/coudan.htm?seller_id=7"))
                .setClassName(RuntimeEnvironment.getApplication(), CartAddOnActivity.class.getName());
        Activity page = StartAccess.launch(intent);
        // Polls at most 50 times at 100 ms each, about five seconds, and stops as soon as the last
        // item's title appears; the assertion after the loop prints the whole text if the wait ran
        // out.
        for (int i = 0; i < 50 && !texts(page.getWindow().getDecorView()).contains("Tea cup"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("还差30.00元") && shown.contains("Silk pouch") && shown.contains("Tea cup"));

        RecyclerView list = (RecyclerView) page.findViewById(R.id.tm_cart_coudan_listview);
        // getChildAt(0) is the first laid-out grid row, which the earlier wait for the item titles
        // ensures exists.
        list.getChildAt(0).findViewById(R.id.filleritem_addcart).performClick();
        // Waits for any toast at all, then checks that it is the add-success string and not some
        // other message.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(page.getString(R.string.cart_msg_add_bag_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemsThatFailedOnceAreShownAfterACartRefresh() throws Exception {
        File answers = dir.getRoot();
        // Only the pool-price answer is copied, so the recommendations request finds no file, and
        // the test expects the grid to go away.
        Files.copy(new File("src/test/resources/addon/mtop.trade.queryBagPrice_1.0.json").toPath(),
                new File(answers, "mtop.trade.queryBagPrice_1.0.json").toPath());
        System.setProperty("mtop.response.dir", answers.getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cart.m.example/coudan.htm?seller_id=7"))
                .setClassName(RuntimeEnvironment.getApplication(), CartAddOnActivity.class.getName());
        Activity page = StartAccess.launch(intent);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.tm_cart_coudan_listview);
        // Loops while the grid is still visible, so it ends early once the page hides it after the
        // failed load.
        for (int i = 0; i < 50 && list.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, list.getVisibility());

        // the recommendations answer again, and an add to the cart refreshes the page
        Files.copy(new File("src/test/resources/addon/mtop.relationrecommend.WirelessRecommend.recommend_1.0.json").toPath(),
                new File(answers, "mtop.relationrecommend.WirelessRecommend.recommend_1.0.json").toPath());
        // The refresh action goes through the page's local broadcast manager; the reload that
        // follows now finds the copied recommendations file.
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("cartRefreshData"));
        for (int i = 0; i < 50 && !texts(page.getWindow().getDecorView()).contains("Tea cup"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Tea cup"));
    }
}
