package com.tmall.awareness_sdk.plugin.executor.altbeacon;

import java.util.List;

/**
 * A beacon read from a Bluetooth LE advertisement, by its identifiers (for an iBeacon the
 * proximity uuid, major and minor).
 */
public class Beacon {
    private final List<String> identifiers;

    Beacon(List<String> identifiers) {
        this.identifiers = identifiers;
    }

    /** The first identifier (an iBeacon's proximity uuid), or null. */
    public String getId1() {
        return identifiers.isEmpty() ? null : identifiers.get(0);
    }

    /** The second identifier (an iBeacon's major), or null. */
    public String getId2() {
        return identifiers.size() < 2 ? null : identifiers.get(1);
    }

    /** The third identifier (an iBeacon's minor), or null. */
    public String getId3() {
        return identifiers.size() < 3 ? null : identifiers.get(2);
    }
}
