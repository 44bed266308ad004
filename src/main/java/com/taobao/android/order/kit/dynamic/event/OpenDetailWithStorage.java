/*
 * Opens an order item's detail from a dynamic template event. It takes the cell's item component,
 * builds the operation info for it with Tools.getBasicInfoByItem and the cell's storage component,
 * and posts event 6 carrying that info, the storage component and the item component itself.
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
import com.taobao.order.component.biz.ItemComponent;
import com.taobao.order.template.BasicInfo;

public class OpenDetailWithStorage extends AbsDinamicEventHandler {
    public static final String HANDLER_TAG = "openDetailWithStorage";

    @Override
    public void prepareBindEvent(View view, Object data, Object cellModule) {

    }

    @Override
    public void handleEvent(View view, Object data) {

    }

    @Override
    public void handleEvent(View view, String module, Object data, Object cellModule, Object map) {
        OrderCell cell = DynamicBizUtil.getOrderCell(map);
        AbsHolder holder = DynamicBizUtil.getAbsHolder(map);
        // All three are needed to build and post the event; if any is missing, the call ends
        // without logging.
        if (cell == null || cell.getStorageComponent() == null || holder == null) {
            return;
        }

        Component component = cell.getComponent(ComponentType.BIZ, ComponentTag.ITEM);
        // A cell whose item slot is missing or of another type posts nothing and logs neither
        // success nor failure.
        if (component instanceof ItemComponent) {
            ItemComponent itemComponent = (ItemComponent) component;
            BasicInfo basicInfo = Tools.getBasicInfoByItem(itemComponent, cell.getStorageComponent());
            holder.postEvent(6, new EventParam(basicInfo, cell.getStorageComponent()).setComponent(itemComponent));
            EventMonitor.commitEventSuccessRun(HANDLER_TAG, component, holder);

        }
    }
}
