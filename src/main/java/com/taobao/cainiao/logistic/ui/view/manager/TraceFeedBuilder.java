package com.taobao.cainiao.logistic.ui.view.manager;

import com.taobao.cainiao.logistic.entity.FeedsItem;
import com.taobao.milavan.logistic.response.model.TraceDetailDO;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the rows of a package's trace list from its trace entries, the newest first: the gateway
 * gives them oldest first (the last is the newest, as the package list and the card screen read
 * them); null entries are left out.
 */
public final class TraceFeedBuilder {

    private TraceFeedBuilder() {
    }

    public static List<FeedsItem> build(List<TraceDetailDO> details) {
        List<FeedsItem> items = new ArrayList<FeedsItem>();
        if (details == null) {
            return items;
        }
        for (TraceDetailDO detail : details) {
            if (detail == null) {
                continue;
            }
            FeedsItem item = new FeedsItem();
            item.traceDetail = detail;
            items.add(0, item);
        }
        return items;
    }
}
