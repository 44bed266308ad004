/*
 * Handles an address row event in one of two ways. If an address is selected, it opens the address
 * editor with that selection and the order context; otherwise it starts the no-address flow. The
 * component's show type picks the LBS or the plain variant on both paths. The change-address
 * profile event is committed before that branch, so it fires for every event that passes the
 * navigator check.
 */
package com.taobao.tao.purchase.event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.tao.purchase.definition.NavigateProtocol;
import com.taobao.android.purchase.protocol.inject.wrapper.ProfileWrapper;
import com.taobao.android.trade.event.EventResult;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.tao.purchase.utils.AddressUtils;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressOption;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

import java.util.HashMap;

/**
 * 地址选择
 */
public class SelectAddressSubscriber extends AbsSubscriber {

    /**
     * Injected in the constructor; every path below uses it, so a null value ends the event with
     * FAILURE.
     */
    @ExternalInject
    public Lazy<NavigateProtocol> navigator;

    public SelectAddressSubscriber() {
        InjectEngine.inject(this);
    }

    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("SelectAddressSubscriber", "handleEvent");

        if (navigator.get() == null) {
            return EventResult.FAILURE;
        }
        // 组件
        AddressComponent component = (AddressComponent) event.component;
        Context context = event.context;
        // 页面上下文
        PurchaseCoreActivity activity = (PurchaseCoreActivity) context;

        boolean isLBSStyle = false;
        String showType = component.getAddressShowType();

        // isLBSStyle becomes true only for the exact show type "lbs"; null, empty or any other
        // value keeps the plain style.
        if (!TextUtils.isEmpty(showType) && "lbs".equals(showType)) {
            isLBSStyle = true;
        }
        ProfileWrapper.commitChangeShipAddressEvent();

        AddressOption selectedOption = component.getSelectedOption();

        if (selectedOption == null) {

            if (isLBSStyle) {
                AddressUtils.dealWithNoAddressLBS(context, navigator.get());
            } else {
                AddressUtils.dealWithNoAddress(context, navigator.get());
            }
            // FAILURE is returned even though the no-address flow has been started.
            return EventResult.FAILURE;
        } else {
            String sellerId = component.getMdSellerId();
            String source = component.getSource();
            String addressId = selectedOption.getId();
            String agencyReceive = component.getAgencyReceive();
            String agencyReceiveHelpUrl = component.getAgencyReceiveHelpUrl();
            String agencyReceiveH5Url = component.getAgencyReceiveH5Url();
            // 是否启用代办收货
            boolean enableStation = selectedOption.isEnableStation();
            String sites = component.getSites();
            final String KEY_ENABLE_ABROAD_STATION = "enableAbroadStation";
            final String KEY_SUPPORT_ABROAD_STATION = "supportAbroadStation";

            // Both flags compare against 4. For example, useReceiveType 4 gives
            // enableAbroadStation 1 and agencyReceive "4" gives supportAbroadStation 1, while any
            // other value, null included, gives 0.
            int enableAbroadStation = component.getUseReceiveType() == 4 ? 1 : 0;
            int supportAboradStation = String.valueOf(4).equals(agencyReceive) ? 1 : 0;

            Bundle options = new Bundle();
            options.putString("sellerId", sellerId);
            options.putString("chooseDeliveryID", addressId);
            options.putString("agencyReceive", agencyReceive);
            options.putString("agencyReceiveH5Url", agencyReceiveH5Url);
            options.putString("agencyReceiveHelpUrl", agencyReceiveHelpUrl);
            options.putBoolean("enableAgency", enableStation);
            options.putString("source", source);
            options.putInt(KEY_ENABLE_ABROAD_STATION, enableAbroadStation);
            options.putInt(KEY_SUPPORT_ABROAD_STATION, supportAboradStation);
            options.putString("sites", sites);

            // 透传下单引擎的临时数据
            Object temp = activity.buyEngine.tempObject();
            // The engine's temp object is cast to a HashMap of strings; when it is null, tempData
            // is left out of the bundle.
            if (temp != null) {
                HashMap<String, String> tempData = (HashMap<String, String>) temp;
                options.putSerializable("tempData", tempData);
            }

            // The biztype checks run in order and later matches overwrite earlier ones; for
            // example, lifeBizType BIANLI together with a source-int key of 7 ends with biztype 7.
            // With no queryKey, or with no match, biztype is not set.
            if (isLBSStyle) {
                // 按业务类型设置 biztype
                if (activity.queryKey != null && ("BIANLI").equals(activity.queryKey.getLifeBizType())) {
                    options.putInt("biztype", 2);
                }
                if (activity.queryKey != null && ("D2D").equals(activity.queryKey.getLifeBizType())) {
                    options.putInt("biztype", 0);
                }
                if (activity.queryKey != null && activity.queryKey.isHasSourceIntKey()) {
                    options.putInt("biztype", activity.queryKey.getSourceInt());
                }
                // The store id and the selected address id are added only in the LBS style, and
                // only when they are non-empty.
                if (activity.queryKey != null && !TextUtils.isEmpty(activity.queryKey.getStoreId())) {
                    options.putString("defaultStoreId", activity.queryKey.getStoreId());
                }
                if (!TextUtils.isEmpty(addressId)) {
                    options.putString("defaultAddressId", addressId);
                }

                // The LBS style opens the editor with request code 53, and the plain style opens
                // it with 52.
                navigator.get().openAddressEditor(context, options, 53);
            } else {
                navigator.get().openAddressEditor(context, options, 52);
            }
            return EventResult.SUCCESS;
        }
    }

}
