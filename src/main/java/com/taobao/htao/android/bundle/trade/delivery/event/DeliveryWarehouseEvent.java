/*
 * Wraps a list of SetWarehouseInfo entries in one object to pass as an event.
 */
package com.taobao.htao.android.bundle.trade.delivery.event;

import com.taobao.htao.android.bundle.trade.delivery.model.SetWarehouseInfo;

import java.util.List;

public class DeliveryWarehouseEvent {
    private List<SetWarehouseInfo> warehouseInfos;

    public DeliveryWarehouseEvent(List<SetWarehouseInfo> list) {
        // Stores the given list itself, not a copy; null is accepted.
        warehouseInfos = list;

    }

    public List<SetWarehouseInfo> getWarehouseInfos() {
        return warehouseInfos;
    }

    public void setWarehouseInfos(List<SetWarehouseInfo> warehouseInfos) {
        this.warehouseInfos = warehouseInfos;
    }
}
