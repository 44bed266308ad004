/*
 * Stand-in for the agoo push SDK environment mode (org.android.agoo.client.Mode).
 */
package org.android.agoo.client;

public enum Mode {
    TAOBAO(0), PREVIEW(1), TEST(2), TEST_SINGLE(3);

    private final int value;

    Mode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
