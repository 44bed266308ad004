/*
 * Connects the pop layer library and its timer to the app's remote config, router, web view
 * classes and server time. Both config containers are initialized on the one group name. A change
 * notice then makes both the pop layer and the timer reload their cached config. Pop layer config
 * is read by key through ConfigUtil, while the block list is read from the group through the
 * container adapter. A nested hooker turns navigation intents with a pop layer URL into a local
 * broadcast.
 */
package com.taobao.htao.android.common.poplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.timer1111.Timer1111;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.TAF;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.wswitch.api.business.ConfigContainerAdapter;
import com.taobao.wswitch.business.ConfigContainer;

import java.util.Observable;
import java.util.Observer;

import mtopsdk.mtop.global.SDKUtils;

/**
 * One instance serves both as the pop layer face adapter and as the timer's adapter.
 */
final class TBFaceAdapter implements IFaceAdapter, Timer1111.ITimerFaceAdapter {
    private static final String TAG = "TBFaceAdapter";

    @Override
    public void registerNavPreprocessor(Context context, PopLayer popLayer) {
    }

    @Override
    public void initializeConfigContainer(Context context, PopLayer popLayer) {
        // Each container is set up with the same app key and group. Both must be initialized
        // before the observer and reads below return anything but defaults.
        ConfigContainer.getInstance().init(Environment.getInstance().getAppKey(),
                                           null,
                                           Environment.getInstance().getVersionName(),
                                           TAF.application().getApplicationContext(), true,
                                           new String[]{Config.GROUP_NAME});

        ConfigContainerAdapter.getInstance().init(Environment.getInstance().getAppKey(), "", "", false,
                                                  new String[]{Config.GROUP_NAME});
    }

    @Override
    public void addConfigObserver(Context context, final PopLayer popLayer) {
        // Every change notice from the adapter refreshes both caches, so pop layer and timer never
        // read different versions for long.
        ConfigContainerAdapter.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                popLayer.updateCacheConfigAsync();
                Timer1111.INSTANCE.updateCacheConfigAsync();
            }
        });
    }

    @Override
    public String getConfigSet(Context context, PopLayer popLayer) {
        // An empty string is returned when the key has no value.
        String configSet = ConfigUtil.getConfig(Config.KEY_CONFIG, "");
        TLog.i(TAG, "getConfigSet " + configSet);
        return configSet;
    }

    @Override
    public String getConfigItemByUuid(Context context, PopLayer popLayer, String uuid) {
        TLog.i(TAG, "getConfigItemByUuid " + uuid);
        // The uuid itself is the config key, so each item is stored under its own uuid, with an
        // empty string when absent.
        String value = ConfigUtil.getConfig(uuid, "");
        TLog.i(TAG, "getConfigItemByUuid value " + value);
        return value;
    }

    @Override
    public String getConfigBuildBlackList(Context context, PopLayer popLayer) {
        // The block list is read from the group through the adapter, unlike the reads above that
        // go through ConfigUtil.
        return ConfigContainerAdapter.getInstance().getConfig(Environment.getInstance().getAppKey(), Config.GROUP_NAME,
                                                              Config.KEY_BLACK_LIST, "");
    }

    @Override
    public void navToUrl(Context context, PopLayer popLayer, String url) {
        RouterAdapter.forward(url);
        TLog.i(TAG, "navToUrl " + url);
    }

    @Override
    public WebView buildWebView(Activity hostActivity, PopLayer popLayer, final IConfigItem configItem) {
        // The web view is built on the host activity, so PoplayerWebViewClient can find the close
        // button in that activity's layout.
        WVWebView webview = new WVWebView(hostActivity);

        // webclient
        PoplayerWebViewClient webClient = new PoplayerWebViewClient(hostActivity, configItem);
        webview.setWebViewClient(webClient);

        // webchromeclient
        WVWebChromeClient webChromeClient = new WVWebChromeClient(hostActivity);
        webview.setWebChromeClient(webChromeClient);

        TLog.i(TAG, "ua " + webview.getSettings().getUserAgentString());

        return webview;
    }

    @Override
    public String getConfigSet(Context context, Timer1111 tm) {
        // For the timer the config set is always an empty string, whatever the context.
        return "";
    }

    @Override
    public String getConfigItemByName(Context context, Timer1111 tm, String uuid) {
        // The uuid argument is ignored, and every name gives an empty string.
        return "";
    }

    @Override
    public long getCurrentTimeStamp(Context context, Timer1111 tm) {
        TLog.i(TAG, "getCurrentTimeStamp " + tm.toString());
        // The timer is given server-corrected time rather than the device clock.
        return SDKUtils.getCorrectionTimeMillis();
    }

    /**
     * Intercepts navigation intents. When PopLayer exists and the intent data starts with
     * "poplayer", it broadcasts the POP action locally, with the whole URL as both event and
     * param.
     */
    private static class PopLayerHooker implements Nav.NavHooker {
        @Override
        public boolean hook(final Context context, final Intent intent) {
            // The result is true unless the broadcast was sent. That includes no PopLayer instance
            // and any exception, such as a null data string failing at startsWith.
            boolean ret = true;
            try {
                final PopLayer popLayer = PopLayer.getReference();
                if (popLayer != null) {
                    final String url = intent.getDataString();
                    if (url.startsWith("poplayer")) {
                        final Intent i = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                        i.putExtra("event", url);
                        i.putExtra("param", url);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                        Log.i("TBPoplayer", "PopLayerHooker.hook.success");

                        // False is returned only on this path, after the broadcast.
                        ret = false;
                    }
                }
            }catch (Throwable t) {
                Log.e("TBPoplayer", "PopLayerHooker.hook.error");
            }

            return ret;
        }
    }
}
