/*
 * Converts a MAC address between separator-joined hex text and one long packed high byte first, so
 * it can be stored or compared as a number and printed back with colons.
 */
package com.taobao.passivelocation.util;

import java.util.Locale;

/**
 * A MAC address (a Wi-Fi BSSID) as its 48-bit number.
 */
public class MACAddress {
    private final long value;

    private MACAddress(long value) {
        this.value = value;
    }

    /** Parses six hex bytes joined by the separator, e.g. "a0:b1:c2:d3:e4:f5". */
    public static MACAddress valueOf(String address, String separator) {
        String[] parts = address.split(java.util.regex.Pattern.quote(separator));
        // Any count other than six parts is rejected; a part that is not hex makes parseInt throw
        // NumberFormatException.
        if (parts.length != 6) {
            throw new IllegalArgumentException("not a MAC address: " + address);
        }
        long value = 0;
        for (String part : parts) {
            // Each part shifts the earlier bytes left by eight; "01:02:03:04:05:06" ends as
            // 0x010203040506.
            value = (value << 8) | Integer.parseInt(part, 16);
        }
        return new MACAddress(value);
    }

    public static MACAddress valueOf(long value) {
        return new MACAddress(value);
    }

    public long toLong() {
        return value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int shift = 40; shift >= 0; shift -= 8) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format(Locale.US, "%02x", (value >> shift) & 0xff));
        }
        return sb.toString();
    }
}
