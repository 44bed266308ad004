/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): the monitor that a
 * host hands the SDK; the renderer calls it before a template's view is created and before data
 * is bound. The template renderer itself is not part of this stand-in.
 */
package com.taobao.android.dinamic.dinamic;

import com.taobao.android.dinamic.tempate.DinamicTemplate;

public abstract class AbsDinamicMonitor {

    public void trackBeforeCreateView(String module, DinamicTemplate template) {
    }

    public void trackBeforeBindData(String module, DinamicTemplate template) {
    }
}
