package com.taobao.htao.android.common.util;

import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 工具类
 *
 */
public class FileUtil {

    /**
     * 获取本地assert内文件
     */
    public static byte[] getAssertsFile(AssetManager assets, String fileName) {
        // Never returns null on an IOException: open and read failures both give an empty array.
        try {
            InputStream is= assets.open(fileName);
            if (is == null) {
                return "".getBytes();
            } else {
                BufferedInputStream input = null;
                try {
                    input = new BufferedInputStream(is);
                    // The buffer size is taken from available(), and one read() call fills it.
                    int len = input.available();
                    byte[] data = new byte[len];
                    input.read(data);
                    return data;
                } catch (IOException e) {
                    return "".getBytes();
                } finally {
                    if (input != null) {
                        try {
                            // Close errors are ignored so that data already read is still
                            // returned.
                            input.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "".getBytes();
        }
    }
}
