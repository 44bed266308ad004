/*
 * Finds the manifest receiver for a package-added broadcast, expects exactly one, and creates it
 * by reflection. It then calls onReceive directly, first with a replaced-package action and then
 * with an added-package action. Scan requests are read back from ShadowLog under the IAntiTrojan
 * tag.
 */
package com.taobao.infsword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.infsword.service.AppInstallReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The security SDK's install receiver, which the manifest gives Android for PACKAGE_ADDED: an
 * installed app makes the anti-trojan scanner scan again, for this app's key; another action does
 * not.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInstallReceiverTest {

    private static List<ShadowLog.LogItem> scanRequestsAfter(BroadcastReceiver receiver, String action)
            throws InterruptedException {
        // The data is a package: URI, the form that package broadcasts carry.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(action, Uri.parse("package:com.example.game")));
        // A fixed 500 ms wait gives the receiver's work time to log. ShadowLog keeps entries
        // across calls within a test, so the second call's list also holds any entries from the
        // first.
        Thread.sleep(500);
        return ShadowLog.getLogsForTag("IAntiTrojan");
    }

    @Test
    public void anInstalledAppStartsAScanAndAnotherActionDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")), 0);
        assertEquals(1, receivers.size());
        assertEquals(AppInstallReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // newInstance needs a public no-argument constructor on the receiver.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();

        assertTrue(scanRequestsAfter(receiver, Intent.ACTION_PACKAGE_REPLACED).isEmpty());
        List<ShadowLog.LogItem> scans = scanRequestsAfter(receiver, Intent.ACTION_PACKAGE_ADDED);
        // Exactly one entry after both calls means the replaced action logged nothing and the
        // added action logged once.
        assertEquals(1, scans.size());
        assertEquals("scan requested for app " + DataProviderFactory.getDataProvider().getAppkey(), scans.get(0).msg);
    }
}
