/*
 * Sets the shadow connectivity manager to a connected Wi-Fi network and reads STATUS_WIFI from
 * NetworkStatusProvider, then registers a listener that records the status on each change.
 * Clearing the active network alone leaves the stored status unchanged. Only after the
 * connectivity broadcast is sent and the main looper idles does the listener hear STATUS_NONET,
 * once. At that point the network id becomes NONET_UNIQUE_ID.
 */
package com.alibaba.sharkupload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.sharkupload.core.netstatus.NetworkStatusChangedReceiver;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload SDK keeps the network status it found first; the system's connectivity broadcast,
 * through the declared receiver, makes it look again and tells the uploads' size deciders.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusReceiverTest {

    @Test
    public void theConnectivityBroadcastUpdatesTheUploadsNetworkStatus() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network with subtype 0, marked available.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // This first read sees Wi-Fi, and the provider keeps that status.
        assertEquals(NetworkStatusProvider.NetworkStatus.STATUS_WIFI, NetworkStatusProvider.getNetworkStatus());
        final List<String> told = new ArrayList<>();
        NetworkStatusProvider.addListener(new NetworkStatusChangedReceiver.NetStatusListener() {
            @Override
            public void onNetStatusChange() {
                told.add(String.valueOf(NetworkStatusProvider.getNetworkStatus()));
            }
        });

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network the status still reads Wi-Fi: it is not looked up again on each
        // read.
        assertEquals(NetworkStatusProvider.NetworkStatus.STATUS_WIFI, NetworkStatusProvider.getNetworkStatus());
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast receivers run on the main looper, so it is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one notification, and the listener already reads the new status when it is
        // called.
        assertEquals("[STATUS_NONET]", told.toString());
        assertEquals(NetworkStatusProvider.NONET_UNIQUE_ID, NetworkStatusProvider.getNetworkId());
    }
}
