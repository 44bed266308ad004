package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.ariver.app.activity.MiniAppContainerActivity;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Part miniapp: a mini app's update manager (registerUpdateManager, applyUpdate: TriverAppUpdateBridgeExtension). The
 * app starts without its info, so the manager asks the gateway for it (MiniAppInfoRequestClient,
 * mtop.global.platform.miniapp.appinfo.get, answer in src/test/resources/miniapp-update), fetches the new version's
 * package (ZCache, -Dzcache.dir) and tells the page through its events; applying restarts the app on the new info.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppUpdateTest {
    private static final String LINK = "https://m.duanqu.com?_ariver_appid=3000000099&page=pages/index/index";

    @Rule
    public TemporaryFolder zcache = new TemporaryFolder();

    @Before
    public void forgetTheAppsInfo() {
        // the engine's store lives as long as the process; as the tools' app info panel does, its entry is dropped
        AppInfoStorage.getInstance().removeAppInfo("3000000099");
        ShadowLog.clear();
    }

    @After
    public void clearSettings() {
        System.clearProperty("mtop.response.dir");
        System.clearProperty("zcache.dir");
    }

    private static void answersFromGateway(String folder) throws Exception {
        System.setProperty("mtop.response.dir", new File(MiniAppUpdateTest.class
                .getResource("/" + folder + "/mtop.global.platform.miniapp.appinfo.get_1.0.json").toURI()).getParent());
    }

    /** The events the app's page heard, in order ("name data"), once the last one is the given event. */
    private static List<String> eventsUntil(String last) throws InterruptedException {
        List<String> events = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            events.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TriverApp")) {
                if (item.msg.startsWith("event to app 3000000099: ")) {
                    events.add(item.msg.substring("event to app 3000000099: ".length()));
                }
            }
            if (!events.isEmpty() && events.get(events.size() - 1).startsWith(last)) {
                break;
            }
            Thread.sleep(20);
        }
        return events;
    }

    @Test
    public void updateManagerFetchesTheNewVersionAndApplyRestartsTheAppOnIt() throws Exception {
        answersFromGateway("miniapp-update");
        assertTrue(new File(zcache.getRoot(), "silk_shop").mkdir());
        System.setProperty("zcache.dir", zcache.getRoot().getPath());
        App app = MiniAppTest.open(LINK).getApp();
        MiniAppTest.call(app, "registerUpdateManager", new JSONObject());
        List<String> events = eventsUntil("updateReady");
        assertEquals("[checkForUpdate {\"hasUpdate\":true}, updateReady {\"success\":true}]", events.toString());

        MiniAppTest.call(app, "applyUpdate", new JSONObject());
        Application application = RuntimeEnvironment.getApplication();
        Intent restarted = shadowOf(application).getNextStartedActivity();
        assertEquals(LINK, restarted.getDataString());
        MiniAppContainerActivity container = (MiniAppContainerActivity) Start.launch(restarted);
        AppModel info = container.getApp().getData(AppModel.class);
        assertEquals("2.0.0", info.getAppVersion());
        assertEquals("Silk Shop", info.getAppInfoModel().getName());

        // the restarted app's info is fresh, so its manager finds no update
        ShadowLog.clear();
        MiniAppTest.call(container.getApp(), "registerUpdateManager", new JSONObject());
        assertEquals("[checkForUpdate {\"hasUpdate\":false}]", eventsUntil("checkForUpdate").toString());
    }

    /** A failed gateway request tells the page there is no update; a new version whose info names no package fails. */
    @Test
    public void updateManagerTellsNoUpdateOnAGatewayErrorAndFailsWithoutThePackage() throws Exception {
        App app = MiniAppTest.open(LINK).getApp();
        MiniAppTest.call(app, "registerUpdateManager", new JSONObject());
        assertEquals("[checkForUpdate {\"hasUpdate\":false}]", eventsUntil("checkForUpdate").toString());

        answersFromGateway("miniapp-update-nopack");
        ShadowLog.clear();
        app = MiniAppTest.open(LINK).getApp();
        MiniAppTest.call(app, "registerUpdateManager", new JSONObject());
        assertEquals("[checkForUpdate {\"hasUpdate\":true}, updateFailed {\"success\":false}]",
                eventsUntil("updateFailed").toString());
    }
}
