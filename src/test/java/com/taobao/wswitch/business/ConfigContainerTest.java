/*
 * Writes a keys file and two gateway answers (the token call, then the detail call carrying group
 * test_group) into temporary folders and points system properties at them. After
 * ConfigContainer.init with that app key and group, the group's content arrives in the background,
 * so getConfig is polled until the key switch leaves its default.
 */
package com.taobao.wswitch.business;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.global.SDKConfig;

/** A config group is fetched from the config server (token, then content) and read by key. */
@RunWith(RobolectricTestRunner.class)
public class ConfigContainerTest {

    @Test
    public void groupIsFetchedAndRead() throws Exception {
        File keys = Files.createTempDirectory("sg").toFile();
        // The keys file names the same app key that init is given.
        write(new File(keys, "keys.properties"), "0=23456789\n");
        File answers = Files.createTempDirectory("mtop").toFile();
        write(new File(answers, "mtop.wswitch.config.token_1.0.json"),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"token\":\"t-1\",\"cacheTime\":3600000}}");
        write(new File(answers, "mtop.wswitch.config.detail_1.0.json"),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"configs\":[{\"id\":7,\"configName\":\"test_group\",\"version\":3,"
                        + "\"content\":{\"switch\":\"on\"}}]}}");
        System.setProperty("securityguard.dir", keys.getPath());
        System.setProperty("mtop.response.dir", answers.getPath());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Set before init so the requests init starts have an application context.
            SDKConfig.getInstance().setGlobalContext(app);

            ConfigContainer.getInstance().init("23456789", "device", "1.0", app, true, new String[]{"test_group"});

            String value = "off";
            // off is both the default passed to getConfig and the loop's stop condition, so the
            // loop ends once the fetched on shows up, or after about five seconds.
            for (int i = 0; i < 50 && "off".equals(value); i++) {
                Thread.sleep(100);
                value = ConfigContainer.getInstance().getConfig("23456789", "test_group", "switch", "off");
            }
            assertEquals("on", value);
        } finally {
            System.clearProperty("securityguard.dir");
            System.clearProperty("mtop.response.dir");
        }
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
