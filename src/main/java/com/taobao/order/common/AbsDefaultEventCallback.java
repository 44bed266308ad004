/*
 * Default screen reactions to order engine events. A loading mask is shown when a request starts
 * and hidden when it ends. Successful responses are passed to ExceptionAlarm, system errors are
 * shown as toasts, alerts become a confirm dialog that re-triggers the event, and messages become
 * short toasts. Each override calls super first, so BaseEventCallback handling runs before these
 * defaults.
 */
package com.taobao.order.common;

import android.app.Activity;
import android.widget.Toast;

import com.taobao.order.OrderEngine;
import com.taobao.order.cell.MainOrderCell;
import com.taobao.order.common.helper.ExceptionAlarm;
import com.taobao.order.common.helper.ResponseHelper;
import com.taobao.order.common.widget.AlterDialog;
import com.taobao.order.common.widget.IAlterResultListener;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.component.biz.PageComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.template.BasicInfo;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 做一些默认处理
 */

public abstract class AbsDefaultEventCallback extends BaseEventCallback {

    protected Activity mAct;
    protected IActivityHelper mActHelper;

    /**
     * The activity must be non-null. A null helper only skips the loading mask changes.
     */
    public AbsDefaultEventCallback(Activity activity, IActivityHelper activityHelper) {
        if (null == activity) {
            throw new RuntimeException("activity is null!");
        }
        mAct = activity;
        mActHelper = activityHelper;
    }

    @Override
    public void onMtopStart() {
        super.onMtopStart();
        if (null != mActHelper) {
            mActHelper.setLoadingViewVisible(true);
        }
    }

    @Override
    public void onMtopEnd() {
        super.onMtopEnd();
        if (null != mActHelper) {
            mActHelper.setLoadingViewVisible(false);
        }
    }

    @Override
    public void onMtopSuccess(BasicInfo basicInfo, MtopResponse response, List<MainOrderCell> data, PageComponent pageComponent, LabelComponent labelComponent, Map<String, String> correlateInfo) {
        super.onMtopSuccess(basicInfo, response, data, pageComponent, labelComponent, correlateInfo);
        ExceptionAlarm.checkMtopResult(response, correlateInfo);
    }

    @Override
    public void onMtopSystemError(BasicInfo basicInfo, MtopResponse mtopResponse) {
        super.onMtopSystemError(basicInfo, mtopResponse);
        ResponseHelper.showSystemErrorToast(mtopResponse, mAct);
    }

    @Override
    public void onAlert(final BasicInfo basicInfo, final StorageComponent triggerStorage, final String title, String msg) {
        super.onAlert(basicInfo, triggerStorage, title, msg);
        if (null != mAct) {
            // Captured so the dialog listener passes this callback, not the anonymous listener,
            // back to the engine.
            final AbsDefaultEventCallback callback = this;
            new AlterDialog(mAct, new IAlterResultListener() {
                @Override
                public void onResult(boolean positiveEvent) {
                    if (positiveEvent) {
                        // A positive answer re-sends the same storage's event through the engine.
                        // Any other answer does nothing.
                        OrderEngine.getInstance().triggerEvent(mAct, basicInfo, triggerStorage, callback);
                    }
                }
            }, title, msg, "取消", "确定").show(null);
        }
    }

    @Override
    public void onToast(BasicInfo basicInfo, StorageComponent triggerStorage, String msg) {
        super.onToast(basicInfo, triggerStorage, msg);
        if (null != mAct) {
            // Shows the message with the short toast duration.
            Toast.makeText(mAct, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
