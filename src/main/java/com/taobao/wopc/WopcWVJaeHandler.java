/*
 * WebView URL hook that acts only on JAE links, returning 2 at once for any other URL. For a JAE
 * link it sends a "wopc_page_jump" statistics event with seller nick, user id, current and target
 * URLs and domain, tags a UC web view with business code "jae", and returns 1.
 */
package com.taobao.wopc;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;

import com.taobao.browser.webview.TBWVJAEHandler;
import com.taobao.statistic.TBS;
import com.taobao.wopccore.common.JaeUrlChecker;
import com.taobao.wopccore.utils.LoginUtils;
import com.taobao.wopccore.utils.StringUtils;
import com.taobao.wopccore.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 微应用核心JAE Handler
 */
public class WopcWVJaeHandler extends TBWVJAEHandler {

    @Override
    public int shouldOverrideUrlLoading(IWVWebView webView, String url) {
        // 非JAE链接不处理
        boolean urlCheck = JaeUrlChecker.isJaeUrl(url);
        if (!urlCheck) {
            return 2;
        }
        // A null web view has no current page to read, so no event is sent; instanceof below is
        // also false for null.
        if (webView != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("seller_nick", UrlUtils.getSellerNick(webView.getUrl()));
            map.put("tb_user_id", LoginUtils.getUserId());
            map.put("current_url", webView.getUrl());
            map.put("target_url", url);
            map.put("app_domain", UrlUtils.getDomain(webView.getUrl()));

            TBS.Ext.commitEvent("wopc_page_jump", StringUtils.mapToProperties(map));
        }
        if (webView instanceof WVUCWebView) {
            ((WVUCWebView) webView).bizCode = "jae";
        }
        return 1;
    }
}
