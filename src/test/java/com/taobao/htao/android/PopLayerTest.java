/*
 * Checks that an item from the config centre pops a layer over the main screen. Before the screen
 * starts, fake mtop answers for the token and detail requests are written to a directory named by
 * mtop.response.dir, and a keys file to one named by securityguard.dir. The detail config lists
 * two layers, one outside its time window. The test then polls: each round idles the main looper
 * and reads the current container, and sends the pop broadcast for the main screen's event while
 * there is none. Both system properties are cleared in finally so later tests do not see them.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;
import com.taobao.htao.android.common.activity.MainDockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The pop layer that the main screen sets up: the config centre's group android_htao_global names
 * the layers (poplayer_config) and each layer's item by its uuid; the page that an item names gets
 * the item's web page over it on the item's event (the page's resume, or the app's pop broadcast);
 * an item past its time window is passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class PopLayerTest {

    @Test
    public void theConfiguredLayerPopsOverItsPage() throws Exception {
        // The item is escaped twice, once as a string value inside the config content and once for
        // the Java literal, which gives the triple backslashes.
        String item = "{\\\"uuid\\\":\\\"welcome_pop\\\",\\\"uri\\\":\\\"" + MainDockerActivity.class.getName()
                + "\\\",\\\"url\\\":\\\"https://h5.example/pop.html\\\",\\\"appear\\\":true,\\\"modalThreshold\\\":0.8,\\\"showCloseBtn\\\":true}";
        // spring_pop's end time has passed, so it must be passed over even though poplayer_config
        // lists it first.
        String expired = "{\\\"uuid\\\":\\\"spring_pop\\\",\\\"uri\\\":\\\"" + MainDockerActivity.class.getName()
                + "\\\",\\\"url\\\":\\\"https://h5.example/spring.html\\\",\\\"startTime\\\":\\\"2020-01-01 00:00:00\\\",\\\"endTime\\\":\\\"2020-02-01 00:00:00\\\"}";
        File answers = Files.createTempDirectory("mtop").toFile();
        write(new File(answers, "mtop.wswitch.config.token_1.0.json"),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"token\":\"t-1\",\"cacheTime\":3600000}}");
        write(new File(answers, "mtop.wswitch.config.detail_1.0.json"),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"configs\":[{\"id\":7,\"configName\":\"android_htao_global\",\"version\":3,"
                        + "\"content\":{\"poplayer_config\":\"spring_pop,welcome_pop\",\"spring_pop\":\"" + expired
                        + "\",\"welcome_pop\":\"" + item + "\"}}]}}");
        File keys = Files.createTempDirectory("sg").toFile();
        // The stored key is the same as the app key put into Environment below.
        write(new File(keys, "keys.properties"), "0=23456789\n");
        System.setProperty("securityguard.dir", keys.getPath());
        System.setProperty("mtop.response.dir", answers.getPath());
        // the app key that the security SDK gives the app at its start
        Environment.getInstance().put(Environment.KEY_APP_KEY, "23456789");
        try {
            Activity activity = Start.launch(Start.intent());
            PenetrateWebViewContainer layer = null;
            // The wait is at most 50 rounds of 100 ms. Resending the pop broadcast each round
            // gives the item's event again once the config may have loaded.
            for (int i = 0; i < 50 && layer == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                layer = PopLayer.getCurrentWebViewContainer();
                if (layer == null) {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(PopLayer.ACTION_POP)
                            .putExtra("event", MainDockerActivity.class.getName()));
                }
            }
            assertNotNull(layer);
            // The layer must sit on the launched activity itself.
            assertEquals(activity, layer.getContext());
            assertEquals("welcome_pop", layer.getConfigItem().getUuid());
            // This item has no param, so its url loads unchanged.
            assertEquals("https://h5.example/pop.html", shadowOf((WebView) layer.getWebView()).getLastLoadedUrl());
        } finally {
            System.clearProperty("mtop.response.dir");
            System.clearProperty("securityguard.dir");
        }
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
