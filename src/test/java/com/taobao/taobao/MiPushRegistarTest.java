package com.taobao.taobao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Xiaomi push channel's registrar (the vendor channel that the launcher's push step registers):
 * unregistering leaves the Xiaomi service and drops the regid the device kept, so the next register
 * asks Xiaomi for a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class MiPushRegistarTest {

    @Test
    public void unregisterDropsTheStoredRegid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("pref_xiaomi", Context.MODE_MULTI_PROCESS).edit()
                .putString("xiaomi_regid", "regid-1").commit();
        assertTrue(MiPushRegistar.hasMiPushDeviceToken(app));

        MiPushRegistar.unregister(app);
        for (int i = 0; i < 50 && MiPushRegistar.hasMiPushDeviceToken(app); i++) {
            Thread.sleep(100);
        }
        assertFalse(MiPushRegistar.hasMiPushDeviceToken(app));
    }
}
