/*
 * Reacts to the create-order answer on the purchase page. The constructor has InjectEngine fill
 * the Lazy invoker field, so a provider joined after construction is still found on the first
 * get(). onSuccess hides the progress view, parses the answer's data object and hands it to the
 * invoker before finishing the activity; an answer without usable data goes through onFailure
 * instead. onFailure chooses between closing the page, the page's no-address handling and an error
 * dialog.
 */
package com.taobao.tao.purchase.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.tao.purchase.definition.AlipayInvoker;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.tao.purchase.ui.dialog.AlertDialog;
import com.taobao.tao.purchase.utils.MtopDataLogUtils;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

import java.util.Map;

/**
 * Handles the create-order response: on success hands the order's pay data to the injected
 * AlipayInvoker and closes the page; on failure shows why.
 */
public class CreateOrderQueryListener implements QueryListener {

    @ExternalInject
    public Lazy<AlipayInvoker> alipayInvoker;

    private PurchaseCoreActivity activity;

    public CreateOrderQueryListener(PurchaseCoreActivity activity) {
        this.activity = activity;
        // Runs in the constructor so the field is set before any callback can read it.
        InjectEngine.inject(this);
    }

    @Override
    public void onSuccess(byte[] mtopBytes, boolean isPre, boolean read2DbSuccess, Map<String, Object> extras) {
        UnifyLog.e("CreateOrderQueryListener", "onSuccess");
        activity.viewBuilder.viewFrame.dismissProgressView();
        JSONObject data = null;
        if (mtopBytes != null) {
            MtopDataLogUtils.logMtop(mtopBytes);
            try {
                // The bytes are decoded as UTF-8 and only the top-level "data" object is kept; a
                // parse error or a missing "data" leaves data null.
                JSONObject root = JSONObject.parseObject(new String(mtopBytes, "utf-8"));
                data = root != null ? root.getJSONObject("data") : null;
            } catch (Throwable e) {
                data = null;
            }
        }
        if (data == null) {
            // Treated as a system error with no error or mapping code, so onFailure falls to the
            // dialog, which shows the busy message with no code line under it.
            onFailure(true, null, "前方拥挤，亲稍等再试试", null, 0, mtopBytes, isPre, read2DbSuccess, extras);
            return;
        }
        // The Lazy keeps its first non-null result, so both get() calls return the same instance;
        // the page is finished whether or not an invoker was found.
        if (alipayInvoker != null && alipayInvoker.get() != null) {
            alipayInvoker.get().invoke(activity, data);
        }
        activity.finish();
    }

    @Override
    public void onFailure(boolean systemError, String errCode, String errMsg, String mappingCode, int errorResponseCode,
                          byte[] mtopBytes, boolean isPre, boolean read2DbSuccess, Map<String, Object> extras) {
        UnifyLog.e("CreateOrderQueryListener", "onFailure", "errorCode", errCode, "errorMsg", errMsg, "mappingCode", mappingCode);
        activity.viewBuilder.viewFrame.dismissProgressView();
        // A 420 response code replaces the server's message with the busy message.
        if (errorResponseCode == 420) {
            errMsg = "前方拥挤，亲稍等再试试";
        }
        // An expired session closes the page with no dialog.
        if ("FAIL_SYS_SESSION_EXPIRED".equals(errCode)) {
            activity.finish();
        } else if ("NO_ADDRESS".equals(errCode)) {
            activity.viewBuilder.dealWithNoAddress(errMsg);
        } else {
            AlertDialog dialog = new AlertDialog(activity);
            dialog.setTitle("购买失败");
            dialog.setMessage(errMsg);
            // The mapping code is shown when present, otherwise the raw error code.
            dialog.setErrorCode(!TextUtils.isEmpty(mappingCode) ? mappingCode : errCode);
            dialog.setOnConfirmButtonClickListener(new AlertDialog.ConfirmButtonClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    dialog.dismissDialog();
                }
            });
            dialog.showDialog();
        }
    }

    @Override
    public void onQueue() {
    }
}
