/*
 * Exposes a WindVane JS bridge whose actions let a page collect a pre-sent Mtop result and report
 * AppMonitor statistics and alarms. getPrepareData finds the H5Context stored on the calling web
 * view, checks the page's parameters against its PendingRequest, and answers through that
 * request's callback, now or when it finishes. The commitAppMonitor actions parse a JSON argument,
 * call AppMonitor, and answer success, or error when parsing or the call throws. Any other action
 * name returns false.
 */
package com.taobao.search.nx.plugin;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.search.common.util.DebugUtil;
import com.taobao.search.nx.context.H5Context;
import com.taobao.search.nx.context.HybridContext;
import com.taobao.tao.Globals;

import java.util.Iterator;

import org.json.JSONObject;

public class NxBridgePlugin extends WVApiPlugin {
    public static final String API_NAME = "TBSearchNXBridge";

    @Override
    public void initialize(Context context, IWVWebView webview) {
        super.initialize(context, webview);
    }

    @Override
    public boolean execute(String action, final String methodParam, final WVCallBackContext wvCallBackContext) {
        // Each failure path answers with HY_FAILED and a state. It sends "no_config" when the view
        // has no context or request, and "error_params" when the parameters differ from the
        // pre-sent ones.
        if ("getPrepareData".equals(action)) {
            try {
                IWVWebView webView = wvCallBackContext.getWebview();
                webView.getView();
                HybridContext.PendingRequest request = null;
                // Only a WVUCWebView can carry the attached H5Context; other web views leave
                // request null and get "no_config".
                if (webView instanceof WVUCWebView) {
                    H5Context context = H5Context.getContext((WVUCWebView) webView);
                    if (context == null) {
                        noPreCall(wvCallBackContext, "no_config");
                        return true;
                    }

                    request = context.getRequest();
                }

                if (request == null) {
                    noPreCall(wvCallBackContext, "no_config");
                    return true;
                }

                if (!request.match(methodParam)) {
                    noPreCall(wvCallBackContext, "error_params");
                    return true;
                }

                // The callback may run immediately if the pre-request already finished, or later
                // from the bridge's completion callback.
                request.onJSCalled(new HybridContext.PendingRequest.RequestCallback() {
                    @Override
                    public void onSucc(Object obj) {
                        try {
                            if (DebugUtil.isDebugMode()) {
                                Toast.makeText(Globals.getApplication(), "pre request suucess", Toast.LENGTH_SHORT).show();
                            }
                            // obj is the fastjson value parsed from the success string, or that
                            // raw string, so toString yields the JSON text.
                            wvCallBackContext.success(obj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object obj) {
                        try {
                            if (DebugUtil.isDebugMode()) {
                                Toast.makeText(Globals.getApplication(), "pre request mtop failed", Toast.LENGTH_SHORT).show();
                            }
                            // busiData carries the failure string from the Mtop bridge call
                            // unchanged, and state "mtop_error" separates this case from the
                            // no_config and error_params answers.
                            WVResult failResult = new WVResult("HY_FAILED");
                            failResult.addData("busiData", obj);
                            failResult.addData("state", "mtop_error");
                            wvCallBackContext.error(failResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        if ("commitAppMonitor".equals(action)) {
            try {
                // Expects a JSON object such as
                // {"module":"m","point":"p","rows":{"cost":120},"columns":{"page":"list"}}, where
                // each row becomes a measure with a double value and each column a dimension with
                // a string value. A missing module, point or rows, or a non-numeric row, throws
                // and answers error().
                JSONObject jsonObject = new JSONObject(methodParam);
                String module = jsonObject.getString("module");
                String point = jsonObject.getString("point");

                JSONObject rows = jsonObject.getJSONObject("rows");
                JSONObject columns = jsonObject.optJSONObject("columns");
                // An empty rows object is rejected by throwing, which lands in the catch below and
                // answers error().
                if (rows.length() <= 0) {
                    throw new IllegalArgumentException();
                }
                MeasureSet measures = MeasureSet.create();
                MeasureValueSet measureSet = MeasureValueSet.create();

                Iterator<String> keys = rows.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    double row = rows.getDouble(key);
                    measures.addMeasure(key);
                    measureSet.setValue(key, row);
                }
                DimensionSet dimensions = DimensionSet.create();
                DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                // columns is optional; without it the point is registered with an empty dimension
                // set.
                if (columns != null && columns.length() > 0) {
                    Iterator<String> keys2 = columns.keys();
                    while (keys2.hasNext()) {
                        String key2 = keys2.next();
                        String val = columns.getString(key2);
                        dimensions.addDimension(key2);
                        dimensionValueSet.setValue(key2, val);
                    }
                }
                // Registration happens on every call before the commit, using the measure and
                // dimension names just read.
                AppMonitor.register(module, point, measures, dimensions);
                AppMonitor.Stat.commit(module, point, dimensionValueSet, measureSet);
                if (wvCallBackContext != null) {
                    wvCallBackContext.success();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (wvCallBackContext != null) {
                    wvCallBackContext.error();
                }
            }
            return true;
        }

        if ("commitAppMonitorSuccess".equals(action)) {
            try {
                // All of module, point and arg are required; a missing one makes getString throw
                // and answers error().
                JSONObject jsonObject = new JSONObject(methodParam);
                String module = jsonObject.getString("module");
                String point = jsonObject.getString("point");
                String arg = jsonObject.getString("arg");
                commitAppMonitorSuccess(module, point, arg);
                if (wvCallBackContext != null) {
                    wvCallBackContext.success();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (wvCallBackContext != null) {
                    wvCallBackContext.error();
                }
            }
            return true;
        }

        if ("commitAppMonitorAlarm".equals(action)) {
            try {
                // All five fields are required strings; any missing one makes getString throw and
                // the page gets error().
                JSONObject jsonObject = new JSONObject(methodParam);
                String module = jsonObject.getString("module");
                String point = jsonObject.getString("point");
                String errorCode = jsonObject.getString("errorCode");
                String errorMsg = jsonObject.getString("errorMsg");
                String arg = jsonObject.getString("arg");
                commitAppMonitorAlarm(module, point, errorCode, errorMsg, arg);
                if (wvCallBackContext != null) {
                    wvCallBackContext.success();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (wvCallBackContext != null) {
                    wvCallBackContext.error();
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Answers the page with HY_FAILED and the given state in its data, and in debug mode also
     * shows a toast naming that state.
     */
    private void noPreCall(WVCallBackContext wvCallBackContext, String state) {
        try {
            WVResult failResult = new WVResult("HY_FAILED");
            failResult.addData("state", state);
            wvCallBackContext.error(failResult);
            if (DebugUtil.isDebugMode()) {
                Toast.makeText(Globals.getApplication(), "pre request failed:" + state, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void commitAppMonitorSuccess(String module, String point, String arg) {
        // Forwards straight to AppMonitor.Alarm.commitSuccess with the arguments in the same
        // order.
        AppMonitor.Alarm.commitSuccess(module, point, arg);
    }

    public final void commitAppMonitorAlarm(String module, String point, String errorCode, String errorMsg, String arg) {
        // arg is passed third, ahead of errorCode and errorMsg, unlike this method's own parameter
        // order.
        AppMonitor.Alarm.commitFail(module, point, arg, errorCode, errorMsg);
    }
}
