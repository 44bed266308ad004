/*
 * Runs an order payment in two steps: pay asks the server for a signed order string, then doPay
 * hands that string to the PayTask SDK and reacts to its result. A shared static AutoTracker times
 * a prepare stage (building the request) and a network stage (the server round trip); its end
 * listener commits those costs as a PageTrackInfo. The pay-desk page is opened in pay and closed
 * in either server callback, and the success page is opened in doPay and closed in either PayTask
 * callback. On a successful payment the app forwards to the server-supplied return URL, finishes
 * the calling activity unless it is the main docker, and notifies AppCommentController.
 */
package com.taobao.htao.android.common.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.taffy.core.monitor.AutoTracker;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.alipay.android.app.pay.PayTask;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.constant.UriConstant;
import com.taobao.htao.android.common.model.alipay.MtopOrderDoPayRequest;
import com.taobao.htao.android.common.model.alipay.MtopOrderDoPayResponse;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.monitor.PageTrackInfo;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.AppCommentController;
import com.taobao.htao.android.common.utils.ConfigUtil;

import java.util.Map;

public class AliPayService {
    public static final String PAGE = "Page_Pay_Success_First";
    public static final String PAGE_DESK = "Page_Pay_Desk";
    private static final String TAG = "AliPayService";
    /**
     * The listener copies only the prepare and network costs and zeroes render and cache, so the
     * committed total equals prepare plus network.
     */
    private static AutoTracker tracker = new AutoTracker(PAGE, 2,
            new AutoTracker.TrackerListener() {
                @Override
                public void onTrackEnd(String pageName, Map<String, AutoTracker.TrackItem> dataMap) {
                    PageTrackInfo runtimeInfo = new PageTrackInfo();
                    runtimeInfo.name = pageName;
                    runtimeInfo.prepare = dataMap.get(PageTrackInfo.STAGE_PREPARE).getCost();
                    runtimeInfo.network = dataMap.get(PageTrackInfo.STAGE_NETWORK).getCost();
                    runtimeInfo.render = 0;
                    runtimeInfo.cache = 0;
                    MonitorUtil.Page.commit(runtimeInfo);
                }
            });


    /**
     * @param payType 支付类型，仅支持0
     */
    public static void pay(final Context container, int payType, final Map<String, String> arg) {

        // Each pay call resets the shared tracker before timing its own prepare stage.
        tracker.reset();
        tracker.begin(PageTrackInfo.STAGE_PREPARE);
        final String orderId = arg.get("pay_order_id");
        MonitorUtil.Page.open(container, PAGE_DESK);
        // Only payType 0 is accepted; any other value throws here, before any request is built or
        // sent.
        if (payType != 0) {
            throw new UnsupportedOperationException("not support pay type");
        }
        MtopOrderDoPayRequest request = new MtopOrderDoPayRequest();
        request.setOrderId(orderId);
        request.setPayType(payType);
        Mtop2Request<MtopOrderDoPayResponse> mtopReuqest = RequestUtil.toMtopReuqest(request, MtopOrderDoPayResponse.class);
        // The prepare stage ends right after the request is built, and the network stage starts
        // just before the asynchronous send; it is ended in whichever server callback runs.
        tracker.end(PageTrackInfo.STAGE_PREPARE);
        tracker.begin(PageTrackInfo.STAGE_NETWORK);
        TNetBuilder.instance().async(mtopReuqest, new SuccessListener<MtopOrderDoPayResponse>() {
            @Override
            public void onSuccess(MtopOrderDoPayResponse result) {
                // The signed string is what PayTask receives, and the back URL is where a
                // successful payment forwards.
                String orderInfo = result.getData().getSignStr();
                String returnUrl = result.getData().getBackUrl();
                tracker.end(PageTrackInfo.STAGE_NETWORK);
                MonitorUtil.Page.close(container, PAGE_DESK);
                doPay(container, orderInfo, returnUrl);
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                MonitorUtil.Page.close(container, PAGE_DESK);
                tracker.end(PageTrackInfo.STAGE_NETWORK);
                // On a server error the user sees a short toast and doPay is not reached, so the
                // success page is never opened.
                Toast.makeText(container, container.getString(R.string.common_error_pay_fail), Toast.LENGTH_SHORT).show();
                Log.e(TAG, error.getMessage(), error);
            }
        });
    }

    /**
     * container must be an Activity because PayTask is built from it through a cast. The success
     * page is opened and closed keyed on the ConfigUtil instance rather than on container, so both
     * callbacks close the same entry.
     */
    private static void doPay(final Context container, String orderInfo, final String returnUrl) {
        MonitorUtil.Page.open(ConfigUtil.getInstance(), PAGE);
        PayTask task = new PayTask((Activity) container, new PayTask.OnPayListener() {
            @Override
            public void onPaySuccess(Context context, String code, String memo, String result) {
                AliPayResult payResult = AliPayResult.parse(result);
                MonitorUtil.Page.close(ConfigUtil.getInstance(), PAGE);
                // Forwarding requires both the parsed result to report success and the SDK code to
                // equal SUCCEEDED's code; otherwise this callback does nothing beyond closing the
                // page.
                if (payResult.isSuccess() && AliPayStatus.SUCCEEDED.getCode().equals(code)) {

                    // 跳到支付成功后的url
                    RouterAdapter.forward(returnUrl);
                    TLog.i(TAG, "url " + returnUrl);

                    // 不是从主页调用时，关闭当前页面
                    if (!(context instanceof MainDockerActivity)) {
                        closeActivity(context);
                    }
                    // 支付成功，通知评价控制器
                    AppCommentController.getInstace().havePaySuccess();
                }
            }

            @Override
            public void onPayFailed(Context context, String code, String memo, String result) {
                MonitorUtil.Page.close(ConfigUtil.getInstance(), PAGE);
                tracker.end(PageTrackInfo.STAGE_NETWORK);
                // convert maps any unknown or blank code to FAILED, so a message resource id is
                // always available here.
                String msgStr = context.getResources().getString(AliPayStatus.convert(code).getMsgResId());
                TLog.e(TAG, "onPayFailed: code=" + code + ", memo=" + memo + ", msg=" + msgStr + ", tooltip=" + result);

                // The toast is shown only when the resolved message is not blank.
                if (StringUtil.isNotBlank(msgStr)) {
                    Toast.makeText(context, msgStr, Toast.LENGTH_SHORT).show();
                }
            }
        });
        task.pay(orderInfo, UriConstant.SCHEMA_WEB_WITH_ORDER_LIST);
    }

    /**
     * Contexts that are not activities are left open.
     */
    private static void closeActivity(Context container) {
        if (container instanceof Activity) {
            ((Activity) container).finish();
        }
    }
}
