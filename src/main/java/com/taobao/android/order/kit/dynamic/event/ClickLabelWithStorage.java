/*
 * Handles a tap on a label in an order cell by scanning the cell's components for label components
 * that show an arrow and posting an event to the holder for each one. A label flagged to trigger
 * an event posts event 8 with the operation info looked up for its tag. Otherwise, a label with a
 * URL posts event 10 carrying that URL. Each outcome is reported through EventMonitor under
 * HANDLER_TAG, and a shown arrow with neither setting is logged as a failure.
 */
package com.taobao.android.order.kit.dynamic.event;

import android.text.TextUtils;
import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.order.OrderEngine;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.template.BasicInfo;

public class ClickLabelWithStorage  extends AbsDinamicEventHandler {
    public static final String HANDLER_TAG = "clickLabelWithStorage";

    @Override
    public void prepareBindEvent(View view, Object data, Object cellModule) {}

    @Override
    public void handleEvent(View view, Object data) {}

    @Override
    public void handleEvent(View view, String module, Object data, Object cellModule, Object map) {
        OrderCell cell = DynamicBizUtil.getOrderCell(map);
        AbsHolder holder = DynamicBizUtil.getAbsHolder(map);

        // Every posted event carries the storage component, so a cell without one is skipped
        // silently, as is a missing cell or holder.
        if (cell == null || cell.getStorageComponent() == null || holder == null) {
            return;
        }

        // The loop does not stop at the first match, so a cell with two arrow labels posts two
        // events.
        for(Component component : cell.getComponentList()) {
            if (component != null && component instanceof LabelComponent) {
                if (((LabelComponent) component).isShowArrow()) {

                    BasicInfo basicInfo = OrderEngine.getInstance().getBasicInfoByEventCode("orderop", component.getTag());

                    if (((LabelComponent) component).isTriggerEvent()) {

                        EventParam param = new EventParam(basicInfo, cell.getStorageComponent());
                        holder.postEvent(8, param);

                        EventMonitor.commitEventSuccessRun(HANDLER_TAG, component, holder);
                    } else if (!TextUtils.isEmpty(((LabelComponent) component).getUrl())) {
                        // In the URL case a non-empty tag replaces the looked-up info with a fresh
                        // one whose code is just the tag; with an empty tag the looked-up info is
                        // kept.
                        String tag = component.getTag();
                        if (!TextUtils.isEmpty(tag)) {
                            basicInfo = new BasicInfo();
                            basicInfo.code = tag;
                        }
                        holder.postEvent(10,
                                new EventParam(((LabelComponent) component).getUrl())
                                        .setBasicInfo(basicInfo).setStorageComponent(cell.getStorageComponent()));

                        EventMonitor.commitEventSuccessRun(HANDLER_TAG, component, holder);
                    } else {
                        EventMonitor.commitEventFailedRun(HANDLER_TAG, component, holder, "Has show arrow, but not get right configuration");
                    }
                }
            }
        }
    }

}
