/*
 * Handles button operation events (type 8) for order pages. It passes the clicked button's
 * BasicInfo and StorageComponent to the OrderEngine with a DefaultOpCallback, then builds a list
 * of codes for the inherited setCode. Pay events ('doPay') also carry an apdid token and the
 * activity locale as business parameters. The code list holds the button code, then the current
 * tab code on order-list namespaces, then the main order id, then any dinamicParams text from the
 * event's extra params. Cancel-type codes skip the setCode step.
 */
package com.taobao.order.event;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.order.OrderEngine;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.helper.DefaultOpCallback;
import com.taobao.order.list.OrderCoreListActivity;
import com.taobao.order.list.OrderListBaseActivity;
import com.taobao.order.service.OrderOperateCallback;
import com.taobao.order.template.BasicInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventOperate extends AbsOrderSubscriber {

    public EventOperate(HandlerParam param) {
        super(param);
    }

    /**
     * Returns true for every type-8 event, because one of the two setCode branches always runs
     * even when setCode itself returns early. Any other event type returns false and does nothing.
     */
    protected boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param) {

        boolean isDone = false;
        if (evt == 8) {
            Context act = param.getAct();
            BasicInfo basicInfo = eventParam.getBasicInfo();
            OrderOperateCallback opCallback = new DefaultOpCallback(param.getAct(), param.getActHelper());
            StorageComponent component = eventParam.getStorageComponent();
            if (eventParam.getBasicInfo() != null && "doPay".equals(eventParam.getBasicInfo().eventId)) {
                String apdidToken = "";
                String websiteLanguage = "";
                // Both lookups share one try block. If the token lookup throws, websiteLanguage
                // also stays empty, and the engine call still goes ahead with empty strings.
                try {
                    apdidToken = APSecuritySdk.getInstance(act.getApplicationContext()).getTokenResult().apdidToken;
                    websiteLanguage = param.getAct().getResources().getConfiguration().locale.toString();
                } catch (Exception e) {
                }

                Map<String, String> bizParams = new HashMap<>();
                bizParams.put("apdidToken", apdidToken);
                bizParams.put("websiteLanguage", websiteLanguage);
                OrderEngine.getInstance().triggerEvent(act, basicInfo, component, opCallback, bizParams);
            } else {
                OrderEngine.getInstance().triggerEvent(param.getAct(), basicInfo, component, opCallback);
            }
            // A non-null dinamicParams entry is appended, as its toString text, as the last code.
            // Otherwise setCode runs with no extra entries.
            HashMap<String, Object> extraParams = eventParam.getExtraParams();
            if (extraParams != null) {
                Object obj = extraParams.get("dinamicParams");
                if (obj != null) {
                    setCode(eventParam.getBasicInfo(), eventParam.getStorageComponent(), param, obj.toString());
                    isDone = true;
                }
            }
            if (!isDone) {
                setCode(eventParam.getBasicInfo(), eventParam.getStorageComponent(), param);
                isDone = true;
            }
        }
        return isDone;
    }

    /**
     * Builds the ordered code list from the button code, the page namespace and the main order id.
     * For example, on an order-list page with code 'confirmGood', tab 'waitConfirm' and order 123,
     * the list is [confirmGood, page_orderList_tab=waitConfirm, orderId=123], followed by any
     * otherPoint entries.
     */
    private void setCode(BasicInfo basicInfo, StorageComponent component, HandlerParam param, String... otherPoint) {
        String code = "";
        if (basicInfo == null || basicInfo.code == null) {
            code = "";
        } else {
            code = basicInfo.code;
        }

        // Cancel-type codes return here, so nothing reaches the inherited setCode for them.
        if (code.equals("cancelOrder") || code.equals("cancelApply")
                || code.equals("cancelPayOrder")) {
            return;
        }

        String nameSpace = "";
        if (param.getActHelper() != null) {
            nameSpace = param.getActHelper().getNameSpace();
        }

        String orderId = component == null ? "" : component.getMainOrderId();
        List<String> codes = new ArrayList<>();
        // The list form is chosen when the namespace contains the OrderCoreListActivity simple
        // name. A missing helper leaves the namespace empty, which selects the shorter form.
        if (nameSpace.contains(OrderCoreListActivity.class.getSimpleName())) {
            String tabCode = "";
            // A non-list activity leaves the tab code empty, which gives the entry
            // 'page_orderList_tab='.
            if (param.getAct() instanceof OrderListBaseActivity) {
                tabCode = ((OrderListBaseActivity) param.getAct()).getCurrentTab().code;
            }
            codes.add(code);
            codes.add("page_orderList_tab=" + tabCode);
            codes.add("orderId=" + (TextUtils.isEmpty(orderId) ? "" : orderId));
        } else {
            codes.add(code);
            codes.add("orderId=" + (TextUtils.isEmpty(orderId) ? "" : orderId));
        }
        // When called with no extras, otherPoint is an empty array, so nothing is added.
        if (otherPoint != null) codes.addAll(Arrays.asList(otherPoint));
        String[] array = codes.toArray(new String[codes.size()]);
        setCode(array);
    }
}
