package com.taobao.pha.core.tabcontainer;

import android.content.Context;
import android.view.View;

/** A tab page's web view as the host provides it. */
public interface TabWebView {

    View createView(Context context);

    boolean handleBackPressed();
}
