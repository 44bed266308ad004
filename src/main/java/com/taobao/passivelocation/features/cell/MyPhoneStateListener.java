/*
 * Converts each signal strength report to dBm and keeps it in one volatile static field that other
 * threads read.
 */
package com.taobao.passivelocation.features.cell;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Keeps the serving cell's last signal strength (dBm) for the cell scans.
 */
public class MyPhoneStateListener extends PhoneStateListener {
    public static volatile Short sRssi;

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // GSM level 99 means the strength is unknown, so the field is cleared instead of holding a
        // false dBm figure.
        if (signalStrength.isGsm() && signalStrength.getGsmSignalStrength() == 99) {
            sRssi = null;
            return;
        }
        // GSM levels map as -113 + 2 × level, e.g. 20 gives -73 dBm; CDMA already reports dBm.
        sRssi = (short) (signalStrength.isGsm()
                ? -113 + 2 * signalStrength.getGsmSignalStrength()
                : signalStrength.getCdmaDbm());
    }
}
