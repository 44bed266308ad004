// Stand-in for the mini app engine's render (com.alibaba.ariver.engine.api.Render): what draws a page, its view and its
// screen; called members only.
package com.alibaba.ariver.engine.api;

import android.app.Activity;
import android.view.View;

import com.alibaba.ariver.app.api.Page;

public interface Render {
    String getAppId();

    Page getPage();

    View getView();

    Activity getActivity();

    RVEngine getEngine();
}
