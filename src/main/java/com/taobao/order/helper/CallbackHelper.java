/*
 * Turns order-operation callbacks and MTOP responses into UI actions on an Activity: navigation,
 * dialogs, toasts, pay windows and refresh broadcasts. onNativeUrl and onNative dispatch on the
 * BasicInfo code. The cancel family goes through a reason dialog, whose choice re-triggers the
 * same event through OrderEngine with a reasonId JSON body. processDoPay and processDoAnyResult
 * parse the response into result objects and decide whether to show a message, open a URL, refresh
 * the list or cart, or close the detail page. onNative ignores codes it does not list, while
 * onNativeUrl shows a no-operation toast for them.
 */
package com.taobao.order.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.htao.android.R;
import com.taobao.order.OrderEngine;
import com.taobao.order.common.helper.ActivityHelper;
import com.taobao.order.common.helper.ExceptionAlarm;
import com.taobao.order.common.helper.ResponseHelper;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.detail.ui.OrderCoreDetailActivity;
import com.taobao.order.result.DoAnyResult;
import com.taobao.order.result.DoPayResult;
import com.taobao.order.service.OrderOperateCallback;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.template.event.json.CancelReason;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.order.widget.CancelReasonDialog;
import com.taobao.order.widget.FullScreenWebViewPopWindow;
import com.taobao.order.widget.listener.ICancelReasonResultListener;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackHelper {

    /**
     * 处理native跳转
     *
     * @param basicInfo 数据
     * @param activity  页面
     * @param component 订单组件
     * @param params    数据
     */
    public static void onNativeUrl(BasicInfo basicInfo, Activity activity, StorageComponent component, Map<String, String> params) {
        // BasicInfo and component must both be non-null. params must also be non-null for the
        // order and item branches, which read orderId, archive and itemId from it.
        if (basicInfo == null || component == null) {
            return;
        }
        String code = basicInfo.code;
        if ("rateOrder".equals(code) || "tmallRateOrder".equals(code)) {
            // The rating and append-rating codes share navigate2Rate and differ only in the last
            // flag: false for a first rating, true for an append.
            NavigateHelper.navigate2Rate(activity, component, params, false);
        } else if ("appendRate".equals(code) || "tmallAppendRate".equals(code)) {
            NavigateHelper.navigate2Rate(activity, component, params, true);
        } else if ("viewLogistic".equals(code)) {
            String url = "http://h5.m.taobao.com/awp/mtb/oper.htm";
            NavigateHelper.navigate2Url(activity, url, params);
        } else if ("item_orderNative".equals(code)) { //子订单的注册码  打开订单详情
            NavigateHelper.navigate2OrderDetail(activity, params.get("orderId"), params.get("archive"));
        } else if ("item_itemNative".equals(code)) { //子订单商品  打开商品详情
            NavigateHelper.navigate2ItemDetail(activity, params.get("itemId"), null);
        } else {//暂不支持
            Toast.makeText(activity, activity.getString(R.string.order_no_op), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理native事件
     *
     * @param activity  所在的Activity 用来处理打开新页面
     * @param component 订单组件
     * @param basicInfo 事件所在的数据
     * @param params 用来获取 reasons
     */
    public static void onNative(BasicInfo basicInfo, Activity activity, StorageComponent component, Map<String, Object> params,
                                OrderOperateCallback opCallback) {
        // Returns without acting when the info, its code or the component is missing.
        if (basicInfo == null || TextUtils.isEmpty(basicInfo.code) || component == null) {
            return;
        }
        String code = basicInfo.code;
        // The four cancel codes share the reason dialog. The phone and chat codes use the
        // component's data. Any other code falls through with no action.
        if ("cancelOrder".equals(code) || "cancelApply".equals(code)
                || "cancelPayOrder".equals(code) || "cancelDialogOrder".equals(code)) {
            processShowDialog(basicInfo, activity, component, params, opCallback);
        } else if ("talkphone".equals(code)) {
            PhoneHelper.callNumber(activity, component.getPhone());
        } else if ("talkww".equals(code)) {
            WangxinHelper.goToWangxin(activity, component);
        }
    }


    /**
     * 弹出取消原因选择框，选中后带上原因再次发起请求
     *
     * @param activity
     * @param component
     */
    private static void processShowDialog(final BasicInfo basicInfo, final Activity activity, final StorageComponent component,
                                          Map<String, Object> params, final OrderOperateCallback opCallback) {
        // Only a fastjson JSONArray stored under 'reasons' opens the dialog; a missing value or
        // one of another type shows nothing. params must be non-null.
        Object obj = params.get("reasons");
        if (obj instanceof JSONArray) {
            CancelReasonDialog cancelReasonDialog = new CancelReasonDialog(activity, (JSONArray) obj, new ICancelReasonResultListener() {
                @Override
                public void OnResult(final CancelReason cancelReason) throws JSONException {
                    if (cancelReason == null) {
                        return;
                    }

                    // A reason with an empty key is ignored, so no request is made.
                    if (!TextUtils.isEmpty(cancelReason.key)) {
                        String reasonId = cancelReason.key;
                        if (TextUtils.isEmpty(reasonId)) return;
                        // The click is profiled as the button code followed by the reason id, with
                        // the main order id. For example, 'cancelOrder' and '3' give
                        // 'cancelOrder3'.
                        OrderProfiler.onClick(basicInfo.code + reasonId, component.getMainOrderId());// (取消原因)
                        // This org.json object shadows the outer obj. Its string form, such as
                        // {"reasonId":"3"}, is the payload of the re-triggered event.
                        JSONObject obj = new JSONObject();
                        obj.put("reasonId", reasonId);
                        OrderEngine.getInstance().triggerEvent(activity, basicInfo, obj.toString(), component, opCallback);
                    }
                }
            });
            cancelReasonDialog.show(null);
        }
    }

    /**
     * 处理doPay命令
     *
     * @param response
     * @param activity
     */
    public static void processDoPay(MtopResponse response, Activity activity) {
        // When getResult yields null, nothing happens.
        DoPayResult result = ResponseHelper.getResult(response, DoPayResult.class);
        if (result == null) {
            return;
        }
        // An action URL takes priority and opens in a full-screen web window. Otherwise the simple
        // pay path is tried, and if goToSimplePay returns false, a refresh broadcast is sent.
        if (!TextUtils.isEmpty(result.actionUrl)) {
            FullScreenWebViewPopWindow popWindow = new FullScreenWebViewPopWindow(activity, result.actionUrl);
            popWindow.show();
        } else if (!PayHelper.goToSimplePay(activity, result)) {
            ActivityHelper.sendRefreshBroadcast(activity);
        }
    }

    /**
     * 处理doOp命令
     *
     * @param response
     * @param activity
     */
    public static void processDoOpResult(MtopResponse response, Activity activity, BasicInfo basicInfo, Map<String, String> businessParam) {
        // doOp responses are handled exactly like doAny responses.
        processDoAnyResult(response, activity, basicInfo, businessParam);
    }

    /**
     * 处理doAny命令
     */
    public static void processDoAnyResult(MtopResponse response, Activity activity, BasicInfo basicInfo, Map<String, String> businessParam) {
        if (null == basicInfo) {
            return;
        }
        DoAnyResult result = ResponseHelper.getResult(response, DoAnyResult.class);
        // A result with neither msg nor url counts as failed. A failure toast is shown and an
        // alarm is reported with the API name in its message.
        if (result == null || !isValid(result)) {
            Toast.makeText(activity, R.string.order_do_op_failed, Toast.LENGTH_SHORT).show();
            String msg = response.getApi() + "接口数据异常";
            ExceptionAlarm.reportMtopResultNoEmpty(response, businessParam, "22005", msg);
            return;
        }
        // A message takes precedence over a URL, so when both are set the URL is not opened.
        if (!TextUtils.isEmpty(result.msg)) {
            Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(result.url)) {
            NavigateHelper.navigate2Url(activity, result.url);
        }
        // The refresh, close and cart steps run independently of the message or URL step, so one
        // response can show a toast, refresh the page and update the cart.
        if (Tools.isNeedRefresh(basicInfo.code) || result.needReload) {
            ActivityHelper.sendRefreshBroadcast(activity);
        }
        //详情页面删除订单后  直接退出详情页面
        if (activity instanceof OrderCoreDetailActivity && "delOrder".equals(basicInfo.code)) {
            activity.finish();
        }
        //如果添加宝贝成功 通知底部菜单刷新数量
        if (Tools.needRefreshCart(basicInfo.code)) {
            ActivityHelper.sendRefreshCartBroadcast(activity);
        }
    }

    /**
     * A result is valid when at least one of msg or url is non-empty. needReload alone does not
     * make it valid.
     */
    private static boolean isValid(DoAnyResult result) {
        return !TextUtils.isEmpty(result.msg) || !TextUtils.isEmpty(result.url);
    }

}
