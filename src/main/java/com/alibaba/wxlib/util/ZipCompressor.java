/*
 * Zips a file or a directory tree into the file named at construction. The public compress opens
 * one ZipOutputStream and hands it to the private recursive compress. That method adds one
 * directory-prefixed entry for each regular file and skips the zip file itself when it lies inside
 * the source tree.
 */
package com.alibaba.wxlib.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把文件或目录压缩为zip
 */
public class ZipCompressor {

    /**
     * Output path; it is also compared against while walking the tree so the zip is not added to
     * itself.
     */
    private final File zipFile;

    public ZipCompressor(String zipName) {
        zipFile = new File(zipName);
    }

    /**
     * 路径不存在或压缩失败返回false
     */
    public boolean compress(String srcPath) {
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        // Parent directories are created so the zip can go to a new location; an existing zip is
        // overwritten.
        if (zipFile.getParentFile() != null) {
            zipFile.getParentFile().mkdirs();
        }
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            compress(src, out, "");
            return true;
        } catch (IOException e) {
            Log.w("ZipCompressor", "compress " + srcPath, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Entry names start with the source root's name: compressing a directory "logs" that holds
     * a/b.txt gives the entry "logs/a/b.txt", and a single file gives just its own name. Empty
     * directories produce no entry.
     */
    private void compress(File file, ZipOutputStream out, String base) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                if (!child.getAbsolutePath().equals(zipFile.getAbsolutePath())) {
                    compress(child, out, base + file.getName() + "/");
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(base + file.getName()));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // The source file is closed even if writing fails; closeEntry runs only when the copy
            // succeeds.
            in.close();
        }
        out.closeEntry();
    }
}
