/*
 * Runs one of the order operations shown in the first slots of an order cell, picked by the code
 * the template passes as data, and supplies the shared routine that turns an operation into an
 * event on the holder. handleEvent finds the order operation component, falling back to the
 * sub-order one, and converts its codes with OperateUtil. It stamps the component's index on the
 * first three events, then matches the data against every event's code. ClickOperationMore also
 * calls operationClick for operations chosen from its pop-up, so both paths post events the same
 * way.
 */
package com.taobao.android.order.kit.dynamic.event;

import android.text.TextUtils;
import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.dynamic.utils.OperateUtil;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.model.OperateEvent;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.DynamicComponent;
import com.taobao.order.component.biz.OrderOpComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.template.BasicInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClickOperationNormal extends AbsDinamicEventHandler {
    public static final String HANDLER_TAG = "clickOperationNormal";

    @Override
    public void prepareBindEvent(View view, Object data, Object cellModule) {}

    @Override
    public void handleEvent(View view, Object data) {}

    @Override
    public void handleEvent(View view, String module, final Object dataObject, final Object cellModule, Object map) {
        OrderCell cell = DynamicBizUtil.getOrderCell(map);
        AbsHolder holder = DynamicBizUtil.getAbsHolder(map);
        // The data is the operation code to run; without it there is nothing to match, and the
        // call ends without logging.
        if (dataObject == null || cell == null || cell.getStorageComponent() == null || holder == null) {
            return;
        }

        StorageComponent storageComponent = cell.getStorageComponent();
        OrderOpComponent orderOpComponent = null;

        Component op = cell.getComponent(ComponentType.BIZ, ComponentTag.ORDEROP);
        if (op instanceof OrderOpComponent) {
            orderOpComponent = (OrderOpComponent) op;
        }
        if (orderOpComponent == null) {
            Component subOp = cell.getComponent(ComponentType.BIZ, ComponentTag.SUB_ORDER_OP);
            if (subOp instanceof OrderOpComponent) {
                orderOpComponent = (OrderOpComponent) subOp;
            }
        }

        if (orderOpComponent == null
                || orderOpComponent.getOrderOperate() == null
                || orderOpComponent.getOrderOperate().isEmpty() ) {
            return;
        }

        List<String> codes = orderOpComponent.getOrderOperate();
        List<OperateEvent> infoList = OperateUtil.convertCodeList(codes, orderOpComponent.getTag(),
                orderOpComponent.getExtraInfo(),
                orderOpComponent.getExtraUrl(),
                orderOpComponent.getExtraStyle(),
                orderOpComponent.getExtraTarget()
        );
        if (infoList == null || infoList.isEmpty()) {
            EventMonitor.commitEventFailedRun(HANDLER_TAG, orderOpComponent, holder, "codes list is empty");
            return;
        }

        // At most three events receive the component's index. With five events, indices 0 to 2 get
        // it and the rest keep the value the conversion gave them.
        final int size = Math.min(3, infoList.size());

        for (int index = 0; index < size; index++) {
            final OperateEvent operateEvent = infoList.get(index);
            operateEvent.itemIndex = orderOpComponent.getIndex();
        }

        boolean found = false;
        for (OperateEvent event : infoList ) {
            // Matching ignores case and does not stop at the first hit, so every event whose code
            // matches is logged and posted; for example, data "Pay" matches an event code "pay".
            if (dataObject.toString().equalsIgnoreCase(event.event.code)) {
                found = true;
                Map<String, String> extraKVs = new HashMap<String, String>() {{
                    put("code", dataObject.toString());
                }};
                EventMonitor.commitEventSuccessRun(HANDLER_TAG, orderOpComponent, holder, extraKVs);
                operationClick(holder, storageComponent, event);
            }
        }

        if (!found) {
            EventMonitor.commitEventFailedRun(HANDLER_TAG, orderOpComponent, holder, "event code not found: " + dataObject.toString() );
        }
    }

    /**
     * Posts the event for one operation and returns true whenever the holder, storage component,
     * event and its info are all present, whichever branch is taken; otherwise nothing is posted
     * and it returns false.
     */
    public  static boolean operationClick(AbsHolder holder, StorageComponent component, OperateEvent event) {

        boolean good = false;
        if (holder != null && component != null && event != null && event.event != null) {
            good = true;
            BasicInfo basicInfo = event.event;
            String url = event.url;

            // An operation with a URL posts event 10 carrying the URL, while one without a URL
            // posts event 8 with the operation info and storage component.
            if (!TextUtils.isEmpty(url)){
                EventParam eventParam = new EventParam(url);
                eventParam.setBasicInfo(basicInfo);
                eventParam.setStorageComponent(component);

                String target = event.openTarget;
                if (!TextUtils.isEmpty(target)) {
                    eventParam.addExtraParams("openTarget", event.openTarget);
                }
                // need_refresh is true only for the four rating codes listed: code "appendRate"
                // gives true and "pay" gives false. With an empty code the key is not added.
                if (! TextUtils.isEmpty(basicInfo.code)) {
                    eventParam.addExtraParams("need_refresh",
                            "tmallAppendRate".equals(basicInfo.code)
                                    || "appendRate".equals(basicInfo.code)
                                    || "rateOrder".equals(basicInfo.code)
                                    || "tmallRateOrder".equals(basicInfo.code));
                }
                holder.postEvent(10, eventParam);
            } else {
                EventParam eventParam = new EventParam(basicInfo, component);
                eventParam.addExtraParams("itemIndex", event.itemIndex);
                StringBuilder builder = new StringBuilder();
                DynamicComponent.TemplateData templateData = holder.getTemplate();
                if ( templateData != null) {
                    // For a template named "list" at version "2" the value is
                    // "name=list,version=2"; without a template the key is left out.
                    builder.append("name=").append(templateData.name)
                            .append(",").append("version=").append(templateData.version);
                    eventParam.addExtraParams("dinamicParams", builder.toString());
                }
                holder.postEvent(8, eventParam);
            }
        }

        return good;
    }
}
