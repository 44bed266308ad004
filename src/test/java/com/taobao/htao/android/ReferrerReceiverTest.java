/*
 * Sends the Play install-referrer broadcast straight to ReferrerReceiver and checks that the
 * shared multi-process preferences then hold the URL-decoded referrer and, since its source is the
 * UC one, the UC channel id.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Play install referrer broadcast is stored decoded; a UC referrer also sets the UC channel. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    @Test
    public void storesTheDecodedReferrerAndTheUcChannel() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        // An explicit class makes the broadcast reach ReferrerReceiver itself, whatever the
        // manifest's filters say.
        intent.setClass(app, ReferrerReceiver.class);
        // The value is URL-encoded: %3D and %26 stand for = and &, which the first assertion
        // expects back decoded.
        intent.putExtra("referrer", "utm_source%3Dgo_uc%26utm_medium%3Dad");
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so the preferences are read only after it
        // has run.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences pref = app.getSharedPreferences("htao_multi_process_data_pref_settings", Context.MODE_MULTI_PROCESS);
        assertEquals("utm_source=go_uc&utm_medium=ad", pref.getString("htao.android.play.referer", null));
        // The test expects exactly this channel id for the go_uc source.
        assertEquals("701186", pref.getString("com.taobao.htao.ttid.custom", null));
    }
}
