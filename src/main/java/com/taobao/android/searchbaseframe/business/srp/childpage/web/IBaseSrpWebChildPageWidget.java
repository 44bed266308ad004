/*
 * Contract for a child page widget with a LinearLayout root that is given a target URL and a map
 * of extra string parameters.
 */
package com.taobao.android.searchbaseframe.business.srp.childpage.web;

import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.business.srp.childpage.base.IBaseSrpChildPageWidget;

import java.util.Map;

public interface IBaseSrpWebChildPageWidget extends IBaseSrpChildPageWidget<LinearLayout> {

    void setTargetUrl(String targetUrl);

    void setExtraParams(Map<String, String> extraParams);
}
