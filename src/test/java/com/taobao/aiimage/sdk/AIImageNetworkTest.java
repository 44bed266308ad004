/*
 * Writes a reply that reports a failure for the individuality request into a temporary folder and
 * points mtop.response.dir at it. It then installs TBCommon's network and sends the request. The
 * listener must still be called, and the response it gets must not be marked successful. The test
 * polls for up to 4 s (200 × 20 ms) while idling the main looper.
 */
package com.taobao.aiimage.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.aiimage.sdk.common.network.INetwork;
import com.taobao.aiimage.sdk.common.network.NetworkResponse;
import com.taobao.aiimage.sdk.individuality.UserIndividualityBusiness;
import com.taobao.aiimage.sdk.individuality.UserSceneInfo;
import com.taobao.aiimage.sdk.tbcommon.TBCommon;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The AI image SDK's requests go through the network TBCommon installs (TBNetwork over mtop),
 * whose gateway (files under -Dmtop.response.dir) answers them.
 */
@RunWith(RobolectricTestRunner.class)
public class AIImageNetworkTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clears the property so later tests do not read replies from this folder.
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void aFailedIndividualityRequestStillAnswersItsListener() throws Exception {
        // The file name joins the API name and its version, 1.0.
        FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "mtop.taobao.pixel.ppp.getIndividualInfos_1.0.json"));
        // The ret array holds an error code rather than a success, so the request ends as failed.
        out.write("{\"ret\":[\"FAIL_BIZ_NO_DATA::no data\"]}".getBytes("UTF-8"));
        out.close();
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        TBCommon.init(app);

        final NetworkResponse[] got = new NetworkResponse[1];
        // Only onSuccess is overridden, so the test expects even the failed reply to come through
        // onSuccess with isSuccess false.
        UserIndividualityBusiness.getInstance().sendRequest(new UserSceneInfo(), 0L, new INetwork.NetworkListener() {
            @Override
            public void onSuccess(int requestType, NetworkResponse value) {
                got[0] = value;
            }
        });
        // 200 rounds of 20 ms, about 4 s, stopping as soon as the listener has run.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(got[0]);
        assertFalse(got[0].isSuccess);
    }
}
