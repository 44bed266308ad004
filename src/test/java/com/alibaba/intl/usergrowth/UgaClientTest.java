package com.alibaba.intl.usergrowth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.intl.usergrowth.uga.UgaClient;
import com.alibaba.intl.usergrowth.uga.UgaConfig;
import com.alibaba.intl.usergrowth.uga.attr.UgaAttrCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The install attribution of the user growth client: its init sends the device's facts to the
 * attribution API, and the link that the answer gives for this install goes to the callback that
 * the app registered.
 */
@RunWith(RobolectricTestRunner.class)
public class UgaClientTest {

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void initHandsTheAttributedLinkToTheCallback() throws Exception {
        File dir = Files.createTempDirectory("uga").toFile();
        Files.write(new File(dir, "mtop.alibaba.usergrowth.app.install.attribution_1.0.json").toPath(),
                ("{\"api\":\"mtop.alibaba.usergrowth.app.install.attribution\",\"v\":\"1.0\","
                        + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"target_url\":\"htaobao://home?from=ad\"}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getPath());
        final BlockingQueue<String> links = new ArrayBlockingQueue<>(2);
        UgaClient.getIntance().setUgaAttrCallback(new UgaAttrCallback() {
            @Override
            public void call(String link) {
                links.add(link);
            }
        });

        UgaClient.getIntance().init(new UgaConfig("app-key", "alibaba", RuntimeEnvironment.getApplication()));

        assertEquals("htaobao://home?from=ad", links.poll(10, TimeUnit.SECONDS));
        assertTrue(links.isEmpty());
    }
}
