package com.uc.media;

public final class CaptureConfig {
    public String label;
    public int mode = 1;
    public int serial;
    public String path;
    public boolean hidden;
    public boolean muted;

    /**
     * Starts at -1 so the first instance gets serial 1, then 3, 5 and so on.
     */
    private static int nextSerial = -1;

    public CaptureConfig() {
        // Each instance gets the next odd serial number.
        this.serial = (nextSerial += 2);
    }
}
