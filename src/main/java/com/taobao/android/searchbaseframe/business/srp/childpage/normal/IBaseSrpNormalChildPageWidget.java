/*
 * Widget contract for the normal child page, a child page whose view is a FrameLayout.
 */
package com.taobao.android.searchbaseframe.business.srp.childpage.normal;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.childpage.base.IBaseSrpChildPageWidget;

public interface IBaseSrpNormalChildPageWidget extends IBaseSrpChildPageWidget<FrameLayout> {

}
