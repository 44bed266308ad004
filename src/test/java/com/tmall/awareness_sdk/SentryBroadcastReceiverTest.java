/*
 * Sends the add-beacon broadcast with a JSON beacon config and checks that the config is stored in
 * the detectBeaconList string set. It then feeds the receiver a scan-result intent whose
 * advertisement the test expects to match that beacon. The receiver posts one notification titled
 * from the config and removes the config from the stored set, so a second identical scan, after
 * notifications are cleared, posts nothing. The stored set is the state linking the two
 * broadcasts.
 */
package com.tmall.awareness_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tmall.awareness_sdk.plugin.executor.SentryBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The awareness beacon sentry: a beacon config added through the manifest's receiver is shown as
 * a notification, once, when a scan finds that beacon.
 */
@RunWith(RobolectricTestRunner.class)
public class SentryBroadcastReceiverTest {

    /**
     * uuid names the beacon to watch for, and title is what the notification shows as its title.
     */
    private static final String CONFIG = "{\"uuid\":\"fda50693-a4e2-4fb1-afcf-c6eb07647825\","
            + "\"title\":\"Silk Shop\",\"content\":\"You are next to the silk shop\",\"url\":\"htaobao://page/search/goods?keywords=silk\"}";

    @Test
    public void addedBeaconIsNotifiedOnceWhenScanned() {
        Application app = RuntimeEnvironment.getApplication();
        // Sent through the application so the receiver declared in the manifest gets it; the main
        // looper is then drained so delivery happens.
        app.sendBroadcast(new Intent(SentryBroadcastReceiver.ACTION_AWARENESS_ADD_BEACON).putExtra("config", CONFIG));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("TMSharedPreferencesUtil", Context.MODE_PRIVATE)
                .getStringSet("detectBeaconList", null).contains(CONFIG));

        // Raw advertisement bytes, which the test expects the receiver to match against the
        // configured uuid.
        byte[] ad = new byte[]{0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15,
                (byte) 0xfd, (byte) 0xa5, 0x06, (byte) 0x93, (byte) 0xa4, (byte) 0xe2, 0x4f, (byte) 0xb1,
                (byte) 0xaf, (byte) 0xcf, (byte) 0xc6, (byte) 0xeb, 0x07, 0x64, 0x78, 0x25,
                0x00, 0x0a, 0x00, 0x07, (byte) 0xc5};
        ArrayList<ScanResult> results = new ArrayList<ScanResult>();
        results.add(new ScanResult(null, ScanRecord.parseFromBytes(ad), -60, 0));
        // Delivered under the key Android uses for results of a PendingIntent-based scan, the form
        // the receiver reads.
        Intent scan = new Intent().putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, results);
        // Called directly instead of broadcast, so the scan is handled before the notification
        // checks below.
        new SentryBroadcastReceiver().onReceive(app, scan);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Silk Shop", shown.extras.getString(Notification.EXTRA_TITLE));
        // The found beacon's config is removed from the set, which is what keeps it from being
        // notified again.
        assertTrue(app.getSharedPreferences("TMSharedPreferencesUtil", Context.MODE_PRIVATE)
                .getStringSet("detectBeaconList", null).isEmpty());

        // Clears shown notifications so the count below reflects only the second scan.
        nm.cancelAll();
        new SentryBroadcastReceiver().onReceive(app, scan);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
