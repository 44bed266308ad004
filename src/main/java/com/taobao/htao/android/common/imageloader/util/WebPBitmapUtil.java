/*
 * Decodes WebP image bytes into Bitmaps, using either a native decoder loaded at init or the
 * platform decoder. init must run first, because it loads the native library for the CPU ABI and
 * sets the static flags that every later decode reads. Above API 17 it marks WebP as supported
 * even when the native library did not load. The file, asset and raw-resource loaders read their
 * whole input into a byte array and hand it to Bytes2Bimap, which serializes decodes on a
 * class-level lock when called off the main thread. isWebpFormat is a separate check that uses the
 * byte header and the URL suffix.
 */
package com.taobao.htao.android.common.imageloader.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.alibaba.taffy.core.util.graphics.BitmapUtil;
import com.alibaba.taffy.core.util.io.IOUtil;
import com.alibaba.taffy.core.util.lang.ThreadUtil;
import com.google.webp.libwebp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class WebPBitmapUtil {

    /**
     * Set once the native library install reports success; it gates the library self-test in init.
     */
    static boolean mInitSuc = false;
    /**
     * Gate for any decoding: while false, _Bytes2Bimap returns null for every input.
     */
    static boolean mIsSupportWebp = false;
    /**
     * True only when the native library both installed and passed testLibraryLoaded; it selects
     * the native decoder over the platform one.
     */
    static boolean mIsSoLoadSusscess = false;

    /**
     * SoInstallMgrSdk.init runs even with a null context, but the library is loaded only when the
     * context is non-null.
     */
    public static void init(Context context) {
        SoInstallMgrSdk.init(context);
        if (context != null) {
            // 按cpu抽象加载so
            if ("armeabi-v7a".equals(Build.CPU_ABI)) {
                Log.d("WebPBitmapHelper", "load armeabi-v7a webp so lib");
                mInitSuc = SoInstallMgrSdk.initSo("webp-v7a", 4);
            } else {
                mInitSuc = SoInstallMgrSdk.initSo("webp", 4);
            }
            if (mInitSuc) {
                // Both flags take the same self-test result, so a failed test leaves WebP
                // unsupported unless the API-level check below enables it.
                mIsSoLoadSusscess = mIsSupportWebp = libwebp.testLibraryLoaded();
            }
        }
        // sdk>17
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On these API levels the platform decoder handles WebP, so decoding stays enabled
            // even if the native library failed.
            mIsSupportWebp = true;
        }
    }

    public static boolean isSupportWebp() {
        return mIsSupportWebp;
    }

    public static boolean isWebpFormat(byte[] data, String url) {
        // 非jpeg、png数据时，按url后缀判断是否为webp
        if (url != null) {
            if (!BitmapUtil.isJpeg(data) && !BitmapUtil.isPng(data)) {
                // 去掉url中的#或?之后的部分
                String oUrl = url;
                // When a '#' is present only the part before it is kept and '?' is not checked, so
                // "a.webp?x#y" becomes "a.webp?x" and gives false. A marker at index 0 is not
                // stripped.
                int index = url.indexOf("#");
                if (index > 0) {
                    oUrl = url.substring(0, index);
                } else {
                    index = url.indexOf("?");
                    if (index > 0) {
                        oUrl = url.substring(0, index);
                    }
                }
                return oUrl.endsWith(".webp") ? true : false;
            }
        }
        return false;
    }

    /**
     * Synchronized on the class, so calls from background threads decode one at a time.
     */
    private static synchronized Bitmap _syncBytes2Bimap(byte[] data) {

        return _Bytes2Bimap(data);
    }

    /**
     * Null or empty data gives null. With the native library loaded, any exception or error from
     * the native decode is logged and the result is null. Without it, the platform decoder is used
     * only above API 17.
     */
    private static Bitmap _Bytes2Bimap(byte[] data) {
        Bitmap bitmap = null;
        if (data == null || data.length == 0) {
            return null;
        }
        if (mIsSupportWebp) {
            if (mIsSoLoadSusscess) {
                try {
                    bitmap = libwebp.WebPDecode(data);
                } catch (Exception e) {
                    Log.e("WebPBitmapHelper", e.getMessage(), e);
                } catch (UnsatisfiedLinkError e) {
                    Log.e("WebPBitmapHelper", e.getMessage(), e);
                } catch (Error e) {
                    Log.e("WebPBitmapHelper", e.getMessage(), e);
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // 使用系统
                Log.d("WebPBitmapHelper", "system decode to bitmap");
                bitmap = BitmapUtil.toBitmap(data);
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        return bitmap;
    }

    /**
     * Main-thread calls skip the lock so they never wait behind a decode running on another
     * thread.
     */
    public static Bitmap Bytes2Bimap(byte[] data) {
        Bitmap bitmap = null;

        // 同步确保在其他线程加载so时候，不卡住主线程
        if (ThreadUtil.isMainThread()) {
            return _Bytes2Bimap(data);
        } else {
            bitmap = _syncBytes2Bimap(data);
        }
        return bitmap;

    }

    /**
     * The buffer is sized from File.length() and filled by one read before decoding. A missing
     * file or an I/O error is logged and returns null, and the stream is closed in every case.
     */
    public static Bitmap File2Bitmap(String filename) {
        Bitmap bitmap = null;
        FileInputStream in = null;
        try {
            File f = new File(filename);
            int filesize = (int) f.length();
            in = new FileInputStream(f);

            byte[] bis = new byte[filesize];
            in.read(bis);
            return Bytes2Bimap(bis);
        } catch (FileNotFoundException e) {
            Log.e("WebPBitmapHelper", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("WebPBitmapHelper", e.getMessage(), e);
        } finally {
            IOUtil.closeQuietly(in);
        }

        return bitmap;
    }

    /**
     * The name only has to contain ".webp" somewhere, so "a.webp.bak" passes. Null, empty or other
     * names give null without opening the asset.
     */
    public static Bitmap getAssetWebp(Activity ac, String fileName) {
        if (fileName == null || fileName.equals("") || !fileName.contains(".webp"))
            return null;

        Bitmap r = null;
        try {
            AssetManager am = ac.getAssets();
            // The stream is closed by webpStream2Bitmap, and an open failure is logged and gives
            // null.
            InputStream is = am.open(fileName);
            r = webpStream2Bitmap(is);
        } catch (IOException e) {
            Log.e("WebPBitmapHelper", e.getMessage(), e);
        }

        return r;
    }

    /**
     * No format check is done here. An unknown id makes openRawResource throw, and that exception
     * reaches the caller.
     */
    public static Bitmap getRawWebp(Activity ac, int id) {
        Bitmap r = null;
        Resources resources = ac.getResources();
        InputStream is = resources.openRawResource(id);
        r = webpStream2Bitmap(is);
        return r;
    }

    /**
     * Reads the stream to its end and decodes it. I/O errors are logged and give null.
     */
    private static Bitmap webpStream2Bitmap(InputStream is) {
        Bitmap r = null;
        try {
            // The whole stream is held in memory before decoding.
            byte[] bs = IOUtil.toByteArray(is);

            r = Bytes2Bimap(bs);
        } catch (IOException e) {
            Log.e("WebPBitmapHelper", e.getMessage(), e);
        } finally {
            IOUtil.closeQuietly(is);
        }
        return r;
    }
}
