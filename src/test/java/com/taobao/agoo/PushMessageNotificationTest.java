/*
 * Hands the push service a receive intent carrying an id, a notify flag and a JSON body, then
 * checks that exactly one notification appears, titled from the body. Sending that notification's
 * content intent must start the push service again with command "message_readed" and the same id.
 * The second test posts two messages of the same type through notify and checks that each
 * notification's pending intent holds its own order extra, so the two do not end up sharing one
 * intent's extras.
 */
package com.taobao.agoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.taobao.htao.android.TaobaoIntentService;
import com.taobao.htao.android.common.model.agoo.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import com.taobao.htao.android.StartAccess;

/**
 * Push message: the app's push service shows it as a notification, and a click on the notification
 * comes back to that service as the "message_readed" command.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageNotificationTest {

    @Test
    public void pushMessageIsNotifiedAndItsClickComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // services that the program's start bound (Ranger) are no part of this job
        shadowOf(app).clearStartedServices();
        // create() runs only onCreate; onHandleIntent is then called on the test thread, so the
        // handling finishes before the next line.
        TaobaoIntentService service = Robolectric.buildService(TaobaoIntentService.class).create().get();

        Intent message = new Intent("org.agoo.android.intent.action.RECEIVE");
        message.putExtra("id", "m1");
        message.putExtra("notify", "1");
        // The body is JSON; its title becomes the notification's title.
        message.putExtra("body", "{\"title\":\"Sale\",\"text\":\"Half price today\"}");
        service.onHandleIntent(message);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));

        // send() fires the pending intent as a tap would, and the idle lets the service start that
        // it causes be recorded.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = StartAccess.nextStartedService(shadowOf(app));
        assertNotNull("command handed to the push service", started);
        assertEquals(TaobaoIntentService.class.getName(), started.getComponent().getClassName());
        // The click comes back as the "message_readed" command carrying the message's id.
        assertEquals("message_readed", started.getStringExtra("command"));
        assertEquals("m1", started.getStringExtra("id"));
    }

    @Test
    public void eachTypedMessageOpensWithItsOwnExtras() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaobaoIntentService service = Robolectric.buildService(TaobaoIntentService.class).create().get();
        // Parses the JSON into a PushMessage with fastjson and calls notify directly, skipping the
        // intent path.
        service.notify(app, JSON.parseObject("{\"title\":\"First\",\"text\":\"a\",\"type\":\"order\",\"exts\":{\"orderId\":\"o1\"}}", PushMessage.class));
        service.notify(app, JSON.parseObject("{\"title\":\"Second\",\"text\":\"b\",\"type\":\"order\",\"exts\":{\"orderId\":\"o2\"}}", PushMessage.class));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications, so the second did not replace the first.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // getSavedIntent returns the intent wrapped in the pending intent; its extra holds the
            // message's exts.
            String extra = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("key_push_msg_extra");
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            // The expected order id is chosen by title; the failure message shows the title and
            // the extra together.
            assertTrue(title + " " + extra, extra.contains("First".equals(title) ? "o1" : "o2"));
        }
    }
}
