/*
 * Exercises RecConfig, a singleton that fetches the recommendation scene config and then answers
 * getConfig by scene id. It also exercises the dialog Action that ActionFactor builds. The tests
 * supply the gateway's answers as JSON files, named after the API and version, in a temporary
 * folder whose path goes into the mtop.response.dir property. Scenes are not there as soon as
 * start returns, so await idles the main looper and polls until a scene appears. tearDown destroys
 * the singleton and clears the property so that no test sees another's config or answers.
 */
package com.taobao.taolivehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taolivehome.recommend.ActionFactor;
import com.taobao.taolivehome.recommend.RecConfig;
import com.taobao.taolivehome.recommend.action.Action;
import com.taobao.taolivehome.recommend.business.RemoteResponseData;
import com.taobao.taolivehome.recommend.model.ActionItem;
import com.taobao.taolivehome.recommend.model.SceneItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

    /**
     * Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each round so that
     * callbacks posted there run. Returns null if the scene never turns up.
     */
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
        // Two scenes are configured. onStay is on channel 2 with a times strategy of 1 and an
        // insert action. onExitTaoLive is on channel -1 with an interval strategy of 40 and a
        // dialog action.
        Files.write(new File(dir.getRoot(), "mtop.mediaplatform.live.config_1.0.json").toPath(),
                ("{\"api\":\"mtop.mediaplatform.live.config\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"handlers\":["
                        + "{\"sceneId\":\"onStay\",\"channelId\":\"2\",\"showStrategy\":{\"type\":\"times\",\"interval\":\"1\"},"
                        + "\"actions\":[{\"type\":\"insert\",\"params\":{}}]},"
                        + "{\"sceneId\":\"onExitTaoLive\",\"channelId\":\"-1\",\"showStrategy\":"
                        + "{\"type\":\"IntervalFromPreEnterTBLiveHomepage\",\"interval\":\"40\"},"
                        + "\"actions\":[{\"type\":\"dialog\",\"params\":{\"model\":\"m1\"}}]}]}}").getBytes("UTF-8"));
        // The property is set after the answer file is written and before start, so the fetch
        // finds the answer.
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());

        RecConfig.getInstance().start();
        SceneItem stay = await("onStay");
        assertNotNull(stay);
        // The JSON string "2" for channelId comes out as the int 2.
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
        // The folder is empty, so the config API has no answer file and no scene is ever stored.
        // await therefore spends its full two seconds before returning null.
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        RecConfig.getInstance().start();
        assertNull(await("onStay"));
    }

    @Test
    public void anAnswerWithoutScenesLeavesNoScene() throws Exception {
        // The answer succeeds but its data object is empty, with no handlers list at all.
        Files.write(new File(dir.getRoot(), "mtop.mediaplatform.live.config_1.0.json").toPath(),
                ("{\"api\":\"mtop.mediaplatform.live.config\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{}}")
                        .getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        RecConfig.getInstance().start();
        assertNull(await("onStay"));
    }

    @Test
    public void aDialogAnswerWithAnItemWithoutTemplateStillReachesTheScene() throws Exception {
        // The canned dialog answer holds one card item whose inner data has no template field.
        Files.write(new File(dir.getRoot(), "mtop.mediaplatform.live.dialog_1.0.json").toPath(),
                ("{\"api\":\"mtop.mediaplatform.live.dialog\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":"
                        + "{\"dataList\":[{\"type\":\"card\",\"data\":{\"data\":{}}}]}}").getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        // The action's params name the API and version to call, which match the file written
        // above.
        ActionItem config = new ActionItem();
        config.type = "dialog";
        config.params = new HashMap<>();
        config.params.put("api", "mtop.mediaplatform.live.dialog");
        config.params.put("apiVersion", "1.0");
        Action action = ActionFactor.createAction(config.type);
        action.setConfig(config);
        final List<RemoteResponseData> answers = new ArrayList<>();
        // The callback collects every RemoteResponseData the action delivers.
        action.setCallback(answers::add);

        // execute reports true; the answer is then collected through the callback, so the loop
        // below idles the looper until the answer arrives or about 2 s have passed.
        assertEquals(true, action.execute());
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, answers.size());
        // Exactly one answer reaches the callback, yet its dataList is empty: the item without a
        // template is left out rather than stopping the whole answer.
        assertEquals(0, answers.get(0).dataList.size());
    }
}
