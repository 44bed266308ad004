/*
 * Callbacks for opening a web page with a title and refresh flag, and for deciding whether a
 * WebView needs login.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.alibaba.mobileim.aop.Advice;

public interface CustomOpenH5PageAdvice extends Advice {
    public void openH5Page(Fragment fragment, String title, boolean refresh);

    public boolean needLogin(Fragment fragment, WebView webView);
    
}
