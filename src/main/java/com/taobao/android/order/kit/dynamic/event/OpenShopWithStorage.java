/*
 * Handles a tap from a dynamic template by getting the order cell and holder from the event
 * context. It acts only when the cell's storage component is present and its shop is not disabled.
 * In that case it posts one navigation event for each seller component in the cell. A seller with
 * an extra URL gets event 10 carrying that URL; otherwise event 9 carries the storage component.
 * Each post is followed by a success report to the event monitor.
 */
package com.taobao.android.order.kit.dynamic.event;

import android.text.TextUtils;
import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.biz.SellerComponent;

public class OpenShopWithStorage extends AbsDinamicEventHandler {

    public static final String HANDLER_TAG = "openShopWithStorage";

    @Override
    public void prepareBindEvent(View view, Object o, Object o1) {

    }

    @Override
    public void handleEvent(View view, Object o) {

    }

    @Override
    public void handleEvent(View view, String s, Object paramsO, Object paramsJson, Object object) {
        final OrderCell cell = DynamicBizUtil.getOrderCell(object);
        final AbsHolder holder = DynamicBizUtil.getAbsHolder(object);
        // All four checks must pass; if any one fails, no event is posted and nothing is reported.
        if (cell != null && cell.getStorageComponent() != null && holder != null && !cell.getStorageComponent().isShopDisable()) {
            // Each seller component gets its own post and report, so a cell holding two seller
            // components posts twice.
            for (Component component : cell.getComponentList()) {
                if (component != null && component instanceof SellerComponent) {
                    SellerComponent sComponent = (SellerComponent)component;
                    if(!TextUtils.isEmpty(sComponent.getExtraUrl())){
                        // 10: open the seller's url
                        holder.postEvent(10, new EventParam(sComponent.getExtraUrl()));
                    }
                    else {
                        // 9: open the shop of the storage component
                        holder.postEvent(9, new EventParam(cell.getStorageComponent()));
                    }
                    EventMonitor.commitEventSuccessRun("openShopWithStorage", component, holder);
                }
            }
        }
    }

}
