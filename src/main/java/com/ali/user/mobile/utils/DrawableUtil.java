/*
 * Downloads an image from a url and decodes it into a Drawable, blocking the calling thread until
 * done.
 */
package com.ali.user.mobile.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ali.user.mobile.log.AliUserLog;

import java.io.InputStream;
import java.net.URL;

public class DrawableUtil {
    private static final String TAG = "login.DrawableUtil";

    /**
     * 下载图片（如验证码），失败时为null；需在后台线程调用
     */
    public static Drawable getDrawableFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            // A null result from createFromStream, for example on data it cannot decode, is
            // returned as is.
            return Drawable.createFromStream(in, "src");
        } catch (Exception e) {
            AliUserLog.e(TAG, e);
            return null;
        } finally {
            // The stream is closed on both the success and failure paths, and a close error is
            // dropped so it cannot replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
