/*
 * Uses the same token and detail answers as the container test, but starts and reads group
 * svc_group through the IConfigCenterService interface that ConfigCenterService returns from
 * onBind. First checks that the package manager resolves an explicit intent to this service. Then
 * builds the service with Robolectric and wraps its binder with Stub.asInterface. Finally, init
 * starts the fetch, and getConfigRecommend is polled until the fetched value replaces the default.
 */
package com.taobao.wswitch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.taobao.wswitch.api.service.IConfigCenterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.global.SDKConfig;

/** A client bound to the config center's service starts a group and reads it by key. */
@RunWith(RobolectricTestRunner.class)
public class ConfigCenterServiceTest {

    @Test
    public void boundClientInitsAndReadsAGroup() throws Exception {
        File keys = Files.createTempDirectory("sg").toFile();
        write(new File(keys, "keys.properties"), "0=23456789\n");
        File answers = Files.createTempDirectory("mtop").toFile();
        write(new File(answers, "mtop.wswitch.config.token_1.0.json"),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"token\":\"t-1\",\"cacheTime\":3600000}}");
        write(new File(answers, "mtop.wswitch.config.detail_1.0.json"),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"configs\":[{\"id\":7,\"configName\":\"svc_group\",\"version\":3,"
                        + "\"content\":{\"switch\":\"on\"}}]}}");
        System.setProperty("securityguard.dir", keys.getPath());
        System.setProperty("mtop.response.dir", answers.getPath());
        try {
            Application app = RuntimeEnvironment.getApplication();
            SDKConfig.getInstance().setGlobalContext(app);
            Intent intent = new Intent(app, ConfigCenterService.class);
            // the manifest declares the service
            assertEquals(ConfigCenterService.class.getName(),
                    app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
            // For a binder in the same process, asInterface returns the local stub, so calls reach
            // the service directly without IPC.
            IConfigCenterService service = IConfigCenterService.Stub.asInterface(
                    Robolectric.buildService(ConfigCenterService.class, intent).create().get().onBind(intent));
            // A group named by a single space has no content, so the service answers null instead
            // of throwing.
            assertNull(service.getConfigContent(" "));

            // No Context is passed through the interface, unlike the container's init.
            service.init("23456789", "device", "1.0", true, new String[]{"svc_group"});
            String value = "off";
            for (int i = 0; i < 50 && "off".equals(value); i++) {
                Thread.sleep(100);
                // Polled because init returns before the token and detail requests finish; the
                // loop stops once the value is no longer the default off.
                value = service.getConfigRecommend("23456789", "svc_group", "switch", "off");
            }
            assertEquals("on", value);
        } finally {
            // Cleared even when an assertion fails.
            System.clearProperty("securityguard.dir");
            System.clearProperty("mtop.response.dir");
        }
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
