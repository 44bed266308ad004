package com.alibaba.android.ultron.vfw.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * Reads a whole asset into memory. Returns an empty array, never null, if the asset cannot be
     * opened or read.
     */
    public static byte[] getAssetsFile(Context context, String assetsName) {
        byte[] assetsData = "".getBytes();
        AssetManager am = context.getAssets();
        try {
            InputStream in = am.open(assetsName);
            if (in == null) {
                return assetsData;
            }
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(in);
                int length;
                // The array length is taken from available() on the fresh stream and filled by a
                // single read call.
                length = bis.available();
                assetsData = new byte[length];
                bis.read(assetsData);
            } catch (IOException e) {
                assetsData = "".getBytes();
            } finally {
                // Closing the buffered stream also closes the asset stream. Close errors are
                // ignored.
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (Exception e) {
                }
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return assetsData;
    }
}
