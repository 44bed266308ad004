/*
 * Checks TCMS services one command at a time: ListenerService storing a new client id, TCMSService
 * applying the notification sound flag, the first start launching TCMSKernalService in foreground
 * mode, initService bringing TCMSStatusManager to status 3 within a 20-second poll, and
 * NetworkManager registering its connectivity receiver again after recycle and init. Several of
 * these act on singletons (TCMSStatusManager, NoticeConfigCenter, NetworkManager), so state set by
 * one test can remain for the next. setUp clears recorded service starts, gives SysUtil the
 * application and fixes the app key to 23015524.
 */
package com.alibaba.tcms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alibaba.tcms.TCMSStatusManager;
import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.network.NetworkManager;
import com.alibaba.tcms.notice.NoticeConfigCenter;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.taobao.htao.android.StartAccess;

/** The push listener service, the TCMS service's commands and its kernel service start. */
@RunWith(RobolectricTestRunner.class)
public class TcmsServicesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // services that the program's start bound (Ranger) are no part of this job
        shadowOf(app).clearStartedServices();
        SysUtil.setApplication(app);
        XPushManager.appKey = "23015524";
    }

    @Test
    public void listenerServiceStoresAnUpdatedClientId() {
        Intent intent = new Intent("com.alibaba.tcms.TCMSRECEIVER");
        intent.putExtra("xpush_type", "com.alibaba.tcms.CLIENTID_UPDATE");
        intent.putExtra("xpush_data", "client-42");
        // onHandleIntent is called directly, so no worker thread is involved; the id is saved in
        // default preferences under push_client_id_key_ followed by the app key.
        Robolectric.buildService(ListenerService.class, intent).create().get().onHandleIntent(intent);

        assertEquals("client-42", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("push_client_id_key_23015524", null));
    }

    @Test
    public void tcmsServiceTakesTheNotificationSoundSetting() {
        Bundle config = new Bundle();
        config.putBoolean(NoticeConfigCenter.NEED_SOUND_KEY, true);
        Intent intent = new Intent("init_notification_sound");
        intent.putExtras(config);
        // The service is built but not created; onHandleIntent alone reads NEED_SOUND_KEY from the
        // extras.
        Robolectric.buildService(TCMSService.class).get().onHandleIntent(intent);

        assertTrue(NoticeConfigCenter.getInstance().isNeedSound());
    }

    @Test
    public void firstStartBringsUpTheForegroundKernelService() {
        // This static flag is set before the start so that the first onStartCommand is expected to
        // start the kernel service.
        WXForegroundBaseService.setEnableForeground(true);
        TCMSService service = Robolectric.buildService(TCMSService.class).create().get();
        service.onStartCommand(null, 0, 1);

        Intent started = StartAccess.nextStartedService(shadowOf(app));
        assertEquals(TCMSService.TCMSKernalService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startedServiceBringsThePushConnectionOnline() throws Exception {
        // Resets the shared status to 0 so that a connected state left by an earlier test cannot
        // satisfy the loop early.
        TCMSStatusManager.getInstance().setStatus(0);
        TCMSService service = Robolectric.buildService(TCMSService.class).create().get();
        service.initService();
        // The loop idles the main looper and sleeps 20 ms until the channel is connected or 20 s
        // pass; the status is asserted either way.
        long end = System.currentTimeMillis() + 20000;
        while (!TCMSStatusManager.getInstance().isChannelConnected() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(3, TCMSStatusManager.getInstance().getStatus());
    }

    @Test
    public void networkChangesReachTheServiceAgainAfterARestart() {
        NetworkManager.getInstance().init(app);
        // Calling recycle between two init calls is the restart under test: the second init must
        // register the receiver again.
        NetworkManager.getInstance().recycle();
        NetworkManager.getInstance().init(app);

        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        boolean heard = false;
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(change)) {
            // Matching by class-name prefix also counts a nested or anonymous receiver class
            // declared inside NetworkManager.
            heard |= receiver != null && receiver.getClass().getName().startsWith(NetworkManager.class.getName());
        }
        assertTrue(heard);
        // Unregisters again so the receiver does not stay registered for other tests.
        NetworkManager.getInstance().recycle();
    }
}
