/*
 * Parameters for the menu request. The only constructor sets all three values, so the zero
 * initializers are always replaced by the caller's arguments.
 */
package com.taobao.android.shop.features.homepage.request;

import java.io.Serializable;

import tb.ComponentRegistry;

public class ShopMenuParams implements Serializable {
    public long userId = 0L;
    public long pageId;
    public long stupidVersion = 0L;

    static {
        ComponentRegistry.register(-1573569680);
        ComponentRegistry.register(1028243835);
    }

    public ShopMenuParams(long userId, long pageId, long stupidVersion) {
        this.userId = userId;
        this.pageId = pageId;
        this.stupidVersion = stupidVersion;
    }
}
