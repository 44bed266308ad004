/*
 * Base for holders that build a row view and bind a Component to it. makeView must run first,
 * because binding stores the component and then reads both the component and view to set
 * visibility and the enabled flag. Subclasses fill the row in bindData() and may narrow isEnabled
 * or extend setEnabled.
 */
package com.taobao.android.purchase.kit.component;

import android.content.Context;
import android.view.View;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;

/**
 * @Desc ViewHolder的基类
 */
public abstract class PurchaseExtViewHolder {

    protected Context context;

    protected View view;

    protected Component component;

    public boolean bindData(Object x0) {
        // Any argument that is not a Component makes this cast throw.
        return bindData((Component) x0);
    }

    public View makeView(Object e) {
        return makeView();
    }

    public PurchaseExtViewHolder(Context context) {
        this.context = context;
    }

    /**
     * @Desc 绑定View
     */
    public boolean bindData(Component component) {
        this.component = component;

        // Subclass binding runs first so that state it sets, which an overridden isEnabled reads
        // later, is current when setStatus applies it.
        bindData();
        setStatus();

        return true;
    }

    /**
     * @Desc 逐个设置状态
     */
    public void setStatus() {
        ComponentStatus status = component.getStatus();
        view.setVisibility(status == ComponentStatus.HIDDEN ? View.GONE : View.VISIBLE);
        setEnabled();
    }

    /**
     * @Desc 设置View的可点击和可使用
     */
    public void setEnabled() {
        view.setEnabled(isEnabled());
    }

    /**
     * @Desc 当前View是否可交互
     */
    public boolean isEnabled() {
        ComponentStatus status = component.getStatus();
        return status != ComponentStatus.DISABLE;
    }

    /**
     * @Desc 构造Component对应的View
     */
    protected abstract View makeView();

    /**
     * @Desc 为view绑定数据
     */
    protected abstract void bindData();
}
