package com.taobao.taolivehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taolivehome.recommend.RecConfig;
import com.taobao.taolivehome.recommend.model.SceneItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The live home page's recommendation scenes: the page's start asks the gateway for the scene
 * config (mtop.mediaplatform.live.config), and each scene shows only as its strategy allows.
 */
@RunWith(RobolectricTestRunner.class)
public class RecConfigTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        RecConfig.destroy();
        System.clearProperty("mtop.response.dir");
    }

    private static SceneItem await(String sceneId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SceneItem scene = RecConfig.getInstance().getConfig(sceneId);
            if (scene != null) {
                return scene;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void fetchedScenesShowUntilTheirStrategySaysNo() throws Exception {
        Files.write(new File(dir.getRoot(), "mtop.mediaplatform.live.config_1.0.json").toPath(),
                ("{\"api\":\"mtop.mediaplatform.live.config\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"handlers\":["
                        + "{\"sceneId\":\"onStay\",\"channelId\":\"2\",\"showStrategy\":{\"type\":\"times\",\"interval\":\"1\"},"
                        + "\"actions\":[{\"type\":\"insert\",\"params\":{}}]},"
                        + "{\"sceneId\":\"onExitTaoLive\",\"channelId\":\"-1\",\"showStrategy\":"
                        + "{\"type\":\"IntervalFromPreEnterTBLiveHomepage\",\"interval\":\"40\"},"
                        + "\"actions\":[{\"type\":\"dialog\",\"params\":{\"model\":\"m1\"}}]}]}}").getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());

        RecConfig.getInstance().start();
        SceneItem stay = await("onStay");
        assertNotNull(stay);
        assertEquals(2, stay.channelId);
        assertNotNull(RecConfig.getInstance().getConfig("onExitTaoLive"));

        // "times" 1: shown once, then no more
        RecConfig.getInstance().saveExecutedScene(stay);
        assertNull(RecConfig.getInstance().getConfig("onStay"));
        // 40 s after leaving the live page at the earliest
        RecConfig.getInstance().saveExitTaoLiveTime();
        assertNull(RecConfig.getInstance().getConfig("onExitTaoLive"));
    }

    @Test
    public void noAnswerFromTheGatewayLeavesNoScene() throws Exception {
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        RecConfig.getInstance().start();
        assertNull(await("onStay"));
    }

    @Test
    public void anAnswerWithoutScenesLeavesNoScene() throws Exception {
        Files.write(new File(dir.getRoot(), "mtop.mediaplatform.live.config_1.0.json").toPath(),
                ("{\"api\":\"mtop.mediaplatform.live.config\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{}}")
                        .getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        RecConfig.getInstance().start();
        assertNull(await("onStay"));
    }
}
