package com.alibaba.intl.usergrowth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The install attribution of the user growth client, as the app's start runs it (MainApplication
 * starts the home launcher, HomeLauncher.init, which starts UgaClient): its init sends the device's
 * facts to the attribution API, and the link that the answer gives for this install is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class UgaClientTest {

    /** The answer is there before the application starts. */
    @BeforeClass
    public static void answer() throws Exception {
        File dir = Files.createTempDirectory("uga").toFile();
        Files.write(new File(dir, "mtop.alibaba.usergrowth.app.install.attribution_1.0.json").toPath(),
                ("{\"api\":\"mtop.alibaba.usergrowth.app.install.attribution\",\"v\":\"1.0\","
                        + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"target_url\":\"htaobao://home?from=ad\"}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getPath());
    }

    @AfterClass
    public static void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void appStartOpensTheAttributedLink() throws Exception {
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(50);
            // the launcher opens the attributed link two seconds after it came
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals("htaobao://home?from=ad", opened.getDataString());
    }
}
