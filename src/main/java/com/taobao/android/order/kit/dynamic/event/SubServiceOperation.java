/*
 * Turns a tap on a sub-service into an order-operation event. It finds the cell's item-service
 * business component and builds basic info from that component and the storage component. It then
 * posts event 6 to the holder with the extra parameter subService=SubServicePV, and reports
 * success to the event monitor.
 */
package com.taobao.android.order.kit.dynamic.event;

import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.ItemServiceComponent;
import com.taobao.order.template.BasicInfo;

public class SubServiceOperation extends AbsDinamicEventHandler {

    public static final String HANDLER_TAG = "subServiceOperation";

    @Override
    public void prepareBindEvent(View view, Object o, Object o1) {

    }

    @Override
    public void handleEvent(View view, Object o) {

    }

    @Override
    public void handleEvent(View view, String s, Object paramsO, Object paramsJson, Object object) {
        OrderCell cell = DynamicBizUtil.getOrderCell(object);
        AbsHolder holder = DynamicBizUtil.getAbsHolder(object);
        // The cell is null-checked before the lookup; the result can be any Component, so the
        // instanceof check below also rejects a null result.
        Component component = cell != null ? cell.getComponent(ComponentType.BIZ, ComponentTag.ITEM_SERVICE) : null;
        // If any requirement fails, the event is dropped with no monitor report.
        if (cell != null && cell.getStorageComponent() != null && holder != null && component instanceof ItemServiceComponent) {
            BasicInfo basicInfo = Tools.getBasicInfoByItem(component, cell.getStorageComponent());
            // 6: order button click
            holder.postEvent(6, new EventParam(basicInfo, cell.getStorageComponent()).setComponent(component).addExtraParams("subService", "SubServicePV"));
            // Success is reported only after the event has been posted.
            EventMonitor.commitEventSuccessRun("subServiceOperation", component, holder);
        }
    }
}
