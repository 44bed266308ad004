/*
 * In doScan, a round checks the location permission, sets up the P2P manager and channel on first
 * use, and starts discovery. When discovery succeeds, it asks for the peer list, and peerListener
 * reports each peer whose address getDevice knows. release stops discovery and clears manager and
 * channel, so the next doScan sets both up again. Each round's scan duration is 6000 ms.
 */
package com.garroto.sentry.detector;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;

import com.garroto.sentry.Scene;
import com.garroto.sentry.Sentry;
import com.garroto.sentry.log.Logger2;
import com.garroto.sentry.scan.DeviceReporter;
import com.garroto.sentry.util.PermissionHelper;

/**
 * Each round discovers the Wi-Fi direct peers nearby and reports the registered devices among
 * them, known by the peer's device address.
 */
public final class WifiP2pDetector extends BaseDetector2<Scene.DeviceDesc> {

    /**
     * These two fields are set together and cleared together; a null manager tells doScan to build
     * both again.
     */
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;

    public WifiP2pDetector(Context context, DeviceReporter reporter, Handler handler) {
        super(context, reporter, handler);
    }

    /**
     * The same listener serves each round's requestPeers call.
     */
    private final WifiP2pManager.PeerListListener peerListener = new WifiP2pManager.PeerListListener() {
        @Override
        public void onPeersAvailable(WifiP2pDeviceList peers) {
            for (WifiP2pDevice peer : peers.getDeviceList()) {
                Scene.DeviceDesc device = getDevice(peer.deviceAddress);
                // Peers for which getDevice gives null are skipped, so only addresses the detector
                // holds are reported.
                if (device != null) {
                    reportDevice(device);
                }
            }
        }
    };

    @Override
    protected void doScan() {
        // Android's peer discovery needs location permission; without it the round ends and
        // reports nothing.
        if (!PermissionHelper.hasLocationPermission(getContext())) {
            Logger2.debug("WifiP2pDetector", "doScan canceled because of PERMISSION_DENIED");
            return;
        }
        try {
            if (manager == null) {
                manager = (WifiP2pManager) getContext().getApplicationContext().getSystemService(Context.WIFI_P2P_SERVICE);
                if (manager == null) {
                    Logger2.debug("WifiP2pDetector", "doScan canceled because WifiP2pManager is null");
                    return;
                }
                // The channel delivers its callbacks on the detector handler's looper, so
                // peerListener and the discovery listener run on that thread.
                channel = manager.initialize(getContext().getApplicationContext(), getHandler().getLooper(), null);
            }
            manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    // release may clear the fields between the start of discovery and this
                    // callback; in that case no peers are requested.
                    if (manager == null || channel == null) {
                        return;
                    }
                    manager.requestPeers(channel, peerListener);
                }

                @Override
                public void onFailure(int reason) {
                    Logger2.debug("WifiP2pDetector", "discover failed", reason);
                }
            });
        } catch (Throwable t) {
            // Any throwable from the P2P service ends this round and goes to Sentry.illegalState
            // with its message.
            Sentry.illegalState("WifiP2pDetector", "p2p discover error: " + t.getMessage());
        }
    }

    @Override
    protected void release() {
        if (manager != null && channel != null) {
            // A channel is only made together with a manager, so both are set here or neither is.
            manager.stopPeerDiscovery(channel, null);
        }
        manager = null;
        channel = null;
    }

    @Override
    public DetectorType getType() {
        return DetectorType.WIFI_P2P;
    }

    @Override
    protected long getScanDuration() {
        return 6000L;
    }
}
