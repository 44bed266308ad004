/*
 * Shows a tips component in a WebView, loading its resource string in a way chosen by the tips
 * type. makeView creates and configures the WebView and keeps it in a field that bindData then
 * uses, so makeView must run before bindData.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.taobao.wireless.trade.mbuy.sdk.co.basic.TipsComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TipsType;

public class TipsViewHolder extends PurchaseViewHolder {
    protected WebView webview;

    public TipsViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        WebView rootView = new WebView(context);
        rootView.getSettings().setUseWideViewPort(false);// 不支持双击放大
        rootView.getSettings().setSavePassword(false);// 禁止保存密码
        this.webview = rootView;
        return rootView;
    }

    @Override
    protected void bindData() {
        TipsComponent tipsComponent = (TipsComponent) component;
        TipsType tipsType = tipsComponent.getTipsType();
        // URL and IMG both load the resource as an address, HTML passes it as page content, and
        // any other type loads nothing, so the page from an earlier bind stays shown.
        switch (tipsType) {
            case URL://加载网址
                webview.loadUrl(tipsComponent.getResource());
                break;
            case HTML://加载html
                // Here the resource is the markup itself, declared as text/html in utf-8, not an
                // address.
                webview.loadData(tipsComponent.getResource(), "text/html", "utf-8");
                break;
            case IMG:
                webview.loadUrl(tipsComponent.getResource());
                break;
            //暂时不支持其他类型
            default:
                break;
        }
    }
}
