package com.taobao.taobao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.taobao.launcher.executors.MethodReflectExecutor;
import com.taobao.launcher.point1.Launcher_1_37_channel_InstallBundleChannel;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * The Xiaomi push channel's registrar (the vendor channel that the launcher's push step registers):
 * unregistering leaves the Xiaomi service and drops the regid the device kept, so the next register
 * asks Xiaomi for a new one; the launcher's push step, run as the launcher runs it, registers the channels.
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

    @Test
    public void launcherStepRegistersTheChannels() throws Exception {
        MethodReflectExecutor.invokeLauncherInit(Launcher_1_37_channel_InstallBundleChannel.class,
                RuntimeEnvironment.getApplication(), new HashMap<String, Object>());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(ShadowLog.getLogsForTag("VivoRegister").isEmpty());
    }
}
