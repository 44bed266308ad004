/*
 * Gives the Jarvis core a scene configuration through SceneConfig, sends the launch broadcast that
 * starts the engine, and then calls the bridge plugin by action name, collecting each answer in
 * Answers. taskList must list only the solutions of the chosen version and mark the selected one.
 * setTask must change the running package for a known task and answer an error for an unknown one.
 * reloadDebug with empty params must answer an error. Each test keeps the order: config,
 * broadcast, looper idle, plugin calls.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.android.jarviswe.JarvisCoreManager;
import com.taobao.android.jarviswe.config.IOrangeConfig;
import com.taobao.android.jarviswe.jsbridge.LoadTaskPlugin;
import com.taobao.android.jarviswe.load.JarvisPkgLoadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Part shop: the Jarvis tools' bridge, which the engine's start makes available to pages: it lists
 * each scene's solutions for this app version with the device's bucket, and picks the one to run.
 */
@RunWith(RobolectricTestRunner.class)
public class JarvisBridgeTest {

    /**
     * Records each callback in call order, prefixed "success " or "error ", so tests read answers
     * by index: 0 for the first execute, 1 for the second, and so on.
     */
    private static class Answers extends WVCallBackContext {
        final List<String> results = new ArrayList<>();

        Answers() {
            super(null, "1");
        }

        @Override
        public void success(String result) {
            results.add("success " + result);
        }

        @Override
        public void error(String result) {
            results.add("error " + result);
        }
    }

    @Test
    public void bridgeListsTheScenesSolutionsAndSetsTheOneToRun() {
        Application app = RuntimeEnvironment.getApplication();
        // The config is set before the launch broadcast so that the engine's start reads these
        // scenes.
        JarvisCoreManager.getInstance().setOrangeConfig(new SceneConfig(
                "{\"search\":{\"abtestName\":\"ab\",\"abtestType\":\"t\",\"totalBuckets\":\"1\",\"appVersions\":{"
                        + "\"0.9.0\":[{\"name\":\"old\",\"abtest\":\"0\"}],"
                        + "\"1.0.0\":[{\"name\":\"rank\",\"abtest\":\"0\"},{\"name\":\"other\",\"abtest\":\"5\"}],"
                        + "\"2.0.0\":[{\"name\":\"future\",\"abtest\":\"0\"}]}}}"));
        app.sendBroadcast(new Intent().setClassName(app, "com.taobao.android.jarviswe.receiver.DAILaunchedReceiver"));
        // The broadcast is delivered on the main looper, and idling lets it finish before the
        // plugin is created.
        shadowOf(Looper.getMainLooper()).idle();

        WVApiPlugin plugin = WVPluginManager.createPlugin(LoadTaskPlugin.API_NAME, app, null);
        Answers answers = new Answers();
        plugin.execute("taskList", "{}", answers);
        String list = answers.results.get(0);
        // the newest version not above the app's (1.0.0); one bucket, so bucket 0 is the device's
        assertTrue(list, list.startsWith("success ") && list.contains("\"sceneName\":\"search\""));
        assertTrue(list, list.contains("{\"taskName\":\"rank\",\"selected\":true}"));
        assertTrue(list, list.contains("{\"taskName\":\"other\",\"selected\":false}"));
        assertTrue(list, !list.contains("old") && !list.contains("future"));

        // isBeta travels as the string "false", not as a JSON boolean.
        plugin.execute("setTask", "{\"sceneName\":\"search\",\"taskName\":\"other\",\"isBeta\":\"false\"}", answers);
        assertTrue(answers.results.get(1).startsWith("success"));
        // After a successful setTask, the running package for "search" is the chosen task rather
        // than the bucket's default, rank.
        assertEquals("other", JarvisPkgLoadManager.getInstance().getRunningPkg("search").taskName);
        // "missing" is not among the scene's solutions, so the third answer, at index 2, must be
        // an error.
        plugin.execute("setTask", "{\"sceneName\":\"search\",\"taskName\":\"missing\",\"isBeta\":\"false\"}", answers);
        assertTrue(answers.results.get(2).startsWith("error"));
    }

    @Test
    public void taskListMarksTheBetaVariantOfASolution() {
        Application app = RuntimeEnvironment.getApplication();
        JarvisCoreManager.getInstance().setOrangeConfig(new SceneConfig(
                "{\"search\":{\"abtestName\":\"ab\",\"abtestType\":\"t\",\"totalBuckets\":\"1\",\"appVersions\":{"
                        + "\"1.0.0\":[{\"name\":\"rank\",\"abtest\":\"0\",\"beta\":{\"url\":\"b\"}}]}}}"));
        app.sendBroadcast(new Intent().setClassName(app, "com.taobao.android.jarviswe.receiver.DAILaunchedReceiver"));
        shadowOf(Looper.getMainLooper()).idle();

        WVApiPlugin plugin = WVPluginManager.createPlugin(LoadTaskPlugin.API_NAME, app, null);
        Answers answers = new Answers();
        plugin.execute("taskList", "{}", answers);
        String list = answers.results.get(0);
        // the beta variant is listed with its beta mark, the plain one without
        assertTrue(list, list.contains("{\"taskName\":\"rank\",\"selected\":true,\"beta\":{\"selected\":true}}"));
        // Both strings must be present, so the list holds two entries for rank.
        assertTrue(list, list.contains("{\"taskName\":\"rank\",\"selected\":true}"));
    }

    @Test
    public void reloadCalledWithoutParamsAnswersWithAnError() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent().setClassName(app, "com.taobao.android.jarviswe.receiver.DAILaunchedReceiver"));
        shadowOf(Looper.getMainLooper()).idle();

        WVApiPlugin plugin = WVPluginManager.createPlugin(LoadTaskPlugin.API_NAME, app, null);
        Answers answers = new Answers();
        plugin.execute("reloadDebug", "", answers);
        // Exactly one answer must arrive, the error, with nothing before or after it.
        assertEquals(1, answers.results.size());
        assertTrue(answers.results.get(0), answers.results.get(0).startsWith("error"));
    }

    /**
     * An IOrangeConfig that returns the scenes JSON given to it, so each test picks its own
     * scenes; its other getters return fixed values, with isJarvisInit always true.
     */
    private static class SceneConfig implements IOrangeConfig {
        private final String scenes;

        SceneConfig(String scenes) {
            this.scenes = scenes;
        }

        @Override
        public String getUtdidBlackList() {
            return "";
        }

        @Override
        public String getSdkApiBlackList() {
            return "";
        }

        @Override
        public String getSceneConfig() {
            return scenes;
        }

        @Override
        public String getResourceByName(String name) {
            return "";
        }

        @Override
        public boolean enableIPV() {
            return false;
        }

        @Override
        public boolean isJarvisInit() {
            return true;
        }
    }
}
