/*
 * Saves and loads the zip-app global config as a single UTF-8 JSON file through fastjson. Both
 * directions find the file from the SDK context. Loading always yields a usable config, falling
 * back to an empty one.
 */
package android.taobao.windvane.packageapp.zipapp;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.packageapp.zipapp.data.ZipGlobalConfig;
import android.taobao.windvane.util.TaoLog;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 离线包全局配置的本地存储：files/windvane/zipapp_config.json
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";

    public static boolean saveGlobalConfigToloc(ZipGlobalConfig config) {
        File file = configFile();
        if (file == null || config == null) {
            return false;
        }
        // Creates the windvane directory under the files dir on the first save; FileOutputStream
        // would otherwise fail when that directory is missing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The whole file is overwritten with the serialized config; any failure is logged and
            // reported as false.
            out.write(JSON.toJSONString(config).getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            TaoLog.e(TAG, "save global config failed: " + e);
            return false;
        }
    }

    /** 本地保存的全局配置，没有或读取失败时为空配置 */
    public static ZipGlobalConfig getLocGlobalConfig() {
        File file = configFile();
        if (file != null && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Copies the file in 4 KB chunks until the stream ends.
                while ((n = in.read(buf)) > 0) {
                    data.write(buf, 0, n);
                }
                ZipGlobalConfig config = JSON.parseObject(data.toString("UTF-8"), ZipGlobalConfig.class);
                // Content that parses to null falls through to the empty config below.
                if (config != null) {
                    return config;
                }
            } catch (Exception e) {
                TaoLog.e(TAG, "read global config failed: " + e);
            }
        }
        return new ZipGlobalConfig();
    }

    /**
     * Returns null before the SDK has a context, which makes save return false and load return the
     * empty config.
     */
    private static File configFile() {
        Context context = WindVaneSDK.getContext();
        return context == null ? null : new File(context.getFilesDir(), "windvane/zipapp_config.json");
    }
}
