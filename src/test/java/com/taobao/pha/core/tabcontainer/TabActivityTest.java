/*
 * Tests TabActivity opened the way an intent opens it. The intent carries the page URL as data
 * and, as the "manifest" extra, the manifest JSON read from the /pha/manifest.json resource. With
 * that manifest the activity builds a three-tab bar and shows the first page. A click on another
 * tab switches page, title and tab colours. With no manifest, or one without an app, it loads the
 * URL itself; after 5 s of looper time it starts a browser activity and finishes. shownUrl reads
 * the last URL loaded into the current page's WebView.
 */
package com.taobao.pha.core.tabcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.pha.core.phacontainer.IndexedPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/**
 * The PHA tab activity as an intent opens it: the page URL as data, the app's manifest as the
 * "manifest" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    /**
     * Expected as the first tab's page, since the intent opens this URL and the first page shown
     * must match it.
     */
    private static final String HOME = "https://pha.example.com/app/home.html";

    @Test
    public void showsTheManifestsTabBarAndFirstPageAndSwitchesTabs() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HOME))
                .putExtra("manifest", manifest());
        TabActivity activity = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The tab bar view's first child holds the tab views, one per tab.
        ViewGroup tabView = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pha_tab_bar_view)).getChildAt(0);
        assertEquals(3, tabView.getChildCount());
        assertEquals("Home", ((TextView) tabView.getChildAt(0)).getText().toString());
        assertEquals("Mine", ((TextView) tabView.getChildAt(2)).getText().toString());
        // On start the first tab's page is loaded and its name becomes the activity title.
        assertEquals(HOME, shownUrl(activity));
        assertEquals("Home", activity.getTitle().toString());

        tabView.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://pha.example.com/app/deals.html", shownUrl(activity));
        assertEquals("Deals", activity.getTitle().toString());
        // After the click the selected tab's text is 0xFFFF5000 and the tab left behind goes to
        // 0xFF666666.
        assertEquals(0xFFFF5000, ((TextView) tabView.getChildAt(1)).getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) tabView.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void tabBarPositionPastThePagesOpensTheFirstTabAndSwitchesBackToIt() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HOME))
                .putExtra("manifest", manifest().replace("\"height\":98,", "\"height\":98,\"position\":5,"));
        TabActivity activity = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HOME, shownUrl(activity));
        TabFragment tabs = (TabFragment) activity.getSupportFragmentManager().findFragmentByTag(TabFragment.TAG_FRAGMENT);
        // The current page is kept so it can be compared by identity after switching away and
        // back.
        android.support.v4.app.Fragment first = tabs.getCurrentPage();

        ViewGroup tabView = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pha_tab_bar_view)).getChildAt(0);
        tabView.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // back on the first tab, its page is the one already open, not a second copy of it
        assertTrue(first == tabs.getCurrentPage());
        assertEquals(HOME, shownUrl(activity));
        assertEquals("Home", activity.getTitle().toString());
    }

    @Test
    public void withoutAManifestFallsBackToTheWebPageAfterThePageTimeout() {
        // The query carries wh_hckj=1 and id=7. The fallback link checked below keeps id=7 and
        // drops wh_hckj.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HOME + "?wh_hckj=1&id=7"));
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a manifest there is no tab bar, yet the page is still loaded with the full URL.
        assertNull(controller.get().findViewById(R.id.pha_tab_bar_view));
        assertEquals(HOME + "?wh_hckj=1&id=7", shownUrl(controller.get()));

        // idleFor advances the main looper's clock by 5 seconds, which runs the delayed fallback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        Intent web = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(HOME + "?id=7", web.getDataString());
        // The fallback intent names BrowserActivity by class name.
        assertEquals("com.taobao.htao.browser.BrowserActivity", web.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void manifestWithoutAnAppFallsBackToTheWebPageAfterThePageTimeout() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HOME + "?id=7"))
                .putExtra("manifest", "{\"name\":\"PHA App\"}");
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        Intent web = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(HOME + "?id=7", web.getDataString());
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Finds TabFragment by its tag, casts the current page to IndexedPageFragment, and asks the
     * shadow of its core WebView for the last loaded URL. A current page of another type fails
     * with ClassCastException.
     */
    private static String shownUrl(TabActivity activity) {
        TabFragment tabs = (TabFragment) activity.getSupportFragmentManager().findFragmentByTag(TabFragment.TAG_FRAGMENT);
        return shadowOf((WebView) ((IndexedPageFragment) tabs.getCurrentPage()).getWebView().getCoreView()).getLastLoadedUrl();
    }

    /**
     * Reads the whole resource as one string: the "\\A" delimiter matches only at the start of
     * input, so next() returns everything. If the resource is missing, the null stream makes the
     * Scanner constructor throw.
     */
    private static String manifest() throws Exception {
        try (InputStream in = TabActivityTest.class.getResourceAsStream("/pha/manifest.json");
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
