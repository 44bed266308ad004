/*
 * Drives three push receivers, either directly or by broadcast, and checks where their data lands:
 * a Huawei token in the push_sp preferences keyed by app key, a Xiaomi pass-through message
 * forwarded as a start of ListenerService, and a state change reaching the registered
 * PushListener. setUp fixes XPushManager.appKey to 23015524, the suffix the stored keys are
 * expected to carry. tearDown removes the listener so that it does not stay in the
 * TCMListenerManager singleton for other tests.
 */
package com.alibaba.tcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.tcms.hwpush.HWBroadcastReceiver;
import com.alibaba.wxlib.util.SysUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import com.taobao.htao.android.StartAccess;

/** The Huawei and Xiaomi push receivers and the TCMS state change receiver. */
@RunWith(RobolectricTestRunner.class)
public class TcmsReceiversTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        // Stored keys end with this app key, for example push_token_key_23015524.
        XPushManager.appKey = "23015524";
    }

    @After
    public void tearDown() {
        TCMListenerManager.getInstance().setTcmListener(null);
    }

    @Test
    public void huaweiTokenIsStoredForTheAppKey() {
        Intent intent = new Intent("com.alibaba.hwpush.action_token");
        intent.putExtra("push_token", "hw-token-1");
        new HWBroadcastReceiver().onReceive(app, intent);

        // The token is expected in the private push_sp file under push_token_key_ followed by the
        // app key.
        assertEquals("hw-token-1", app.getSharedPreferences("push_sp", Context.MODE_PRIVATE)
                .getString("push_token_key_23015524", null));
    }

    /** A Xiaomi pass-through push, broadcast by the Xiaomi push plugin, goes on to the TCMS listener service. */
    @Test
    public void xiaomiPushMessageGoesToTheListenerService() throws Exception {
        MiPushMessage message = new MiPushMessage();
        message.setContent("hello");
        message.getExtra().put("data", "{\"msg\":\"new order\"}");
        message.getExtra().put("msg_id", "m1");
        // setPackage makes the broadcast explicit to this app, so only its own registered
        // receivers get it.
        Intent intent = new Intent("com.alibaba.mipush.MSG_BROADCAST").setPackage(app.getPackageName());
        intent.putExtra("push_type", 2);
        intent.putExtra("push_message", message);
        // Pending main-looper work runs first, so starts caused by earlier setup are recorded
        // before the clear and are not mistaken for the forwarded start.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(intent);
        // The broadcast is delivered and handled on the main looper, so the looper is idled again
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = StartAccess.nextStartedService(shadowOf(app));
        assertEquals("com.alibaba.tcms.service.ListenerService", service.getComponent().getClassName());
        assertEquals("m1", service.getStringExtra("xpush_msg_id"));
        // xpush_data holds a JSON object whose data field carries the original data extra as a
        // string.
        assertEquals("{\"msg\":\"new order\"}", new JSONObject(service.getStringExtra("xpush_data")).getString("data"));
    }

    @Test
    public void serviceStatusReachesThePushListener() {
        final List<Boolean> statuses = new ArrayList<Boolean>();
        TCMListenerManager.getInstance().setTcmListener(new PushListener() {
            @Override
            public void onClientIdUpdate(String clientId) {
            }

            @Override
            public void onServiceStatus(boolean bServiceOK) {
                statuses.add(bServiceOK);
            }

            @Override
            public void onCustomPushData(Context ctx, String data) {
            }
        });
        Intent intent = new Intent("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
        intent.putExtra("xpush_type", "com.alibaba.tcms.status.DISABLE");
        // The DISABLE status type is sent directly to the receiver, without a broadcast.
        new TCMSStateChangeBroadcastReceiver().onReceive(app, intent);

        // Exactly one status call must arrive, and DISABLE must report the service as not OK.
        assertEquals(1, statuses.size());
        assertTrue(!statuses.get(0));
    }
}
