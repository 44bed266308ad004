/*
 * Holds one Bitmap and a completion flag, loading the Bitmap from an HTTP URL in the background,
 * from an app resource, or from an asset. setSource starts an AsyncTask whose worker thread
 * downloads and decodes the image; its completion on the UI thread sets the flag and reports
 * success or error to the callback. The resource and asset loaders run synchronously and set the
 * flag themselves.
 */
package com.taobao.gcanvas.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alibaba.mobile.canvas.log.CLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * description：先将图片转为bitmap在传入
 */
public class GImage {

    Bitmap mBitmap;

    OnLoadCallback mCallback = null;

    Map<Long, Integer> mTextureIdMap = new HashMap<Long, Integer>();

    boolean mIsComplete = false;

    public interface OnLoadCallback {
        void onSuccess();

        void onError();
    }

    /**
     * Opens the URL with a 6-second connect timeout and caching off, then decodes the response
     * body; any exception is printed and yields null.
     */
    Bitmap getImageInputStream(String src) {
        Bitmap bitmap = null;
        URL imgUrl = null;
        InputStream is;
        HttpURLConnection conn;

        try {
            imgUrl = new URL(src);
            conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * An inner class, so it writes mBitmap of the GImage that started it.
     */
    class Task extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String param = params[0];
            mBitmap = getImageInputStream(param);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The callback is read here, when the download finishes, so a callback set any time
            // before then is used. A null bitmap reports an error and leaves isComplete false.
            mIsComplete = (null != mBitmap) ? true : false;
            if (null != mCallback) {
                if (null == mBitmap) {
                    mCallback.onError();
                } else {
                    mCallback.onSuccess();
                }
            }
        }

    }

    /**
     * Decodes on the calling thread; unless decoding throws, it stores the result and marks the
     * image complete.
     */
    public Bitmap loadFromRes(Context ctx, int resId) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeResource(ctx.getResources(), resId);
            mBitmap = bmp;
            mIsComplete = true;
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
        return bmp;
    }

    public Bitmap loadFromAsset(Context ctx, String fileName) {
        // A null context returns null without touching state; the stream is closed in every case,
        // and an IOException leaves mBitmap and the flag unchanged.
        if(ctx == null) {
            return null;
        }
        AssetManager am = ctx.getAssets();
        Bitmap bmp = null;
        InputStream is = null;
        try {
            is = am.open(fileName);
            bmp = BitmapFactory.decodeStream(is);
            mBitmap = bmp;
            mIsComplete = true;
        } catch (IOException e) {
            CLog.w("GCanvas", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    CLog.w("GCanvas", e);
                }
            }
        }
        return bmp;
    }

    public void setSource(String url) {
        // Each call starts a new task, and its callback fires later on the UI thread.
        new Task().execute(url);
    }

    public void setOnLoadCallback(OnLoadCallback cb) {
        mCallback = cb;
    }

    public boolean isComplete() {
        return mIsComplete;
    }

    public void setBitmap(Bitmap bitmap) {
        // Replaces the bitmap without changing isComplete.
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
