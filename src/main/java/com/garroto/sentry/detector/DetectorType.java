package com.garroto.sentry.detector;

/**
 * The kinds of device a detector finds: Wi-Fi access points, Wi-Fi direct peers, sound tokens and
 * Bluetooth LE beacons.
 */
public enum DetectorType {
    WIFI_LIST,
    WIFI_P2P,
    SONIC,
    BEACON
}
