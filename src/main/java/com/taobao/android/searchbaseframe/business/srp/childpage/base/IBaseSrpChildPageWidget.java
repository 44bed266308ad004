/*
 * Declares what a child page widget under a parent tab must offer: binding and showing its header
 * widgets, reacting to tab switches and tab arguments, updating a shared component and tearing the
 * child page down, over a root view of type ROOT_VIEW.
 */
package com.taobao.android.searchbaseframe.business.srp.childpage.base;

import android.os.Bundle;
import android.view.View;

import com.taobao.android.searchbaseframe.widget.IViewWidget;

/**
 * 父tab下各子tab的widget
 */

public interface IBaseSrpChildPageWidget<ROOT_VIEW extends View>  extends IViewWidget<Void, ROOT_VIEW> {
    void bindHeaderPartner();

    void onDestroyChildPage();

    /**
     * 作为子page的时候tab切换回调
     */
    void onTabChanged();

    void setTabArguments(Bundle arguments);

    /**
     * 展示已添加的header widget
     */
    void showHeaderWidgets();

    void updateSharedComponent();
}
