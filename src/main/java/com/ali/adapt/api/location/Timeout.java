/*
 * Enumerates location timeouts as millisecond values; DEFAULT carries 0 rather than a real
 * duration.
 */
package com.ali.adapt.api.location;

public enum Timeout {

    DEFAULT(0),

    /**
     * 半秒
     */
    HALF_SECOND(500),

    /**
     * 1 s
     */
    ONE_SECOND(1000),

    /**
     * Two s
     */
    TWO_SECONDS(2000),

    /**
     *  三 S
     */
    THREE_SECONDS(3000),

    /**
     *  五 s
     */
    FIVE_SECONDS(5000),

    TEN_SECONDS(10000);

    private long milliSeconds;

    Timeout(long milliSeconds) {
        this.milliSeconds = milliSeconds;
    }

    public long getMilliSeconds() {
        return milliSeconds;
    }

    /**
     * Enum constants are shared singletons, so setting this changes the value for every user of
     * that constant.
     */
    public void setMilliSeconds(int milliSeconds) {
        this.milliSeconds = milliSeconds;
    }
}
