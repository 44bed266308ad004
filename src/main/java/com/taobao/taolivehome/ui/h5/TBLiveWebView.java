/*
 * Configures a WVUCWebView subclass the same way from every constructor: transparent background,
 * hardware layer, JavaScript on, password saving off, and the searchBoxJavaBridge_ interface
 * removed. It also filters which JavaScript interfaces can be added, and holds a caller-supplied
 * parameter map that this class only stores and returns.
 */
package com.taobao.taolivehome.ui.h5;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.util.AttributeSet;
import android.view.View;

import com.uc.webview.export.WebSettings;

import java.util.Map;

public class TBLiveWebView extends WVUCWebView {

    private static final String TAG = "TBLiveWebView";

    private Map<String, String> mUTParams;

    public TBLiveWebView(Context context) {
        super(context);
        init();
    }

    public TBLiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TBLiveWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this after the superclass constructor, so every creation path
     * gets the same settings.
     */
    private void init() {
        //初始化WebView
        clearCache();

        // Zero is fully transparent ARGB, so whatever is behind the view shows through.
        setBackgroundColor(0);

        //硬件加速
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        removeJavascriptInterface("searchBoxJavaBridge_");
    }


    public void setUTParams(Map<String, String> params) {
        this.mUTParams = params;
    }

    public Map<String, String> getUTParmas() {
        return mUTParams;
    }


    /**
     * The names accessibility and accessibilityTraversal are dropped without notice; every other
     * name reaches the superclass.
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // 屏蔽 accessibility 相关接口
        if (!"accessibility".equals(name) && !"accessibilityTraversal".equals(name)) {
            super.addJavascriptInterface(object, name);
        }
    }

    public void onDestroy() {
        coreDestroy();
    }
}
