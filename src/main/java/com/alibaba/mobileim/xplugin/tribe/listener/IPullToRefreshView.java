/*
 * Lets callers toggle the list footer, query refresh state and finish a refresh.
 */
package com.alibaba.mobileim.xplugin.tribe.listener;

public interface IPullToRefreshView {
    void setEnableFooter(boolean bottomEnable);
    boolean isRefreshing();
    void setRefreshCompleteWithTimeStr();
}
