package com.garroto.sentry.ble.beacon;

/**
 * One identifier of a beacon as its parser reads it: a uuid, or a number.
 */
public final class Identifier {

    private final String value;

    Identifier(String value) {
        this.value = value;
    }

    /** A 16-byte identifier in the 8-4-4-4-12 form. */
    public String toUuidString() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
