/*
 * Builds gateway answers from a list of section codes and checks the home activity's adapter
 * against them. Each section is a template named "home_" plus the code, with the code repeated as
 * sectionBizCode. The cold-start test checks the count and order of the sections. The reload test
 * calls reloadDefaultData on the home container's data source with shorter answers, to see which
 * reload reaches the list.
 */
package com.taobao.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.gateway.executor.GatewayRequestTask;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.htao.android.homepage.HomepageActivity;
import com.taobao.homepage.datasource.IContentDataSource;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.homepage.view.adapter.HomePageRecyclerAdapter;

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
 * The home tab's page as the bottom bar opens it: its cold start asks the gateway for the home
 * content (answered from -Dmtop.response.dir), and the refresh event puts the sections into the
 * page's list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    /**
     * Both the template name and ext.sectionBizCode come from the code, so a list position can be
     * checked by its code.
     */
    private static String section(String bizCode) {
        return "{\"template\":{\"name\":\"home_" + bizCode + "\",\"version\":\"1\"},\"ext\":{\"sectionBizCode\":\"" + bizCode + "\"}}";
    }

    @Test
    public void theColdStartShowsTheGatewaysHomeSections() throws Exception {
        String answer = "{\"api\":\"" + GatewayRequestTask.API_NAME + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":"
                + "{\"containers\":{\"homepage_main\":{\"base\":{\"dataChange\":true,\"pageParams\":{\"pageNum\":0,\"lastPage\":true},"
                + "\"sections\":[" + section("banner") + "," + section("icons") + "," + section("channel") + "]}}}}}";
        Files.write(new File(dir.getRoot(), GatewayRequestTask.API_NAME + "_" + GatewayRequestTask.API_VERSION + ".json").toPath(),
                answer.getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());

        HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        HomePageRecyclerAdapter adapter = activity.homePageManager.getHomePageRecyclerAdapter();
        assertNotNull(adapter);
        for (int i = 0; i < 400 && adapter.getItemCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(3, adapter.getItemCount());
        // Position 1 holds the second section, "icons", which shows the answer's order is kept.
        assertEquals("icons", adapter.getItemData(1).getJSONObject("ext").getString("sectionBizCode"));
    }

    /**
     * Rewrites the single answer file with the given sections, and the next reload is expected to
     * read the rewritten file.
     */
    private void answer(String... bizCodes) throws Exception {
        StringBuilder sections = new StringBuilder();
        for (String bizCode : bizCodes) {
            // Adds a comma before every section except the first.
            sections.append(sections.length() == 0 ? "" : ",").append(section(bizCode));
        }
        String answer = "{\"api\":\"" + GatewayRequestTask.API_NAME + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":"
                + "{\"containers\":{\"homepage_main\":{\"base\":{\"dataChange\":true,\"pageParams\":{\"pageNum\":0,\"lastPage\":true},"
                + "\"sections\":[" + sections + "]}}}}}";
        Files.write(new File(dir.getRoot(), GatewayRequestTask.API_NAME + "_" + GatewayRequestTask.API_VERSION + ".json").toPath(),
                answer.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls while the count still equals count, up to 80 times at 25 ms, about two seconds. It
     * ends as soon as the list changes in either direction. If nothing changes it waits out the
     * full cap.
     */
    private static void idleWhile(HomePageRecyclerAdapter adapter, int count) throws Exception {
        for (int i = 0; i < 80 && adapter.getItemCount() == count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void aSucceededSecondRefreshIsNotAskedAgain() throws Exception {
        answer("banner", "icons", "channel");
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        HomepageActivity activity = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        HomePageRecyclerAdapter adapter = activity.homePageManager.getHomePageRecyclerAdapter();
        idleWhile(adapter, 0);
        assertEquals(3, adapter.getItemCount());
        // The data source of the home container, used to ask for reloads directly.
        IContentDataSource source = HomePageManager.getDataRepository().getContentDataSource(HomePageUtils.getContainerId());

        // Two sections this time: the first reload is expected to replace the three sections.
        answer("banner", "icons");
        source.reloadDefaultData();
        idleWhile(adapter, 3);
        assertEquals(2, adapter.getItemCount());

        // One section: the count is expected to stay at 2, so this third reload must not reach the
        // list, and idleWhile waits out its full two seconds.
        answer("banner");
        source.reloadDefaultData();
        idleWhile(adapter, 2);
        assertEquals(2, adapter.getItemCount());
    }
}
