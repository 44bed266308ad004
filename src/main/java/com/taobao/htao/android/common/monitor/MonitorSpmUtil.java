/*
 * Looks up a page's spm code by key in page_spm.properties from the app's assets. The file is read
 * once, in the constructor of a lazily created singleton, and later lookups only read the loaded
 * map.
 */
package com.taobao.htao.android.common.monitor;

import android.content.res.AssetManager;
import android.util.Log;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.mvc.TAF;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * spm工具类，根据key获取spm的数字编号
 */
public class MonitorSpmUtil {

    private static final String TAG = "MonitorSpmUtil";

    private static MonitorSpmUtil sInstance;
    private Properties prop;
    /**
     * 获取单例
     *
     * @return
     */
    public static synchronized MonitorSpmUtil getInstance() {
        if (sInstance == null) {
            sInstance = new MonitorSpmUtil();
        }
        return sInstance;
    }

    /**
     * Needs TAF.application() ready by the first getInstance call. If the asset cannot be opened
     * or read, the error is logged and the map may stay empty, so lookups return null rather than
     * throwing.
     */
    private MonitorSpmUtil() {
        AssetManager assetManager = TAF.application().getAssets();
        prop = new Properties();
        InputStream in = null;
        try {
            in = assetManager.open("page_spm.properties");
            prop.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG,"load web page rule error",e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String getPageSpmByKey(String pageKey){
        return prop.getProperty(pageKey);
    }

}
