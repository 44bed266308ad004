/*
 * Starts a chat operation for an order cell by finding its talk-seller components and posting
 * event 8 for the first code that is "talkww" or "alicare", with the operation info found for that
 * code and the cell's storage component. The first accepted code ends the handler, so at most one
 * event is posted per call.
 */
package com.taobao.android.order.kit.dynamic.event;

import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.order.OrderEngine;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.biz.TalkSellerComponent;
import com.taobao.order.template.BasicInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeWangXinWithStorage extends AbsDinamicEventHandler {
    public static final String HANDLER_TAG = "makeWangXinWithStorage";

    @Override
    public void prepareBindEvent(View view, Object data, Object cellModule) {}

    @Override
    public void handleEvent(View view, Object data) {}

    @Override
    public void handleEvent(View view, String module, Object data, Object cellModule, Object map) {
        OrderCell cell = DynamicBizUtil.getOrderCell(map);
        AbsHolder holder = DynamicBizUtil.getAbsHolder(map);
        if (cell == null || cell.getStorageComponent() == null || holder == null) {
            return;
        }

        for(Component component : cell.getComponentList()) {
            if (component != null && component instanceof TalkSellerComponent) {
                List<String> codes = ((TalkSellerComponent) component).getTalkSellerValues();

                // An empty code list ends the whole handler, so later talk-seller components are
                // not checked.
                if (codes == null || codes.isEmpty()) {
                    EventMonitor.commitEventFailedRun(HANDLER_TAG, component, holder, "talk seller values is empty");
                    return;
                }

                boolean called = false;
                for (final String code : codes) {
                    // Either code is accepted and list order decides: codes [alicare, talkww] post
                    // the alicare operation.
                    if ("talkww".equals(code) || "alicare".equals(code)) {
                        BasicInfo basicInfo = OrderEngine.getInstance().findValidBasicInfo("orderop", code);

                        EventParam param = new EventParam(basicInfo, cell.getStorageComponent());
                        holder.postEvent(8, param);

                        Map<String, String> extraKVs = new HashMap<String, String>() {{
                            put("code", code);
                        }};
                        EventMonitor.commitEventSuccessRun(HANDLER_TAG, component, holder, extraKVs);

                        // Returning here leaves both loops, so reaching the check below means no
                        // accepted code was found in this component.
                        return;
                    }
                }
                // Reached only when this component had no accepted code; the message lists its
                // codes, and the outer loop then moves to the next talk-seller component.
                if (!called) {
                    EventMonitor.commitEventFailedRun(HANDLER_TAG, component, holder, "not fount talkww and alicare code (original codes: " + codes.toString() + ")");
                }
            }
        }
    }
}
