/*
 * Decoded response of the order query, filled through its setters; the getters hand back exactly
 * what was stored.
 */
package com.taobao.htao.android.bundle.mytaobao.model.logisticslist;

import java.util.List;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop.htao.orderQuery response: one page of orders and the total number of orders.
 */
public class MtopHtaoOrderQueryResponseData implements IMTOPDataObject {

    private long totalCount;
    /**
     * Stays null when never set, so check it before iterating; totalCount, a primitive long, reads
     * as 0 in that case instead.
     */
    private List<BizOrderInfoDTO> orderList;

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public List<BizOrderInfoDTO> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<BizOrderInfoDTO> orderList) {
        this.orderList = orderList;
    }
}
