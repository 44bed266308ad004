package com.alipay.android.msp.biz.scheme;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.msp.core.context.MspContext;
import com.alipay.android.msp.core.context.MspContextManager;
import com.alipay.android.msp.drivers.actions.ActionsCreator;
import com.alipay.android.msp.drivers.actions.EventAction;
import com.alipay.android.msp.framework.statistics.StatisticManager;
import com.alipay.android.msp.framework.statisticsv2.model.StEvent;
import com.alipay.android.msp.framework.taskscheduler.TaskHelper;
import com.alipay.android.msp.plugin.manager.PhoneCashierMspEngine;
import com.alipay.android.msp.ui.views.AbsActivity;
import com.alipay.android.msp.utils.LogUtil;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.eventbus.IEventSubscriber;
import com.alipay.mobile.beehive.eventbus.ThreadMode;

public class MspSchemeActivity extends AbsActivity implements IEventSubscriber {

    private static final String TAG = "MspSchemeActivity";

    private String mType;

    private String mMethod;

    private String mParams;

    private int mBizId;

    private EventAction mEventAction;

    private String mSchemeBizType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // distribute runs before finish, so parsing and queuing happen while the activity still
        // exists, though it shows no UI.
        distribute();
        finish();
    }

    private void distribute() {
        String url = getIntent().getDataString();
        LogUtil.record(1, TAG, "onScheme:" + url);
        if (isParseSchemeSuccess(url)) {
            mEventAction = new EventAction();
            mEventAction.setMspActionFromScheme(mType, mMethod, mParams);
            processEvent();
        }
        submitActionLog(url);
    }

    private void submitActionLog(String url) {
        try {
            StatisticManager statisticManager = StatisticManager
                    .getInstance(StatisticManager.getCurrentBizId());
            if (statisticManager != null) {
                String[] fields = new String[] {
                        "-",
                        "urlaction",
                        url
                };
                statisticManager.putFieldEvent(0, fields);
            }
            MspContext mspContext = MspContextManager.getInstance().getMspContextByBizId(mBizId);
            // mBizId stays -1 when the query has no synch value that Integer.parseInt accepts, so
            // no per-context event is added then.
            if (mBizId != -1 && mspContext != null) {
                StEvent stEvent = new StEvent();
                stEvent.onStatistic("currentView", "-");
                stEvent.onStatistic("actionType", "urlaction");
                stEvent.onStatistic("action", url);
                mspContext.getStatisticInfo().addEvent(stEvent);
            }
        } catch (Throwable throwable) {
            LogUtil.printExceptionStackTrace(throwable);
        }
    }

    private boolean isParseSchemeSuccess(String uri) {
        boolean ret = false;
        if (!TextUtils.equals(getIntent().getScheme(), "alipay")) {
            return false;
        }
        if (TextUtils.isEmpty(uri)
                || !uri.startsWith("alipay://merchantpay")) {
            return false;
        }
        try {
            int begin = uri.indexOf("?");
            String prefix = uri.substring(
                    "alipay://merchantpay/".length(), begin);
            String[] splits = prefix.split("/");
            mType = splits[0];
            mMethod = splits[1];
            mBizId = -1;
            mSchemeBizType = "";
            JSONObject jsonParams = new JSONObject();
            uri = uri.substring(begin + 1);
            String[] queryParams = uri.split("&");
            for (String queryParam : queryParams) {
                // A pair with no '=' or nothing after it splits into one part and is dropped.
                String[] split = queryParam.split("=");
                if (split.length >= 2) {
                    String key = split[0];
                    // The value is taken from everything after the first '=', so "sign=ab==" keeps
                    // "ab==" whole.
                    String value = queryParam.substring(key.length() + 1);
                    key = key.trim();
                    value = value.trim();
                    if (TextUtils.equals(key, "synch")) {
                        try {
                            // On a parse failure mBizId keeps the -1 set above.
                            mBizId = Integer.parseInt(value);
                        } catch (Throwable e) {
                            LogUtil.record(8, "MspSchemeActivity", "bizId parse failed");
                        }
                    } else if (TextUtils.equals(key, "schemeBizType")) {
                        mSchemeBizType = value;
                    }
                    // Every pair, synch and schemeBizType included, goes into the params, and a
                    // repeated key keeps its last value.
                    jsonParams.put(key, value);
                }
            }
            // Values are stored as they appear in the URL, with no URL decoding.
            mParams = jsonParams.toJSONString();
            ret = true;
        } catch (Throwable e) {
            // malformed scheme url: treated as not parsed
        }
        return ret;
    }

    private void processEvent() {
        TaskHelper.execute(new Runnable() {
            @Override
            public void run() {
                // The context is looked up on the task's thread, after the activity has already
                // been finished.
                if (MspContextManager.getInstance().getMspContextByBizId(mBizId) != null) {
                    MspContext MspContext = MspContextManager.getInstance().getMspContextByBizId(mBizId);
                    if (MspContext != null) {
                        mEventAction.setFromLocalEvent(true);
                        ActionsCreator.get(MspContext).createEventAction(mEventAction);
                        // Only for onEbankResult does the activity wait for the plugin-onload
                        // event, so onEvent can dispatch the action again.
                        if (TextUtils.equals(mSchemeBizType, "onEbankResult")) {
                            EventBusManager.getInstance().register(MspSchemeActivity.this,
                                    ThreadMode.CURRENT,
                                    "com.alipaysdk.broadcast.NOTIFY_PLUGIN_ONLOAD");
                        }
                    }
                } else {
                    // With no matching context, a wallet app is started only when running in the
                    // com.eg.android.AlipayGphone package and the biz type is onEbankResult.
                    if (TextUtils.equals(getPackageName(), "com.eg.android.AlipayGphone") &&
                            TextUtils.equals(mSchemeBizType, "onEbankResult")) {
                        PhoneCashierMspEngine.getMspJump().startWalletApp("20000003", null);
                    }
                }
            }
        });
    }

    @Override
    public void onEvent(String name, Object data) {
        LogUtil.record(15, TAG, "mNotifyPluginOnLoadReceiver onEvent:" + name);
        if (TextUtils.equals(name, "com.alipaysdk.broadcast.NOTIFY_PLUGIN_ONLOAD")) {
            // The subscription ends on the first plugin-onload event, even when its bizId does not
            // match.
            EventBusManager.getInstance().unregister(this, "com.alipaysdk.broadcast.NOTIFY_PLUGIN_ONLOAD");
            // The event data is cast to Integer and compared with the bizId parsed from the URL.
            int notifyBizId = (Integer) data;
            if (mBizId == notifyBizId) {
                MspContext MspContext = MspContextManager.getInstance().getMspContextByBizId(mBizId);
                if (MspContext != null) {
                    mEventAction.setFromLocalEvent(true);
                    ActionsCreator.get(MspContext).createEventAction(mEventAction);
                }
            } else {
                LogUtil.record(15, TAG,
                        "mNotifyPluginOnLoadReceiver bizId not match!");
            }
        }
    }

}
