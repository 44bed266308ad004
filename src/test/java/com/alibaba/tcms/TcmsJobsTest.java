/*
 * Exercises four TCMS push jobs under Robolectric: switching the stored environment, inserting and
 * querying push statistics through the content provider, turning a PushMessage into a system
 * notification by way of a started service, and opening the launcher activity when a notification
 * click arrives. Before each test, setUp clears the services already recorded as started and hands
 * the application to SysUtil, so later started-service checks see only what the test itself
 * caused. Each test drives production code directly and then reads the result back from
 * preferences, the content resolver, the notification manager's shadow or the started-activity
 * queue.
 */
package com.alibaba.tcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alibaba.tcms.database.TcmsDataContract;
import com.alibaba.tcms.database.TcmsProvider;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.tcms.env.YWEnvManager;
import com.alibaba.tcms.env.YWEnvType;
import com.alibaba.tcms.notice.PushMessage;
import com.alibaba.tcms.notice.PushNotificationManager;
import com.alibaba.tcms.service.XPushMessageHandleService;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import com.taobao.htao.android.StartAccess;

/**
 * Jobs of the TCMS push part: environment setup at start, the push data provider, push
 * notifications and their click receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class TcmsJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // services that the program's start bound (Ranger) are no part of this job
        shadowOf(app).clearStartedServices();
        // Done in setUp so that SysUtil holds the current test's application before any job runs.
        SysUtil.setApplication(app);
    }

    @Test
    public void prepareSwitchesTheStoredEnvironment() {
        // prepare must map YWEnvType.TEST to TcmsEnvType.TEST, and the result is checked two ways:
        // through EnvManager, and straight from default preferences.
        YWEnvManager.prepare(app, YWEnvType.TEST);

        assertEquals(TcmsEnvType.TEST, EnvManager.getInstance().getCurrentEnvType(app));
        // The environment is stored under TCMS_ENV as the enum's ordinal; the fallback of -1 makes
        // a missing key fail the match.
        assertEquals(TcmsEnvType.TEST.ordinal(),
                PreferenceManager.getDefaultSharedPreferences(app).getInt("TCMS_ENV", -1));
    }

    @Test
    public void providerStoresPushStatistics() {
        // Registers TcmsProvider under its authority so that the resolver calls below reach it.
        Robolectric.setupContentProvider(TcmsProvider.class, TcmsDataContract.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put("appKey", "k1");
        values.put("latestTime", 10L);
        values.put("monitorHasSend", 0);
        assertNotNull(app.getContentResolver().insert(TcmsDataContract.XPushMsgData.CONTENT_URI, values));

        // Selects rows whose monitorHasSend equals 0, which matches the row just inserted; only
        // appKey is projected, so column 0 is appKey.
        Cursor cursor = app.getContentResolver().query(TcmsDataContract.XPushMsgData.CONTENT_URI,
                new String[] {"appKey"}, "monitorHasSend=?", new String[] {"0"}, null);
        assertNotNull(cursor);
        assertTrue(cursor.moveToFirst());
        assertEquals("k1", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void pushMessageIsShownAsNotification() {
        PushMessage message = new PushMessage();
        message.title = "Order shipped";
        message.content = "Your parcel is on its way";
        message.notifyId = 7;
        // The notification is not expected straight away: the checks below expect showNotification
        // to start XPushMessageHandleService, and that service posts it.
        PushNotificationManager.getInstance(app).showNotification(message);

        Intent started = StartAccess.nextStartedService(shadowOf(app));
        assertNotNull(started);
        assertEquals(XPushMessageHandleService.class.getName(), started.getComponent().getClassName());
        // The service is built from the captured intent and receives it through startCommand, so
        // the notification comes from the same intent that showNotification produced.
        XPushMessageHandleService service =
                Robolectric.buildService(XPushMessageHandleService.class, started).create().startCommand(0, 1).get();
        // the intent is handled on the service's worker thread
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by id, so 7 here must match message.notifyId set above.
        Notification notification = shadowOf(nm).getNotification(7);
        assertNotNull(notification);
        assertEquals("Order shipped", shadowOf(notification).getContentTitle().toString());
    }

    @Test
    public void notificationClickOpensTheApp() {
        // The receiver takes the click action with a PushMessage under extra_message; an empty
        // message is enough for it to launch the app.
        Intent click = new Intent("com.alibaba.xpush.notification_click");
        click.putExtra("extra_message", new PushMessage());
        new PushMessageReceiver().onReceive(app, click);

        Intent launched = shadowOf(app).getNextStartedActivity();
        assertNotNull(launched);
        // The launcher category shows that the app's launch intent was started, not some other
        // activity.
        assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
