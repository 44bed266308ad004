package com.taobao.weapp.tb.delegate;

import android.app.Activity;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Lets the host supply its own error view; each method returns true when it handled the view,
 * false to leave it to the container.
 */
public interface TBWeAppErrorViewDelegate {

    /**
     * 根据异常错误显示错误视图
     * @param activity 异常所在的Activity
     * @param response mtop返回的数据对象
     * @return true 表示自己已处理，false 表示交由容器处理
     */
    boolean showErrorView(Activity activity, MtopResponse response);

    /**
     * 隐藏错误视图
     * @return true 已处理，false 需要容器自行处理
     */
    boolean hideErrorView();
}
