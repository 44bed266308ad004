/*
 * Runs jobs of the home page from the app's start and provides helpers that the other test classes
 * import. home() gets past the user guide. Drawer taps and clicks are each followed by an advance
 * of the main looper. shown() and title() then read the fragment that resulted. The tear-down
 * clears the gateway folder that a test or ReferredApplication sets.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.htao.android.app.MainApplication;
import com.taobao.htao.android.bundle.detail.DetailPageFragment;
import com.taobao.htao.android.common.scancode.ScanCodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Jobs of the home page and the screens its drawer opens, run from the program's start with the
 * gateway's answers from src/test/resources/home.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void recommendedSellersGoodsOpensItsDetail() throws Exception {
        System.setProperty("mtop.response.dir", "src/test/resources/home");
        Activity activity = home();
        // The seller block becomes visible only after the gateway's answer is handled, so the test
        // polls before it clicks.
        waitFor(() -> activity.findViewById(R.id.recommend_seller_layout).getVisibility() == View.VISIBLE);
        View seller = activity.findViewById(R.id.recommend_seller_item1);
        seller.findViewById(R.id.recommend_seller_goods2).performClick();
        idle();
        Fragment detail = shown(activity);
        assertTrue(detail instanceof DetailPageFragment);
        assertEquals(5202L, detail.getArguments().getLong("itemId"));
    }

    @Test
    public void drawerOpensTheScanScreenWithItsTopBar() throws Exception {
        Activity activity = home();
        tapDrawerItem(activity, 4);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records the started intent without starting it, so the test builds the scan
        // activity from that intent itself.
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, next).setup().visible().get();
        idle();
        assertEquals("Scan", ((TextView) scan.findViewById(R.id.top_bar_title)).getText().toString());
        TextView hint = (TextView) scan.findViewById(R.id.scancode_hint);
        assertTrue(hint.getText().length() > 0 && hint.getHeight() > 0);
        scan.findViewById(R.id.top_bar_back).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    @Config(application = ReferredApplication.class)
    public void installReferrerIsReportedAtTheStart() throws Exception {
        SharedPreferences settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences("htao_multi_process_data_pref_settings", Context.MODE_MULTI_PROCESS);
        // Passes once the app's start has left an empty string under the referrer key. If the key
        // were absent, getString would return null and isEmpty would throw.
        waitFor(() -> settings.getString("htao.android.play.referer", null).isEmpty());
    }

    /** The program started after ReferrerReceiver stored the Play store's install referrer. */
    public static class ReferredApplication extends MainApplication {
        @Override
        public void onCreate() {
            // This is set here, not in the test body, because the application's onCreate runs
            // before the test method starts.
            System.setProperty("mtop.response.dir", "src/test/resources/home");
            getSharedPreferences("htao_multi_process_data_pref_settings", MODE_MULTI_PROCESS).edit()
                    .putString("htao.android.play.referer", "utm_source=ad").commit();
            super.onCreate();
        }
    }

    /** The first start: the user guide, then its "Skip". */
    static Activity home() throws Exception {
        Activity activity = Start.launch(Start.intent());
        activity.findViewById(R.id.tv_ignore).performClick();
        idle();
        return activity;
    }

    static void tapDrawerItem(Activity activity, int position) {
        activity.findViewById(R.id.home_nav_icon).performClick();
        // The drawer opens and closes with animations, and slide() plays their frames both before
        // and after the row click.
        slide(activity);
        ListView items = (ListView) activity.findViewById(R.id.left_drawer_list_part1);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        slide(activity);
        idle();
    }

    /** Frames of the drawer's slide: drawing the screen moves it on as a phone's frames do. */
    private static void slide(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // One bitmap is reused for all frames; 40 steps of 20 ms move the looper clock on by 800
        // ms.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(new Canvas(frame));
        }
    }

    static String title(Fragment page) {
        return ((TextView) page.getView().findViewById(R.id.top_bar_title)).getText().toString();
    }

    static Fragment shown(Activity activity) {
        // Returns null when no fragment is in R.id.container.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the main looper until the condition holds; the gateway answers on the request queue's thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 100 rounds of a 50 ms sleep plus a two-second looper advance, which is
        // about 5 seconds of real time. The sleep gives the request queue's thread time to post
        // its answer, and the final assert fails the test if the condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        // Runs every main-looper task that is due within the next two seconds of looper time,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
