/*
 * Shows a fixed promotional web page as a docked page without a toolbar. Its address is passed in
 * the arguments bundle rather than loaded directly. handlePageUrl refuses the invalid-notice page
 * and forwards other unhandled navigations.
 */
package com.taobao.htao.android.bundle.home;

import android.os.Bundle;
import android.webkit.WebView;

import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.common.utils.RouterUtil;
import com.taobao.htao.android.common.webview.WebPageFragment;

@Page(name = "Page_main_double11",dockIndex = 2)
public class Double11Fragment extends WebPageFragment{
    public Double11Fragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_use_js_bridge", true);
        bundle.putBoolean("is_sow_loading",true);
        bundle.putBoolean("is_show_toolbar",false);
        // The page address travels under the "url" argument, so the superclass reads it from the
        // arguments.
        bundle.putString("url","https://world.taobao.com/market/all/20151111/main_global.php");
        bundle.putBoolean("is_show_cart_action", false);
        setArguments(bundle);
    }

    /**
     * URLs starting with the invalid-notice page are not forwarded
     */
    @Override
    protected boolean handlePageUrl(WebView view, String url) {
        boolean handled = super.handlePageUrl(view, url);

        if (url.startsWith("http://m.intl.taobao.com/notice/invalid.html")
                || url.startsWith("https://m.intl.taobao.com/notice/invalid.html")) {
            return false;
        }
        if (!handled) {
            RouterUtil.forwardWebPage(getTActivity(), url);
        }
        return true;
    }
}
