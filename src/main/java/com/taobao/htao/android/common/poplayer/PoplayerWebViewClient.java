/*
 * Decides, each time the pop layer web view is about to load a URL, whether the host activity's
 * close button is shown. The button is shown when the URL query contains the force flag or when
 * the config item is the default kind with its close flag set. Loading itself is always handed on
 * to the parent client, even when this check throws.
 */
package com.taobao.htao.android.common.poplayer;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.webview.WVWebViewClient;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.poplayer.impl.DefaultPoplayerConfigItem;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.taobao.htao.android.common.R;

import java.net.URL;

public class PoplayerWebViewClient extends WVWebViewClient {
    private final IConfigItem mConfigItem;

    public PoplayerWebViewClient(final Context context, final IConfigItem configItem) {
        super(context);

        mConfigItem = configItem;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            final Context context = view.getContext();

            // 1. 设置关闭按钮UI
            final boolean activityContext = context instanceof Activity;
            // Only an activity has a content view to search for the close button, so other
            // contexts skip straight to the parent.
            if (!activityContext) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            boolean showCloseBtnByQuery = false;
            boolean showCloseBtnByConfig = false;

            // 通过webview的query来决定是否显示“关闭”按钮
            final String query = new URL(url).getQuery();
            if (query != null) {
                // This is a plain substring test, so the flag counts anywhere in the query, with
                // or without a value.
                if (query.contains("poplayer_force_closebtn")) {
                    showCloseBtnByQuery = true;
                }
            }

            // Other config item kinds carry no close flag, so for them only the query decides.
            if (mConfigItem instanceof DefaultPoplayerConfigItem) {
                DefaultPoplayerConfigItem dpci = (DefaultPoplayerConfigItem) mConfigItem;
                showCloseBtnByConfig = dpci.showCloseBtn;
            }

            final boolean showCloseBtn = showCloseBtnByQuery || showCloseBtnByConfig;
            Activity activity = (Activity)context;
            // The button is looked up in the host activity, not in the web view. If the activity
            // layout has no such id, the lookup gives null and the call below throws into the
            // catch.
            final View viewCloseBtn = activity.findViewById(R.id.btn_close);
            viewCloseBtn.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
            PopLayerLog.Logi("PoplayerWebViewClient.shouldOverrideUrlLoading?showCloseBtnByQuery=%s&showCloseBtnByConfig=%s",
                showCloseBtnByQuery, showCloseBtnByConfig);

            return super.shouldOverrideUrlLoading(view, url);
        }catch (Throwable t) {
            PopLayerLog.dealException("PoplayerWebViewClient.shouldOverrideUrlLoading.error." + t.toString(), t);

            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
