/*
 * Loads a whole asset file into memory as a byte array and returns an empty array, instead of
 * throwing, when the asset cannot be opened or read.
 */
package com.taobao.htao.android.common.util;

import android.content.res.AssetManager;

import com.alibaba.taffy.core.util.io.IOUtil;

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
        // A failure to open, such as a missing file, is caught by the outer catch and a read
        // failure by the inner one; both return an empty array. Closing the buffered stream in the
        // finally block also closes the asset stream beneath it.
        try {
            InputStream is= assets.open(fileName);
            if (is == null) {
                return "".getBytes();
            } else {
                BufferedInputStream input = null;
                try {
                    input = new BufferedInputStream(is);
                    // The stream is read in chunks until its end.
                    return IOUtil.toByteArray(input);
                } catch (IOException e) {
                    return "".getBytes();
                } finally {
                    if (input != null) {
                        try {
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
