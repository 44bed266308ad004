/*
 * Replaces the base scan action with one that uses ScancodeHelper. The type parameter picks which
 * code families the scanner accepts. A ScanResultCallback turns the scanner's result into the
 * bridge response: an error for the ERROR_CODE result, otherwise JSON carrying the decoded text.
 * The action is marked to run on the NETWORK executor.
 */
package com.alibaba.triver.taobao.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.basic.scan.ScanBridgeExtension;
import com.taobao.android.scancode.common.object.ScancodeResult;
import com.taobao.android.scancode.common.object.ScancodeType;
import com.taobao.android.scancode.common.util.ScancodeHelper;

import tb.ComponentRegistry;

public class TBScanBridgeExtension extends ScanBridgeExtension {
    static {
        ComponentRegistry.register(-316309973);
    }

    @Override
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void scan(@BindingNode(App.class) App app,
                     @BindingParam(name = "type") String type,
                     @BindingCallback BridgeCallback callback) {
        final Context context = app.getAppContext().getContext();
        // TextUtils.equals is null-safe, so a null or unknown type falls through to the last
        // branch.
        if (TextUtils.equals("qr", type)) {//二维码
            ScancodeHelper.startScan(context, new ScanResultCallback(callback, "qrCode"), ScancodeType.QR, ScancodeType.DM);
        } else if (TextUtils.equals("bar", type)) {//条形码
            // "bar" accepts four formats: PRODUCT, EXPRESS, MEDICINE and ANTI_FAKE, with no QR or
            // DM.
            ScancodeHelper.startScan(context, new ScanResultCallback(callback, "barCode"), ScancodeType.PRODUCT, ScancodeType.EXPRESS,
                    ScancodeType.MEDICINE, ScancodeType.ANTI_FAKE);
        } else {
            // The default accepts all six formats. The empty resultKey means the reply carries
            // only the generic "code" field.
            ScancodeHelper.startScan(context, new ScanResultCallback(callback, ""), ScancodeType.QR, ScancodeType.DM, ScancodeType.PRODUCT,
                    ScancodeType.EXPRESS, ScancodeType.MEDICINE, ScancodeType.ANTI_FAKE);
        }
    }

    /**
     * Holds one scan call's callback and the extra key to add to the reply.
     */
    private static class ScanResultCallback implements ScancodeHelper.ScanCallback {

        private BridgeCallback callback;
        private String resultKey;

        static {
            ComponentRegistry.register(-1436285159);
            ComponentRegistry.register(-1207352607);
        }

        public ScanResultCallback(BridgeCallback callback, String resultKey) {
            this.callback = callback;
            this.resultKey = resultKey;
        }

        @Override
        public void onResult(ScancodeResult result) {
            // A result whose code is the literal "ERROR_CODE" is reported as error 10 instead of
            // being returned as scanned text.
            if (TextUtils.equals(result.code, "ERROR_CODE")) {
                callback.sendBridgeResponse(new BridgeResponse.Error(10, "用户取消"));
            } else {
                JSONObject object = new JSONObject();
                // "code" is always set. For example, scanning text T with type "qr" gives {"code":
                // T, "qrCode": T}, while type null gives {"code": T}.
                object.put("code", result.code);
                if (TextUtils.equals(resultKey, "qrCode")) {
                    object.put("qrCode", result.code);
                } else if (TextUtils.equals(resultKey, "barCode")) {
                    object.put("barCode", result.code);
                }
                callback.sendJSONResponse(object);
            }
            // Both references are dropped after the first result, so each instance expects exactly
            // one onResult call.
            callback = null;
            resultKey = null;
        }
    }
}
