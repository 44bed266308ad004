/*
 * A clickable text span that opens its URL in WebViewActivity instead of using the default URL
 * handling. The URL is passed to that activity under the "UrlKey" extra.
 */
package com.ali.user.mobile.register;

import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import com.ali.user.mobile.webview.WebViewActivity;

/**
 * 协议链接：点击后在登录SDK的网页页面打开
 */
public class TaoUrlSpan extends URLSpan {

    public TaoUrlSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        // Takes the context from the clicked view, so the span needs no reference to its host
        // screen.
        Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
        intent.putExtra("UrlKey", getURL());
        widget.getContext().startActivity(intent);
    }
}
