package org.android.agoo.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.taobao.htao.android.TaobaoIntentService;

import org.android.agoo.intent.IntentUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.taobao.htao.android.StartAccess;

/**
 * A push message that arrives over FCM reaches the app's push intent service as an agoo message;
 * one without a payload is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class AgooFirebaseMessagingServiceTest {

    @Test
    public void payloadReachesThePushIntentService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        Intent fcm = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("payload", "{\"title\":\"Sale\",\"text\":\"Silk 50% off\"}");
        Robolectric.buildService(AgooFirebaseMessagingService.class, fcm).create().startCommand(0, 1);

        Intent message = StartAccess.nextStartedService(shadowOf(app));
        assertEquals(IntentUtil.ACTION_RECEIVE, message.getAction());
        assertEquals(TaobaoIntentService.class.getName(), message.getComponent().getClassName());
        assertEquals("{\"title\":\"Sale\",\"text\":\"Silk 50% off\"}", message.getStringExtra("body"));
        assertEquals("gcm", message.getStringExtra("source"));

        Robolectric.buildService(AgooFirebaseMessagingService.class, new Intent().putExtra("other", "x"))
                .create().startCommand(0, 2);
        assertNull(StartAccess.nextStartedService(shadowOf(app)));
    }
}
