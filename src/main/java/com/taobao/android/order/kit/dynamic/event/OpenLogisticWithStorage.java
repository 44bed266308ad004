/*
 * Opens logistics for an order cell. When the cell's first component is a logistics holder with a
 * URL, the URL is passed to the inherited OpenUrl handling in place of the template data;
 * otherwise event 11 is posted with the cell's storage component.
 */
package com.taobao.android.order.kit.dynamic.event;

import android.view.View;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.biz.LogisticsHolderComponent;

public class OpenLogisticWithStorage extends OpenUrl {
    public static final String HANDLER_TAG = "openLogisticWithOrderId";

    @Override
    public void prepareBindEvent(View view, Object data, Object cellModule) {}

    @Override
    public void handleEvent(View view, Object data) {}

    @Override
    public void handleEvent(View view, String module, Object data, Object cellModule, Object map) {
        OrderCell cell = DynamicBizUtil.getOrderCell(map);
        AbsHolder holder = DynamicBizUtil.getAbsHolder(map);

        String url = null;
        // Uses the cell's first component only when it is a LogisticsHolderComponent.
        LogisticsHolderComponent holderComponent = cell != null && cell.getComponent(0) instanceof LogisticsHolderComponent
                ? (LogisticsHolderComponent) cell.getComponent(0) : null;
        if (holderComponent != null) {
            url = holderComponent.getUrl();
        }

        // Any non-null URL, even an empty one, goes through OpenUrl, and this path needs neither
        // the holder nor a storage component.
        if (url != null) {
            super.handleEvent(view, module, url, cellModule, map);
        } else {
            // The fallback needs a cell, its storage component and a holder; if any is missing, a
            // failure is logged, with a null holder when the holder was the one missing.
            if (cell == null || cell.getStorageComponent() == null || holder == null) {
                EventMonitor.commitEventFailedRun(HANDLER_TAG, null, holder, "not found StorageComponent");
                return;
            }

            holder.postEvent(11, new EventParam(cell.getStorageComponent() ));
            EventMonitor.commitEventSuccessRun(HANDLER_TAG, null, holder);
        }
    }
}
