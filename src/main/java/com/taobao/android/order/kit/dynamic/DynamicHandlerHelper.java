/*
 * Registers the order kit's event handlers with the shared DRegisterCenter under the names that
 * dynamic templates use. The name is what a template matches, and it can differ from the class:
 * "openLogisticWithOrderId" maps to OpenLogisticWithStorage. Each call creates fresh handler
 * instances.
 */
package com.taobao.android.order.kit.dynamic;

import com.taobao.android.dinamic.DRegisterCenter;
import com.taobao.android.order.kit.dynamic.event.ClickLabelWithStorage;
import com.taobao.android.order.kit.dynamic.event.ClickOperationMore;
import com.taobao.android.order.kit.dynamic.event.ClickOperationNormal;
import com.taobao.android.order.kit.dynamic.event.CopyText;
import com.taobao.android.order.kit.dynamic.event.MakePhoneCallWithStorage;
import com.taobao.android.order.kit.dynamic.event.MakeWangXinWithStorage;
import com.taobao.android.order.kit.dynamic.event.OpenDetailWithStorage;
import com.taobao.android.order.kit.dynamic.event.OpenLogisticWithStorage;
import com.taobao.android.order.kit.dynamic.event.OpenShopWithStorage;
import com.taobao.android.order.kit.dynamic.event.OpenUrl;
import com.taobao.android.order.kit.dynamic.event.SubServiceOperation;

public class DynamicHandlerHelper {

    public static void registerHandler(){
        // All registrations share one try block, so an exception from any of them skips the ones
        // after it and is not passed on to the caller.
        try {
            DRegisterCenter.shareCenter().registerEventHandler("openShopWithStorage", new OpenShopWithStorage());
            DRegisterCenter.shareCenter().registerEventHandler("openLogisticWithOrderId", new OpenLogisticWithStorage());
            DRegisterCenter.shareCenter().registerEventHandler("subServiceOperation", new SubServiceOperation());
            DRegisterCenter.shareCenter().registerEventHandler("makePhoneCallWithStorage", new MakePhoneCallWithStorage());
            DRegisterCenter.shareCenter().registerEventHandler("makeWangXinWithStorage", new MakeWangXinWithStorage());
            DRegisterCenter.shareCenter().registerEventHandler("clickLabelWithStorage", new ClickLabelWithStorage());
            DRegisterCenter.shareCenter().registerEventHandler("clickOperationMore", new ClickOperationMore());
            DRegisterCenter.shareCenter().registerEventHandler("clickOperationNormal", new ClickOperationNormal());
            DRegisterCenter.shareCenter().registerEventHandler("copyText", new CopyText());
            DRegisterCenter.shareCenter().registerEventHandler("openDetailWithStorage", new OpenDetailWithStorage());
            // This key uses a "TDM" prefix, unlike the other keys; templates must refer to it by
            // exactly this string.
            DRegisterCenter.shareCenter().registerEventHandler("TDMOpenUrl", new OpenUrl());
        }catch (Exception e){

        }
    }
}
