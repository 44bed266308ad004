/*
 * Robolectric tests of the search result page's tab bar, working from a recorded gateway answer.
 * open() copies the fixture answer into a temporary folder and appends an extra h5 tab labelled
 * "活动" with a chosen url. It then points the "mtop.response.dir" property at that folder and
 * starts the result page, polling until the datasource task is done. The tests then select a tab,
 * either by clicking its label or by posting an Nx "jumpToTab" event. They check the pager index
 * and what the selected page shows. idle() and find() are shared helpers for waiting on background
 * work and searching the view tree.
 */
package com.taobao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.business.srp.childpage.web.IBaseSrpWebChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.viewpager.adapter.SearchPagerAdapter;
import com.taobao.android.searchbaseframe.event.CommonPageEvent;
import com.taobao.android.searchbaseframe.business.srp.web.uikit.SearchWebView;
import com.taobao.htao.android.R;
import com.taobao.search.sf.MainSearchResultActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/**
 * Part search-sf, the result page's tab bar (SearchSrpTabView with SearchSrpTabPresenter): a web
 * ("h5") tab of the answer opens as the page's web child page (NxCore's web child page widget),
 * whose web view loads the tab's url; an Nx page's "jumpToTab" call picks a tab by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchWebTabTest {

    /**
     * Holds the rewritten answer file. JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clears the property so that later tests in the same JVM do not read this test's deleted
        // folder.
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void webTabLoadsItsUrl() throws Exception {
        MainSearchResultActivity page = open();
        find(page.getWindow().getDecorView(), TextView.class, "活动").performClick();
        idle();

        // The appended "活动" tab is expected at pager index 2.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.libsf_srp_viewpager)).getCurrentItem());
        SearchWebView web = find(page.getWindow().getDecorView(), SearchWebView.class, null);
        assertNotNull("the web tab shows a web view", web);
        assertEquals("https://h5.m.taobao.com/act.html", web.getUrl());
    }

    @Test
    public void weexTabReloadGoesToItsWeexPage() throws Exception {
        // A url with wh_weex=true makes the added tab render as a Weex page rather than a web
        // view.
        MainSearchResultActivity page = open("https://h5.m.taobao.com/act.html?wh_weex=true");
        find(page.getWindow().getDecorView(), TextView.class, "活动").performClick();
        idle();
        ViewPager pager = (ViewPager) page.findViewById(R.id.libsf_srp_viewpager);
        // Reaches the selected tab's child page widget through the pager adapter's current
        // fragment.
        IBaseSrpWebChildPageWidget tab = (IBaseSrpWebChildPageWidget) ((SearchPagerAdapter) pager.getAdapter()).getCurrentFragment().getChildPageWidget();

        // Sets new extra params and binds again with null data, which makes the tab load its url
        // again with "from=again" added.
        tab.setExtraParams(Collections.singletonMap("from", "again"));
        tab.bindWithData(null);
        idle();

        assertNull("a Weex tab shows no web view", find(page.getWindow().getDecorView(), SearchWebView.class, null));
        boolean reloaded = false;
        // Any live Weex instance whose bundle url contains the new param counts. String.valueOf
        // keeps a null bundle url from throwing.
        for (WXSDKInstance weex : WXSDKManager.getInstance().getAllInstanceMap().values()) {
            reloaded |= String.valueOf(weex.getBundleUrl()).contains("from=again");
        }
        assertTrue("the Weex page loads the new url", reloaded);
    }

    @Test
    public void nxJumpToTabPicksTheNamedTab() throws Exception {
        MainSearchResultActivity page = open();
        JSONObject params = new JSONObject();
        params.put("tab", "tmall");
        // "jumpToTab" with tab "tmall" is expected to move the pager to index 1, found by the
        // tab's name rather than by its position.
        page.getPageWidget().postEvent(CommonPageEvent.NxHandleEvent.create("jumpToTab", params));
        idle();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.libsf_srp_viewpager)).getCurrentItem());
    }

    /**
     * Runs 50 rounds of a 10 ms sleep followed by a main-looper idle, about half a second in
     * total. This gives background threads time to post their results, which each idle then runs.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MainSearchResultActivity open() throws Exception {
        return open("https://h5.m.taobao.com/act.html");
    }

    /**
     * The fixture is read from src/test/resources/search, and a copy is written under the same
     * file name in the temporary folder. That keeps the file name the gateway looks up unchanged
     * while the answer carries the extra tab.
     */
    private MainSearchResultActivity open(String actUrl) throws Exception {
        String name = "mtop.taobao.wsearch.appsearch_1.0.json";
        JSONObject answer = JSON.parseObject(new String(Files.readAllBytes(Paths.get("src/test/resources/search", name)), StandardCharsets.UTF_8));
        JSONArray tabs = answer.getJSONObject("data").getJSONArray("tabs");
        // actUrl is spliced into the JSON text without escaping, so it must not contain a double
        // quote or a backslash.
        tabs.add(JSON.parseObject("{\"show\":{\"text\":\"活动\"},\"bizName\":\"act\",\"selected\":false,"
                + "\"tabAction\":{\"type\":\"h5\",\"param\":\"act\",\"url\":\"" + actUrl + "\"}}"));
        Files.write(new File(dir.getRoot(), name).toPath(), answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());

        Intent intent = new Intent().putExtra("q", "silk");
        intent.setClassName(RuntimeEnvironment.getApplication(), MainSearchResultActivity.class.getName());
        MainSearchResultActivity page = Robolectric.buildActivity(MainSearchResultActivity.class, intent).setup().visible().get();
        // Waits at most 200 rounds of 10 ms, about 2 s, while the datasource task runs. The extra
        // idle afterwards runs the UI work the finished task posted.
        for (int i = 0; i < 200 && page.getDatasource().isTaskRunning(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, or null. A null
     * text matches any view. A non-null text is compared with contentEquals after a cast to
     * TextView, so type must then be TextView or a subclass.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
