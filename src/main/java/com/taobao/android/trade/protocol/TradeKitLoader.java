package com.taobao.android.trade.protocol;

import java.util.Map;

/** A kit that registers its event subscribers for a page (load) and removes them (unload). */
public interface TradeKitLoader {

    void load(Map<String, Object> params);

    void unload();
}
