/*
 * Checks that a package app config pushed for a subscribed group replaces an older local entry for
 * the same app, and that the result is saved. The test first seeds the shared global config with
 * an entry at sequence 3. It then writes the pushed config into a temporary folder, in a file
 * named after the group, and points the slide.dir property at that folder before subscribing.
 * Afterwards it reads back both the in-memory entry and the stored config.
 */
package android.taobao.windvane.packageapp;

import static org.junit.Assert.assertEquals;

import android.taobao.windvane.packageapp.adaptive.SlideAdapter;
import android.taobao.windvane.packageapp.zipapp.ConfigManager;
import android.taobao.windvane.packageapp.zipapp.data.ZipAppInfo;
import android.taobao.windvane.packageapp.zipapp.data.ZipGlobalConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * A package app config pushed by Slide for a subscribed group upgrades the local package app
 * entry (higher sequence) and is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideAdapterTest {
    @Rule
    public TemporaryFolder slideServer = new TemporaryFolder();

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared after each test; otherwise this run's
        // folder would leak into later tests.
        System.clearProperty("slide.dir");
    }

    @Test
    public void pushedConfigUpgradesTheLocalPackageApp() throws Exception {
        ZipGlobalConfig local = WVPackageAppService.getWvPackageAppConfig().getGlobalConfig();
        ZipAppInfo shop = new ZipAppInfo();
        shop.s = 3;
        shop.v = "1.0.3";
        shop.status = -1;
        local.apps.put("shop", shop);
        // The seeded entry is saved first, so the stored config can show sequence 5 afterwards
        // only if the pushed config was written over it.
        ConfigManager.saveGlobalConfigToloc(local);

        Files.write(new File(slideServer.getRoot(), "zcache.json").toPath(),
                "[{\"url\":\"http://zcache/packages\",\"extra\":{\"shop\":{\"g\":0,\"s\":5,\"v\":\"1.0.5\"}}}]".getBytes(StandardCharsets.UTF_8));
        System.setProperty("slide.dir", slideServer.getRoot().getPath());
        new SlideAdapter().subscribeSlideByGroup(Collections.singletonList("zcache"));

        // The very object put into the map is checked, so the upgrade must change the existing
        // entry in place, including its status from -1 to 0.
        assertEquals(5, shop.s);
        assertEquals("1.0.5", shop.v);
        assertEquals(0, shop.status);
        ZipAppInfo saved = ConfigManager.getLocGlobalConfig().getAppInfo("shop");
        assertEquals(5, saved.s);
        assertEquals("1.0.5", saved.v);
    }
}
