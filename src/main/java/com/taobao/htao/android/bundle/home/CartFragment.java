/*
 * Shows the shopping cart as a web page in a login-required docked page. The constructor sets the
 * argument flags, onActivityCreated loads the cart address into the inherited webView, and
 * handlePageUrl chooses which navigations are refused and which are forwarded.
 */
package com.taobao.htao.android.bundle.home;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.common.utils.RouterUtil;
import com.taobao.htao.android.common.webview.WebPageFragment;

@Page(name = "Page_Cart",requireLogin = true,dockIndex = 3)
public class CartFragment extends WebPageFragment{

    public CartFragment(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_sow_loading", true);
        bundle.putBoolean("is_use_js_bridge", true);
        bundle.putBoolean("is_show_toolbar", true);
        bundle.putBoolean("is_show_cart_action", false);
        setArguments(bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded after the superclass call on every activity creation, so a recreated fragment
        // loads the cart again.
        webView.loadUrl("https://m.intl.taobao.com/cart.htm");
    }

    @Override
    protected boolean handlePageUrl(WebView view, String url){
        // super runs first for every URL, including the invalid-notice page. That page then gets
        // false under either scheme. Any other URL that super did not handle is forwarded, and
        // true is returned.
        boolean handled = super.handlePageUrl(view,  url);

        if (url.startsWith("http://m.intl.taobao.com/notice/invalid.html")
                || url.startsWith("https://m.intl.taobao.com/notice/invalid.html")) return false;
        if (!handled) {
            RouterUtil.forwardWebPage(getTActivity(), url);
        }
        return true;
    }

    @Override
    protected boolean handlePageMessage(Message msg) {
         return super.handlePageMessage(msg);
    }

}
