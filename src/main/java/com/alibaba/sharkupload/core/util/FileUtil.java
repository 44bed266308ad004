/*
 * Two file helpers. copy duplicates one regular file into a destination it creates, using a
 * FileChannel transfer and reporting problems as UploadException. writeFile appends text to a file
 * inside a folder, creating both when absent and logging errors instead of throwing them.
 */
package com.alibaba.sharkupload.core.util;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.exception.UploadException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 *    desc: 文件工具方法类
 */
public class FileUtil {


    /**
     * 复制文件
     */
    public static void copy(File src, File desc) throws Exception {
        if (src == null || !src.exists() || src.isDirectory()) {
            throw new UploadException(65446, "复制文件发生错误");
        }

        if (desc == null || desc.isDirectory()) {
            throw new UploadException(65446, "复制文件发生错误");
        }

        // An existing destination is left untouched and the method returns without copying, so
        // content only goes into a file this call created.
        if (!desc.exists()) {
            desc.createNewFile();
        } else {
            return;
        }

        FileChannel src_channel = null;
        FileChannel desc_channel = null;

        try {

            src_channel = new FileInputStream(src).getChannel();
            desc_channel = new FileOutputStream(desc).getChannel();
            // Transfers from offset 0 for the source's length as measured once the channel is
            // open.
            src_channel.transferTo(0, src_channel.size(), desc_channel);
        } catch (IOException e) {
            throw new UploadException(e);
        } finally {

            // Closing in finally releases both channels on success and on failure; an IOException
            // from close itself propagates unwrapped.
            if (src_channel != null) {
                src_channel.close();
            }
            if (desc_channel != null) {
                desc_channel.close();
            }

        }


    }


    public static void writeFile(final String path, final String fileName, String str) {
        // Null or empty text returns early, so no folder or file is created for it.
        if (str == null || str.length() <= 0) {
            return;
        }

        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        final File file = new File(path, fileName);
        // A failure to create the file is only logged; opening the writer below is still
        // attempted.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogProxy.getInstance().e("WxException", "failed to create new file");
            }
        }


        FileWriter fw = null;
        BufferedWriter output = null;

        try {
            // true opens in append mode, so each call adds to the end of existing content.
            fw = new FileWriter(file, true);
            output = new BufferedWriter(fw);

            output.write(str);
            output.flush();
            output.close();

        } catch (FileNotFoundException e) {
            LogProxy.getInstance().e("WxException", "failed to open file for writing");
        } catch (IOException e) {
            LogProxy.getInstance().e("WxException", "failed to write file");
        } finally {

            // Close errors are printed rather than thrown, so I/O errors from closing never reach
            // the caller.
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
