/*
 * Intent action strings for routing into app screens, including hidden-route dispatch and push
 * targets.
 */
package com.taobao.htao.android.common.constant;

/**
 * Action常量，包含隐藏路由
 */
public class ActionConstant {
    /**
     * 通过隐藏路由跳转的Action
     */
    public static final String EXPORT_ROUTE = "android.intent.action.dispatch";

    /**
     * Custom action names must match intent-filter declarations exactly for routing to reach an
     * activity.
     */
    public static final String ACTION_PUSH_ACTIVITY = "com.android.htao.action.push.url"; // 跳转打开activity
    /**
     * 跳转消息中心
     */
    public static final String ACTION_PUSH_FUNC_MSG = "com.android.htao.action.push.func.msg";
    public static final String IS_NEED_BACK_HOME = "com.android.htao.action.backhome";
}
