/*
 * Loads a local file fully into memory, using the url string unchanged as the path, and returns
 * its bytes as an ImageResponse with code 200, or -1 on failure. The async method runs the same
 * blocking load on the calling thread and hands the result straight to the callback.
 */
package com.taobao.phenix.impl;

import android.util.Log;

import com.taobao.phenix.intf.ILoader;
import com.taobao.phenix.toolbox.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Loader implementation with loading image from local file
 *
 */
public class FileLoader implements ILoader {
    @Override
    public ImageResponse loadImage(String url, int bizId, Map<String, String> pParam) {
        FileInputStream inStream = null;
        ByteArrayOutputStream bos = null;
        // Starts as a 1-byte array, so a failed read leaves length 1 and is reported as -1 below;
        // files of 0 or 1 byte are reported the same way.
        byte[] data = new byte[1];
        Logger.d("PHENIX.ALL", "[Load] load image from local file:%s", url);
        try {
            inStream = new FileInputStream(url);
            bos = new ByteArrayOutputStream(inStream.available());
            int hasRead = 0;
            int bufSize = 8192;
            byte[] buf = new byte[bufSize];
            do {
                hasRead = inStream.read(buf, 0, buf.length);
                if (hasRead > 0) {
                    bos.write(buf, 0, hasRead);
                }
            } while (hasRead >= bufSize);
            data = bos.toByteArray();
        } catch (Exception e) {
            Log.e("file", "Unable to read file: " + e);
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                // do-nothing;
            }
        }
        if (data != null && data.length > 1) {
            return new ImageResponse(HttpURLConnection.HTTP_OK, data);
        } else {
            return new ImageResponse(-1, data);
        }
    }

    @Override
    public void asyncLoadImage(String url, int bizId, Map<String, String> pParam, ImageResponseCallback responseCallback) {
        responseCallback.onResponse(loadImage(url, bizId, pParam));
    }
}
