package com.taobao.taolivehome.homepage2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taolivehome.homepage2.controller.TabManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tb.EventCenter;
import tb.LiveEventListener;
import tb.LocalStore;

/**
 * The second live home's tabs: a refresh locates the device, asks the gateway's tab menu
 * (mtop.mediaplatform.live.tabmenu) and takes the answer's top tabs, bottom tabs and follow
 * count, telling the pages only the parts that changed, and keeps the answer for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class TabManagerTest {

    private static final String TOP = "[{\"channelType\":\"jingxuan\",\"channelId\":0,\"name\":\"Picks\"},"
            + "{\"channelType\":\"lbs\",\"channelId\":9,\"name\":\"Nearby\"}]";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final List<String> events = new ArrayList<String>();
    private final LiveEventListener listener = new LiveEventListener() {
        @Override
        public void onLiveEvent(String event, Object object) {
            events.add(object == null ? event : event + "=" + object);
        }
    };

    @After
    public void tearDown() {
        EventCenter.getInstance().unregister(listener);
        TabManager.getInstance().reset();
        System.clearProperty("mtop.response.dir");
    }

    private String answer(String data) throws Exception {
        String text = "{\"api\":\"mtop.mediaplatform.live.tabmenu\",\"v\":\"2.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}";
        Files.write(new File(dir.getRoot(), "mtop.mediaplatform.live.tabmenu_2.0.json").toPath(), text.getBytes("UTF-8"));
        return text;
    }

    /** refreshes and runs the main looper until the store holds the answer, or for 2 s */
    private void refresh(String expectedStore) throws InterruptedException {
        events.clear();
        TabManager.getInstance().refresh();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (expectedStore != null && expectedStore.equals(LocalStore.read("live_home_tabs"))) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void aRefreshTakesTheGatewaysTabsAndTellsOnlyWhatChanged() throws Exception {
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        EventCenter.getInstance().register(listener);

        String first = answer("{\"topTab\":" + TOP + ",\"followNumber\":3,\"bottomTab\":"
                + "[{\"channelType\":\"home\",\"name\":\"Home\",\"normalColor\":\"#999999\"}]}");
        refresh(first);
        assertEquals(first, LocalStore.read("live_home_tabs"));
        assertEquals(2, TabManager.getInstance().getTopTabs().size());
        assertEquals("Nearby", TabManager.getInstance().getTopTabs().get(1).name);
        assertEquals(3, TabManager.getInstance().getFollowNumber());
        assertEquals("[com.taobao.taolive.up.tab.update, com.taobao.taolive.follow.number.changed=3, "
                + "com.taobao.taolive.bottom.tab.update]", events.toString());

        // the same top tabs: only the count and the recoloured bottom tab are told
        String second = answer("{\"topTab\":" + TOP + ",\"followNumber\":4,\"bottomTab\":"
                + "[{\"channelType\":\"home\",\"name\":\"Home\",\"normalColor\":\"#ff5000\"}]}");
        refresh(second);
        assertEquals("[com.taobao.taolive.follow.number.changed=4, com.taobao.taolive.bottom.tab.update]",
                events.toString());
        assertEquals("#ff5000", TabManager.getInstance().getBottomTabs().get(0).normalColor);

        // no answer: the tabs and the kept answer stay, nothing is told
        new File(dir.getRoot(), "mtop.mediaplatform.live.tabmenu_2.0.json").delete();
        refresh(null);
        assertEquals("[]", events.toString());
        assertEquals(2, TabManager.getInstance().getTopTabs().size());
        assertEquals(second, LocalStore.read("live_home_tabs"));
    }
}
