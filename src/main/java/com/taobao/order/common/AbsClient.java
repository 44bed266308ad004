/*
 * Base for an operation run by start and stopped by cancel. It holds its activity weakly so the
 * client does not keep the activity in memory, along with a listener and an activity helper for
 * subclasses.
 */
package com.taobao.order.common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 其中设计到了两个方法
 * start(); 开始执行
 * cancel(); 取消
 */

public abstract class AbsClient {

    protected WeakReference<Activity> mAct;
    protected IClientListener mListener;
    protected IActivityHelper mActivityHelper;

    /**
     * Only the activity is checked. The listener and helper may be null, and subclasses must
     * handle mAct.get() returning null once the activity is collected.
     */
    public AbsClient(Activity act, IActivityHelper activityHelper, IClientListener listener) {
        if (null == act) {
            throw new IllegalArgumentException("new AbsHolder fail,act is null");
        }
        mAct = new WeakReference<Activity>(act);
        mListener = listener;
        mActivityHelper = activityHelper;
    }

    public abstract void start();

    public abstract void cancel();

}
