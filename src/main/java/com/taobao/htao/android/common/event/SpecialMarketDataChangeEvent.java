/*
 * Event naming which special-market data set changed, by one of the two key constants, and whether
 * receivers should refresh it.
 */
package com.taobao.htao.android.common.event;

public class SpecialMarketDataChangeEvent {

    public static final String SPECIAL_MARKET_KEY_PIC = "pictures";
    public static final String SPECIAL_MARKET_KEY_FLASHSALE = "falshSale";
    private String key;
    /**
     * The initializer is always overwritten by the sole constructor.
     */
    private boolean shouldRefresh = false;

    public SpecialMarketDataChangeEvent(String key, boolean shouldRefresh) {
        this.key = key;
        this.shouldRefresh = shouldRefresh;
    }

    public String getKey() {
        return key;
    }

    public boolean shouldRefresh() {
        return shouldRefresh;
    }
}
