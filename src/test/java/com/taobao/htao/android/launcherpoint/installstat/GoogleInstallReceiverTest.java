package com.taobao.htao.android.launcherpoint.installstat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Play install referrer broadcast: the first referrer is kept in the settings for the report
 * at the next start; a later one does not replace it.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleInstallReceiverTest {

    @Test
    public void firstInstallReferrerIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        send(app, "utm_source=first");
        send(app, "utm_source=second");

        String stored = app.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getString(GoogleInstallStat.GOOGLE_INSTALL_REFERER, null);
        assertEquals("utm_source=first", stored);
    }

    private static void send(Application app, String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        intent.setClass(app, GoogleInstallReceiver.class);
        intent.putExtra("referrer", referrer);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
