package com.tmall.awareness_sdk.plugin.executor.altbeacon;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads beacons from Bluetooth LE scan data by a layout such as
 * "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24" (an iBeacon): m gives the matching bytes and where
 * they stand, each i an identifier's bytes, p the calibrated power byte (not read); offsets count from the
 * start of the manufacturer data that the matching bytes are found in. A beacon keeps its
 * identifiers.
 */
public class BeaconParser {
    private int matchStart;
    private byte[] matchBytes;
    private final List<int[]> identifiers = new ArrayList<int[]>();

    public BeaconParser setBeaconLayout(String layout) {
        identifiers.clear();
        for (String term : layout.split(",")) {
            String[] kv = term.split(":", 2);
            String[] range = kv[1].split("=", 2)[0].split("-");
            int start = Integer.parseInt(range[0]);
            int end = Integer.parseInt(range[1]);
            if ("m".equals(kv[0])) {
                String hex = kv[1].split("=", 2)[1];
                matchStart = start;
                matchBytes = new byte[end - start + 1];
                for (int i = 0; i < matchBytes.length; i++) {
                    matchBytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
            } else if ("i".equals(kv[0])) {
                identifiers.add(new int[]{start, end});
            }
        }
        return this;
    }

    /** The beacon in the scan data (the signal strength and sender are not kept), or null when the data does not match the layout. */
    public Beacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device) {
        if (scanData == null || matchBytes == null) {
            return null;
        }
        for (int base = 0; base + matchStart + matchBytes.length <= scanData.length; base++) {
            if (!matchesAt(scanData, base + matchStart)) {
                continue;
            }
            List<String> ids = new ArrayList<String>();
            for (int[] id : identifiers) {
                if (base + id[1] >= scanData.length) {
                    return null;
                }
                ids.add(identifier(scanData, base + id[0], base + id[1]));
            }
            return new Beacon(ids);
        }
        return null;
    }

    private boolean matchesAt(byte[] data, int offset) {
        for (int i = 0; i < matchBytes.length; i++) {
            if (data[offset + i] != matchBytes[i]) {
                return false;
            }
        }
        return true;
    }

    /** 16 bytes read as a uuid, up to 2 bytes as a number, others as hex. */
    private static String identifier(byte[] data, int start, int end) {
        int length = end - start + 1;
        if (length <= 2) {
            int value = 0;
            for (int i = start; i <= end; i++) {
                value = (value << 8) | (data[i] & 0xff);
            }
            return String.valueOf(value);
        }
        StringBuilder hex = new StringBuilder();
        for (int i = start; i <= end; i++) {
            hex.append(String.format(Locale.US, "%02x", data[i] & 0xff));
        }
        if (length == 16) {
            hex.insert(20, '-').insert(16, '-').insert(12, '-').insert(8, '-');
        } else {
            hex.insert(0, "0x");
        }
        return hex.toString();
    }
}
