package com.taobao.search.weex.update.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.search.common.util.SearchLog;
import com.taobao.tao.Globals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The search pages' Weex templates kept on the device: each under its file name (type and
 * version) in the app's files folder, read once and then held in memory.
 */
public class TemplateManager {
    private static final String TAG = "TemplateManager";
    public static final String TEMPLATE_DIR = "search_weex_templates";

    private static final TemplateManager sInstance = new TemplateManager();

    private final Map<String, String> mContents = new ConcurrentHashMap<>();

    public static TemplateManager getInstance() {
        return sInstance;
    }

    /** The template's content, or null when it is not on the device. */
    @Nullable
    public String loadTemplateContent(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String content = mContents.get(fileName);
        if (content != null) {
            return content;
        }
        File file = new File(new File(Globals.getApplication().getFilesDir(), TEMPLATE_DIR), fileName);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            content = out.toString("UTF-8");
        } catch (Exception e) {
            SearchLog.Loge(TAG, "read template failed: " + fileName);
            return null;
        }
        mContents.put(fileName, content);
        return content;
    }
}
