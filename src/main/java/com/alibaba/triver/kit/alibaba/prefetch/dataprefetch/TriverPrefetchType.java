package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

/**
 * The kind of a data prefetch, by the "type" that a prefetch config or a bridge call gives
 * ("mtop", "http", ...); any other type is UNKNOWN, which no prefetcher serves.
 */
public enum TriverPrefetchType {
    CloudFunction("cloudFunction"),
    CloudApplication("cloudApplication"),
    TOP("top"),
    MTOP("mtop"),
    HTTP("http"),
    UNKNOWN("unknown");

    private final String value;

    TriverPrefetchType(String value) {
        this.value = value;
    }

    public static TriverPrefetchType from(String type) {
        for (TriverPrefetchType prefetchType : values()) {
            if (prefetchType.value.equalsIgnoreCase(type)) {
                return prefetchType;
            }
        }
        return UNKNOWN;
    }
}
