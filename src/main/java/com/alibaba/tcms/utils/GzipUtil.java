package com.alibaba.tcms.utils;

import com.alibaba.mobileim.channel.util.WxLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 *  Gzip 压缩工具
 */
public class GzipUtil {
    /**
     * 缓冲区大小
     * */
    private static final int BUFFER = 8192;

    private static final String TAG = "GzipUtil";

    /**
     * 将源文件以 gzip 格式压缩到目标文件
     *
     * @param src  源文件，不是文件夹
     * @param dir 目标文件
     */
    public static void compress(File src, File dir) {
        // A missing source returns without creating the target file.
        if (!src.exists()) {
            return;
        }
        GZIPOutputStream out = null;
        BufferedInputStream origin = null;
        boolean failed = false;
        try {
            // Opening the output first creates or truncates the target, even if the source then
            // fails to open.
            out = new GZIPOutputStream(new FileOutputStream(dir));
            origin = new BufferedInputStream(new FileInputStream(src));

            byte[] buf = new byte[BUFFER];
            int len = 0;
            while ((len = origin.read(buf, 0, BUFFER)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            WxLog.e(TAG,e.getMessage());
            failed = true;
        } finally {
            if (origin != null) {
                try {
                    origin.close();
                } catch (IOException e) {
                }
            }
            // Closing the gzip stream writes its trailer. On any error the incomplete target file
            // is removed, so the caller does not find a partial result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    WxLog.e(TAG,e.getMessage());
                    failed = true;
                }
                if (failed) {
                    dir.delete();
                }
            }

        }
    }
}
