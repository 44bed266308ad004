/*
 * The test starts the FCM service with a message intent, then takes the intent that
 * StartAccess.nextStartedService returns and runs it through TaobaoIntentService. It idles every
 * looper and reads the posted notification from the notification manager's shadow. It then fires
 * the notification's pending intent and inspects the web view of the activity that this starts.
 * Last, it starts the FCM service again without a payload and expects no further service start.
 * Every step reads what the previous one left on the application's shadow.
 */
package org.android.agoo.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.TaobaoIntentService;
import com.taobao.htao.android.common.webview.WebPageFragment;

import org.android.agoo.intent.IntentUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import com.taobao.htao.android.StartAccess;

import java.util.List;

/**
 * A push message that arrives over FCM reaches the app's push intent service as an agoo message, which
 * shows it as a notification whose tap opens the message's url; one without a payload is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class AgooFirebaseMessagingServiceTest {

    @Test
    public void payloadIsNotifiedAndItsTapOpensTheUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Emptying the started-service list first means the intent read next can only come from
        // this message, not from services started at app launch.
        shadowOf(app).clearStartedServices();
        String payload = "{\"title\":\"Tea week\",\"text\":\"Oolong 2 for 1\",\"url\":\"https://shop.example/tea-week\"}";
        // The package is set to this app, and the intent carries the FCM messaging action with the
        // JSON payload as the "payload" extra.
        Intent fcm = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("payload", payload);
        // create() and startCommand(0, 1) run the service's life cycle in place, with flags 0 and
        // start id 1.
        Robolectric.buildService(AgooFirebaseMessagingService.class, fcm).create().startCommand(0, 1);

        Intent message = StartAccess.nextStartedService(shadowOf(app));
        assertEquals(IntentUtil.ACTION_RECEIVE, message.getAction());
        assertEquals(TaobaoIntentService.class.getName(), message.getComponent().getClassName());
        assertEquals(payload, message.getStringExtra("body"));
        // Handling the message may queue work on loopers, so each known looper is idled before the
        // notifications are read.
        Robolectric.buildService(TaobaoIntentService.class, message).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected, so a message that is shown twice fails here.
        assertEquals(1, notifications.size());
        assertEquals("Tea week", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Oolong 2 for 1", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));

        // Sending the pending intent does what a tap does; the activity it starts is taken from
        // the application's shadow on the next line.
        notifications.get(0).contentIntent.send();
        FragmentActivity screen = (FragmentActivity) StartAccess.launch(shadowOf(app).getNextStartedActivity());
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof WebPageFragment);
        // The web view is taken as the first child of web_container in the shown fragment's view.
        WebView web = (WebView) ((ViewGroup) shown.getView().findViewById(R.id.web_container)).getChildAt(0);
        // The check uses startsWith, not equals, so anything added after the message's url still
        // passes.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://shop.example/tea-week"));

        // This intent has no "payload" extra and uses start id 2.
        Robolectric.buildService(AgooFirebaseMessagingService.class, new Intent().putExtra("other", "x"))
                .create().startCommand(0, 2);
        assertNull(StartAccess.nextStartedService(shadowOf(app)));
    }
}
