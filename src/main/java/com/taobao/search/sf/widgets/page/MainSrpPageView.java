/*
 * Main result page view that adds nothing to BaseSrpPageView.
 */
package com.taobao.search.sf.widgets.page;

import com.taobao.android.searchbaseframe.business.srp.page.BaseSrpPageView;

public class MainSrpPageView extends BaseSrpPageView {
}
