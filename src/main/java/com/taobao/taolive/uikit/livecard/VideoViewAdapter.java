package com.taobao.taolive.uikit.livecard;

import android.util.Log;

import com.taobao.adapter.ConfigAdapter;
import com.taobao.adapter.ITLogAdapter;
import com.taobao.orange.OrangeConfig;

/**
 * What the live cards' player asks of the app: its switches from the config center and a place
 * for its log lines.
 */
public class VideoViewAdapter implements ConfigAdapter, ITLogAdapter {

    @Override
    public String getConfig(String group, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
    }

    @Override
    public void tlogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void tlogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
