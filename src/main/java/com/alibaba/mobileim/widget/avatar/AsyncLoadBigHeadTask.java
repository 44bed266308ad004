/*
 * Fetches the first url's bytes over HttpURLConnection in doInBackground and decodes them straight
 * to a Bitmap; onPostExecute then hands the result, possibly null, to the listener on the main
 * thread.
 */
package com.alibaba.mobileim.widget.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alibaba.mobileim.channel.util.WxLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台下载一张大图(大头像、群二维码)，下载完在主线程回调；失败时回调null
 */
public class AsyncLoadBigHeadTask extends AsyncTask<String, Void, Bitmap> {

    public interface OnBigHeadLoadFinishedListener {
        void onLoadFinished(Bitmap bitmap);
    }

    private final OnBigHeadLoadFinishedListener mListener;

    public AsyncLoadBigHeadTask(OnBigHeadLoadFinishedListener listener) {
        mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only urls[0] is used; any extra arguments are ignored.
        if (urls == null || urls.length == 0 || urls[0] == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data that is not an image, and the listener gets
                // that null like any other failure.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            WxLog.w("AsyncLoadBigHeadTask", "load " + urls[0], e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null listener just drops the result; a cancelled task never reaches this method.
        if (mListener != null) {
            mListener.onLoadFinished(bitmap);
        }
    }
}
