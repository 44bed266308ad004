/*
 * Adds whole-file writes on top of WXFileTools. The data replaces any existing content, missing
 * parent directories are created, and failures are returned as false instead of being thrown.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * IM 文件工具的基础部分，IMFileTools 在此之上加图片相关处理
 */
public class IMFileUtilBasic extends WXFileTools {

    /**
     * 把 data 写入 file（覆盖），成功返回 true
     */
    public static boolean writeFile(String filePath, byte[] data) {
        return filePath != null && writeFile(new File(filePath), data);
    }

    public static boolean writeFile(File file, byte[] data) {
        if (file == null || data == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked. If it fails, opening the stream throws and the
            // method returns false.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
