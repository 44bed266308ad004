/*
 * Serializable item passed to the logistics detail card for one trace entry, defaulting to not
 * first, shown, not the receiver view and not a mock item, with an optional status icon.
 */
package com.taobao.milavan.card.entity;

import com.taobao.milavan.logistic.response.model.TraceDetailDO;

import java.io.Serializable;

import tb.ComponentRegistry;

public class LogisticDetailCardTransitData implements Serializable {

    public TraceDetailDO traceDetailItem;
    public boolean isFirst = false;
    public boolean isShouldShow = true;
    public boolean isReceiverView = false;
    public String statusIcon;
    public boolean mockEmptyItem = false;

    static {
        ComponentRegistry.register(-945004159);
        ComponentRegistry.register(1028243835);
    }
}
