package com.taobao.htao.android;

import static com.taobao.htao.android.HomeJobsTest.waitFor;

import com.taobao.htao.android.launcherpoint.LocaleOrangeConfig;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start sets up the remote config centre: it asks the gateway for the config index
 * (src/test/resources/orange), fetches the namespaces that load at start from the CDN, and the
 * app's readers (here the translated API list) get the served values.
 */
@RunWith(RobolectricTestRunner.class)
public class OrangeConfigStartTest {

    @BeforeClass
    public static void start() {
        System.setProperty("mtop.response.dir", "src/test/resources/orange");
        System.setProperty("anetwork.response.dir", "src/test/resources/orange");
    }

    @AfterClass
    public static void stop() {
        System.clearProperty("mtop.response.dir");
        System.clearProperty("anetwork.response.dir");
    }

    @Test
    public void startLoadsTheServedConfig() throws Exception {
        waitFor(() -> Arrays.asList("mtop.example.goods.get", "mtop.example.shop.get")
                .equals(LocaleOrangeConfig.getHandlerApi()));
    }
}
