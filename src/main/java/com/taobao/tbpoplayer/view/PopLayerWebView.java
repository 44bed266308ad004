package com.taobao.tbpoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.taobao.windvane.webview.WVWebView;

import com.alibaba.poplayer.trigger.page.PageConfigItem;

/**
 * A pop layer that shows a web page over its page: the page's web view on a mask as dark as its
 * configuration's modal threshold, with a close button when it asks for one (closing removes the
 * layer).
 */
public class PopLayerWebView extends FrameLayout {

    private final WVWebView webView;

    public PopLayerWebView(Context context, PageConfigItem config) {
        super(context);
        double threshold = config == null ? 0 : Math.max(0, Math.min(1, config.modalThreshold));
        setBackgroundColor(Color.argb((int) Math.round(threshold * 255), 0, 0, 0));
        webView = new WVWebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (config != null && config.showCloseBtn) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextSize(24);
            close.setTextColor(Color.WHITE);
            close.setGravity(Gravity.CENTER);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getParent() instanceof android.view.ViewGroup) {
                        ((android.view.ViewGroup) getParent()).removeView(PopLayerWebView.this);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            lp.topMargin = lp.rightMargin = (int) (16 * context.getResources().getDisplayMetrics().density);
            addView(close, lp);
        }
    }

    public WVWebView getWebView() {
        return webView;
    }
}
