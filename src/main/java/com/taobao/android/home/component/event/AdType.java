package com.taobao.android.home.component.event;

/**
 * The kinds of a banner page by its section's business type (ext.bizType): a page whose creative
 * comes from the Alimama ad SDK ("alimama") rather than from the section itself.
 */
public final class AdType {

    public static final String ALIMAMA = "alimama";

    private AdType() {
    }

    public static boolean isAlimamaAdvData(String bizType) {
        return ALIMAMA.equalsIgnoreCase(bizType);
    }
}
