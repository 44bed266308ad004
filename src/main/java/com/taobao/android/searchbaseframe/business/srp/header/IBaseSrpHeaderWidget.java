/*
 * Marker interface that fixes the header's view widget type parameters to Void and
 * SearchAppBarLayout.
 */
package com.taobao.android.searchbaseframe.business.srp.header;

import com.taobao.android.searchbaseframe.business.srp.header.uikit.SearchAppBarLayout;
import com.taobao.android.searchbaseframe.widget.IViewWidget;

public interface IBaseSrpHeaderWidget extends IViewWidget<Void, SearchAppBarLayout> {

}
