package com.garroto.sentry.ble.beacon;

import com.tmall.awareness_sdk.plugin.executor.altbeacon.Beacon;

/**
 * A beacon from one advertisement: its identifiers (an iBeacon's uuid, major, minor) and the
 * signal strength it was received at.
 */
public final class Beacon2 {

    private final Identifier id1;
    private final Identifier id2;
    private final Identifier id3;
    private final int rssi;

    Beacon2(Beacon beacon, int rssi) {
        this.id1 = identifier(beacon.getId1());
        this.id2 = identifier(beacon.getId2());
        this.id3 = identifier(beacon.getId3());
        this.rssi = rssi;
    }

    private static Identifier identifier(String value) {
        return value == null ? null : new Identifier(value);
    }

    public Identifier getId1() {
        return id1;
    }

    public Identifier getId2() {
        return id2;
    }

    public Identifier getId3() {
        return id3;
    }

    public int getRssi() {
        return rssi;
    }
}
