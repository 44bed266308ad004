/*
 * Default OrderOperateCallback for the order events, mapping each outcome of an order operation to
 * UI work on the owning activity. H5, native and native-URL callbacks go to NavigateHelper and
 * CallbackHelper, and this callback passes itself along so that re-triggered cancel events come
 * back here. Successful MTOP responses first get the superclass handling, then are routed by API
 * name to the pay, op/any, tail-payment or re-buy handlers. Errors either start Alipay binding or
 * show an error toast. The callback keeps the step-pay window it opens so that a later 'cancel'
 * native event can dismiss it.
 */
package com.taobao.order.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.android.order.kit.widget.steppay.StepPayV2PopWindow;
import com.taobao.order.cell.MainOrderCell;
import com.taobao.order.common.AbsDefaultEventCallback;
import com.taobao.order.common.IActivityHelper;
import com.taobao.order.common.helper.ResponseHelper;
import com.taobao.order.common.widget.AlterDialog;
import com.taobao.order.common.widget.IAlterResultListener;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.component.biz.PageComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.result.TailOrderDetailDO;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.template.TemplateManager;
import com.taobao.order.template.event.AlertEvent;
import com.taobao.order.template.event.BaseEvent;
import com.taobao.order.utils.OrderProfiler;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class DefaultOpCallback extends AbsDefaultEventCallback {

    /**
     * Set by processQueryTailResult and cleared when a 'cancel' native event dismisses it. It
     * holds the last window this callback instance opened.
     */
    private StepPayV2PopWindow mStepPayPopWindow;

    public final String TAG;

    public DefaultOpCallback(Activity activity, IActivityHelper actHelper) {
        super(activity, actHelper);
        TAG = "DefaultOpCallback";
    }

    @Override
    public void onH5(BasicInfo basicInfo, String url, boolean isH5NativeLogin) {
        // Navigation needs an activity, but the URL is logged even when mAct is null.
        if (mAct != null) {
            NavigateHelper.navigate2Url(mAct, url);
        }
        OrderProfiler.e(TAG, "onH5", "url:" + url);
    }

    @Override
    public void onNative(BasicInfo basicInfo, StorageComponent component, Map<String, Object> params) {
        // basicInfo is read before any null check, so callers must pass a non-null value.
        if ("cancel".equals(basicInfo.code)) {
            // A 'cancel' code first closes an open step-pay window. The code is then still passed
            // to CallbackHelper.onNative, which has no branch for it.
            if (mStepPayPopWindow != null && mStepPayPopWindow.isShowing()) {
                mStepPayPopWindow.dismiss();
                mStepPayPopWindow = null;
            }
        }
        CallbackHelper.onNative(basicInfo, mAct, component, params, this);
        OrderProfiler.e(TAG, "onNative", params != null ? params.toString() : null);
    }

    @Override
    public void onNativeUrl(BasicInfo basicInfo, StorageComponent component, Map<String, String> params) {
        CallbackHelper.onNativeUrl(basicInfo, mAct, component, params);
        OrderProfiler.e(TAG, "onNativeUrl", params == null ? null : params.toString());
    }

    @Override
    public void onMtopSuccess(BasicInfo basicInfo, MtopResponse response, List<MainOrderCell> mainOrders, PageComponent pageComponent, LabelComponent labelComponent, Map<String, String> businessParam) {
        // The superclass runs first. The API name then selects at most one handler, and unknown
        // APIs get only the superclass handling.
        super.onMtopSuccess(basicInfo, response, mainOrders, pageComponent, labelComponent, businessParam);
        if ("mtop.order.doPay".equals(response.getApi())) {
            CallbackHelper.processDoPay(response, mAct);
        } else if ("mtop.order.doOp".equals(response.getApi())) {
            CallbackHelper.processDoOpResult(response, mAct, basicInfo, businessParam);
        } else if ("mtop.order.doAny".equals(response.getApi())) {
            CallbackHelper.processDoAnyResult(response, mAct, basicInfo, businessParam);
        } else if ("mtop.order.queryTail".equals(response.getApi())) {
            processQueryTailResult(response);
        } else if ("mtop.trade.addBag.batch".equals(response.getApi())) { //淘超重新购买成功处理
            processRebuyResult(response);
        }
    }


    private void processRebuyResult(MtopResponse response) {
        if (mAct != null) {
            // The dialog's title, button texts, colours and URLs all come from the template event
            // with this id. Without an AlertEvent under that id, nothing is shown.
            final String TMALL_ADDBAG_SUCCESS_TEMPID = "TmallAddBagSuccess";//命中淘超重新购买成功的弹窗模板 id
            BaseEvent event = TemplateManager.getTemplateManager().getEventByEventId(TMALL_ADDBAG_SUCCESS_TEMPID);
            if (event == null || !(event instanceof AlertEvent)) {
                return;
            }
            final AlertEvent alertEvent = (AlertEvent) event;
            String leftContext = alertEvent.getLeft() == null ? "" : alertEvent.getLeft().text;
            String rightContext = alertEvent.getRight() == null ? "" : alertEvent.getRight().text;
            //按钮颜色
            String cancelColor = alertEvent.getLeft() == null ? "" : alertEvent.getLeft().color;
            String confirmColor = alertEvent.getRight() == null ? "" : alertEvent.getRight().color;

            String title = ((AlertEvent) event).getTitle();
            AlterDialog mAlterDialog = new AlterDialog(mAct, new IAlterResultListener() {
                @Override
                public void onResult(boolean isOK) {
                    // The confirm (right) button opens its URL and logs a go click only when a URL
                    // is set. The cancel (left) button logs a close click whether or not it has a
                    // URL.
                    if (isOK) {
                        if (alertEvent.getRight() != null && !TextUtils.isEmpty(alertEvent.getRight().url)) {
                            NavigateHelper.navigate2Url(mAct, alertEvent.getRight().url); //去超市
                            OrderProfiler.onClick("tmallsupermarketgo"); //淘超批量重购弹窗GO按钮点击
                        }
                    } else {
                        if (alertEvent.getLeft() != null && !TextUtils.isEmpty(alertEvent.getLeft().url)) {
                            NavigateHelper.navigate2Url(mAct, alertEvent.getLeft().url);
                        }
                        OrderProfiler.onClick("tmallsupermarketclosure"); //淘超批量重购弹窗关闭按钮点击
                    }
                }
            }, title, leftContext, rightContext);
            mAlterDialog.show(null);
            // A missing button gives an empty colour string. The left (cancel) colour is passed
            // first.
            mAlterDialog.setBtnTextColor(cancelColor, confirmColor);
            OrderProfiler.e(TAG, "processRebuyResult", "alterDialog title:" + title);
        }
    }

    private void processQueryTailResult(MtopResponse response) {
        // Nothing is shown when the response yields no tail-order result. The window receives the
        // page helper's namespace, so mActHelper must be non-null here.
        TailOrderDetailDO result = ResponseHelper.getResult(response, TailOrderDetailDO.class);
        if (result != null) {
            mStepPayPopWindow = new StepPayV2PopWindow(mAct, result);
            mStepPayPopWindow.setEventNamespace(mActHelper.getNameSpace());
            mStepPayPopWindow.show();
        }
    }

    @Override
    public void onMtopError(BasicInfo basicInfo, MtopResponse response) {
        // Alipay-related errors start binding with the response's data JSON instead of showing a
        // toast. All other errors show an error toast.
        if (ResponseHelper.isAliPayError(response)) {
            PayHelper.bindAliPay(response.getDataJsonObject());
            OrderProfiler.e(TAG, "onMtopError", "bindAliPay");
        } else {
            ResponseHelper.showErrorToast(response, mAct);
        }
    }
}
