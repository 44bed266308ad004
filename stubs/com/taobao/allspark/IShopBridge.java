// Stand-in for the Allspark content bundle's shop bridge (com.taobao.allspark.IShopBridge): the
// trends page that the bundle draws into a shop tab, and the tab's life cycle handed on to it.
package com.taobao.allspark;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface IShopBridge {

    /** the trends page for the shop of the given enter params, or null when there is none */
    View getTendencyPageView(Activity activity, ViewGroup parent, Object enterParams, int pageId);

    /** binds the page's own navigation bar: its bar, title and menu button */
    void bindTendencyPageNavView(Object enterParams, View navView, View titleView, View menuView, String spm);

    void onResume();

    void onStop();

    void onDestroy();
}
