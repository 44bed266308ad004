package com.taobao.wswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.util.CdnResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The config center's CDN fetch: a resource path is read from the production CDN over https (the answer from the
 * folder that anetwork.response.dir names) in the charset its answer gives; without an answer it is null.
 */
@RunWith(RobolectricTestRunner.class)
public class CdnResourceUtilTest {

    @After
    public void tearDown() {
        System.clearProperty("anetwork.response.dir");
    }

    @Test
    public void aResourcePathIsReadFromTheProductionCdn() throws Exception {
        ConfigContainer.getInstance().mGlobalContext = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("cdn").toFile();
        Files.write(new File(dir, "https___gw.cdn.example_tfscom_cfg_refer.json").toPath(),
                "{\"开关\":\"on\"}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("anetwork.response.dir", dir.getPath());

        assertEquals("{\"开关\":\"on\"}", CdnResourceUtil.syncCdnResource("/cfg/refer.json", "SyncReferFromCdn"));
        assertNull(CdnResourceUtil.syncCdnResource("/cfg/none.json", "SyncReferFromCdn"));
    }
}
