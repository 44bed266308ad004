/*
 * Serializable list-entry model that pairs a main BizOrderDTO with a list of detail orders of the
 * same type, plus a LogisticsPackageStatusInfo, the same status type that LogisticsPackageInfo
 * holds. Accessors store and return references unchanged, and each field stays null until it is
 * set.
 */
package com.taobao.htao.android.bundle.mytaobao.model.logisticslist;

import java.io.Serializable;
import java.util.List;

public class BizOrderInfoDTO implements Serializable {
    private BizOrderDTO       bizOrder;
    private List<BizOrderDTO> detailOrders;
    private LogisticsPackageStatusInfo logisticsStatus;

    public BizOrderDTO getBizOrder() {
        return bizOrder;
    }

    public void setBizOrder(BizOrderDTO bizOrder) {
        this.bizOrder = bizOrder;
    }

    public List<BizOrderDTO> getDetailOrders() {
        return detailOrders;
    }

    public void setDetailOrders(List<BizOrderDTO> detailOrders) {
        this.detailOrders = detailOrders;
    }

    public LogisticsPackageStatusInfo getLogisticsStatus() {
        return logisticsStatus;
    }

    public void setLogisticsStatus(LogisticsPackageStatusInfo logisticsStatus) {
        this.logisticsStatus = logisticsStatus;
    }
}
