/*
 * Calls the barcode plugin's services by name through ServiceExecutor and checks what they return.
 * The first test follows a seed through its life. A code request answers UNAUTH before any seed
 * exists, and saving fails while the security directory property is unset. Saving succeeds once a
 * temporary directory with keys.properties is in place, an 18-digit pay code follows, and deleting
 * the seed turns the status back to false. A second test checks that switching channel ends in
 * FAILED within ten seconds. A third checks that the server time offset is stored from a JSON
 * answer file placed in the directory named by RpcFactory.DIR_PROPERTY.
 */
package com.alipay.android.phone.inside.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alipay.android.phone.inside.barcode.plugin.BarcodePlugin;
import com.alipay.android.phone.inside.barcode.util.OtpSeedUpdate;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;

import com.alipay.android.phone.inside.storage.pref.EncryptPrefUtil;
import com.alipay.inside.android.phone.mrpc.core.RpcFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The barcode plugin's services, run by name through the inside service executor. */
@RunWith(RobolectricTestRunner.class)
public class BarcodePluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedSeedGivesAPayCodeAndDeletingItUnauthorizes() throws Exception {
        JSONObject request = new JSONObject().put("alipayUserId", "2088000000000001");
        // With no seed saved for this user, code generation answers UNAUTH.
        Bundle before = (Bundle) ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_GEN_CODE, request);
        assertEquals("UNAUTH", before.getString("resultCode"));

        // what an authorization hands back: the user, the seed and the server time offset
        String memo = new JSONObject().put("alipayUserId", "2088000000000001")
                .put("encryptedFactors", "c2VlZC1mb3ItdGVzdA==").put("serverTimespan", "5").toString();
        // without the security image the seed can't be kept, and no code is made
        System.clearProperty(SecurityGuardManager.DIR_PROPERTY);
        try {
            // The memo is URL-encoded before saveOtpSeed receives it; this call must throw because
            // the property was cleared just above.
            new OtpSeedUpdate().saveOtpSeed(URLEncoder.encode(memo, "UTF-8"), true);
            fail("the seed was kept without the security image");
        } catch (Exception expected) {
        }
        // The failed save left no seed behind, so the status check reports false.
        assertFalse((Boolean) ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_CHECK_STATUS, null));

        securityImage(folder);
        new OtpSeedUpdate().saveOtpSeed(URLEncoder.encode(memo, "UTF-8"), true);
        assertTrue((Boolean) ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_CHECK_STATUS, null));

        Bundle result = (Bundle) ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_GEN_CODE, request);
        assertEquals("SUCCESS", result.getString("resultCode"));
        String payCode = result.getBundle("barcode").getString("payCode");
        // The pay code itself is the assertion message, so a failure shows what was produced.
        assertTrue(payCode, payCode.matches("[0-9]{18}"));

        ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_DELETE_SEED, null);
        assertFalse((Boolean) ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_CHECK_STATUS, null));
    }

    @Test
    public void switchingChannelWithoutTheCashierFailsInsteadOfWaiting() throws Exception {
        // no plugin here serves the cashier, which answers at once with its exception
        FutureTask<Object> task = new FutureTask<Object>(() ->
                ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_SWITCH_CHANNEL, new JSONObject()));
        // A daemon thread plus the ten-second get keep a hang from stalling the run: a stuck call
        // ends in TimeoutException, and the thread does not keep the JVM alive.
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        Bundle result = (Bundle) task.get(10, TimeUnit.SECONDS);
        assertEquals("FAILED", result.getString("resultCode"));
    }

    /** The security image with the device key, as the app ships it. */
    public static void securityImage(TemporaryFolder folder) throws Exception {
        File image = folder.newFolder();
        // Writes a one-entry keys.properties into a fresh folder from the rule, which deletes it
        // after the test, and points the security property at that folder.
        Files.write(new File(image, "keys.properties").toPath(), "0=12278902\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, image.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty(SecurityGuardManager.DIR_PROPERTY);
    }

    @Test
    public void serverTimeIsSyncedFromTheGatewayAnswer() throws Exception {
        // Cleared first so the sync has no answer directory and has to report failure.
        System.clearProperty(RpcFactory.DIR_PROPERTY);
        Bundle offline = (Bundle) ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_AYNC_SERVER_TIME, new Bundle());
        assertFalse(offline.getBoolean("success"));

        File dir = folder.newFolder("rpc");
        // Server time in seconds, set 120 ahead of the local clock.
        long serverTime = System.currentTimeMillis() / 1000 + 120;
        Files.write(new File(dir, "BarcodePayRpcFacade.getServerTime.json").toPath(),
                ("{\"success\":true,\"serverTime\":\"" + serverTime + "\"}").getBytes("UTF-8"));
        System.setProperty(RpcFactory.DIR_PROPERTY, dir.getPath());
        try {
            Bundle result = (Bundle) ServiceExecutor.startServiceForResult(BarcodePlugin.SERVICE_AYNC_SERVER_TIME, new Bundle());
            assertTrue(result.getBoolean("success"));
            long span = Long.parseLong(EncryptPrefUtil.getString("alipay_inside_keys", "server_timespan", "0"));
            // The stored span should be close to the 120 seconds set above; the one-second margin
            // either side covers a second boundary crossed between building the file and the sync.
            assertTrue("span " + span, span >= 119 && span <= 121);
        } finally {
            // Cleared in finally so a failed assertion does not leave the directory set for later
            // tests.
            System.clearProperty(RpcFactory.DIR_PROPERTY);
        }
    }
}
