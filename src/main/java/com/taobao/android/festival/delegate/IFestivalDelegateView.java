/*
 * Contract for anything that reapplies its skin configuration to a view.
 */
package com.taobao.android.festival.delegate;

public interface IFestivalDelegateView {
    /**
     * 刷新view的化妆配置
     */
    public void refreshView();
}
