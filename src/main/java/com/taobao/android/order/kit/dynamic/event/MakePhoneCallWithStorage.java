/*
 * Starts a phone call operation for an order cell by finding its talk-seller components and
 * posting event 8 for the "talkphone" code, with the matching operation info and the cell's
 * storage component. Each talk-seller component is checked in turn, and each one that lacks the
 * code is logged as a failure under HANDLER_TAG.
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

public class MakePhoneCallWithStorage extends AbsDinamicEventHandler {
    public static final String HANDLER_TAG = "makePhoneCallWithStorage";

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

                // An empty code list ends the whole handler, so talk-seller components later in
                // the list are not examined.
                if (codes == null || codes.isEmpty()) {
                    EventMonitor.commitEventFailedRun(HANDLER_TAG, component, holder, "talk seller values is empty");
                    return;
                }

                boolean called = false;
                // Only the first "talkphone" in a component's codes is used; break leaves the
                // inner loop, but the outer loop goes on to any further talk-seller component.
                for (final String code : codes) {
                    if ("talkphone".equals(code)) {
                        called = true;

                        BasicInfo basicInfo = OrderEngine.getInstance().findValidBasicInfo("orderop", code);

                        EventParam param = new EventParam(basicInfo, cell.getStorageComponent());
                        holder.postEvent(8, param);

                        Map<String, String> extraKVs = new HashMap<String, String>() {{
                            put("code", code);
                        }};
                        EventMonitor.commitEventSuccessRun(HANDLER_TAG, component, holder, extraKVs);

                        break;
                    }
                }
                // With codes such as [talkww, alicare], no call is posted and the failure message
                // lists the codes.
                if (!called) {
                    EventMonitor.commitEventFailedRun(HANDLER_TAG, component, holder, "not fount talkphone code (original codes: " + codes.toString() + ")");

                }
            }
        }
    }

}
