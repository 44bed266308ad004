/*
 * Turns text into a QR code bitmap through an encode service and reads text back from a QR bitmap.
 * encode hands the text, the background image address in QRCODE_BG_URL and a 124-pixel size to the
 * encoder, and posts the resulting bitmap to the listener on the main thread. decode writes the
 * bitmap as a JPEG to a temp file in a cache directory. A background task then asks a bound decode
 * service to read that file, and the text is reported on the main thread. Both methods do nothing
 * when the listener is null.
 */
package com.taobao.share.watermark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.service.Services;
import com.taobao.taobao.scancode.encode.aidlservice.BitmapHolder;
import com.taobao.taobao.scancode.encode.aidlservice.Encode;
import com.taobao.taobao.scancode.encode.aidlservice.EncodeCallback;
import com.taobao.taobao.scancode.encode.aidlservice.EncodeError;
import com.taobao.taobao.scancode.encode.aidlservice.IEncodeService;
import com.taobao.taobao.scancode.encode.aidlservice.MaSizeType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Desc: 分享二维码工厂
 */

public class ShareQRCodeFactory {

    /*打印日志TAG*/
    private static final String TAG = "ShareQRCodeFactory_Tag";
    /*二维码背景图地址*/
    private static String QRCODE_BG_URL = "http://gw.alicdn.com/tfscom/TB1kkvgJpXXXXc1XXXXvye07pXX-124-124.jpg";
    /*二维码的临时缓存名*/
    private static String QRCODE_TEMP_NAME = "/qrcode_decode_pic_temp.jpg";
    /*二维码size*/
    private static int QRCODE_SIZE = 124;
    /**
     * Built on the main looper, so runnables posted through it run on the UI thread; each factory
     * instance has its own handler.
     */
    private SafeHandler mSafeHandler = new SafeHandler(Looper.getMainLooper());

    /**
     * 二维码编码监听器
     */
    public interface ShareQRCodeEncodeListener {
        public void onSuccess(Bitmap qrcodeBitmap);

        public void onError();
    }

    /**
     * 二维码解码监听器
     */
    public interface ShareQRCodeDecodeListener {
        public void onSuccess(String url);

        public void onError();
    }

    /**
     * 二维码编码方法
     */
    public void encode(final Context context, String text, int level, final ShareQRCodeEncodeListener listener) {
        if (listener != null) {
            // The caller's level is passed through unchanged, and QRCODE_SIZE goes in as the third
            // MaSizeType argument.
            Encode.instance(context).encode(QRCODE_BG_URL,
                    text,
                    level,
                    new MaSizeType(0, 0, QRCODE_SIZE),
                    false,
                    new EncodeCallback() {
                        @Override
                        public void onError(EncodeError arg0) throws RemoteException {
                            // Errors are forwarded on whatever thread the encoder calls back on,
                            // while success is posted to the main thread, so listeners must not
                            // assume a thread for onError.
                            listener.onError();
                        }

                        @Override
                        public void onSuccess(final BitmapHolder holder) throws RemoteException {
                            // Posting through the main-looper handler lets onSuccess touch views;
                            // holder.encodeResult is read only when the runnable runs.
                            mSafeHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(holder.encodeResult);
                                }
                            });
                        }

                        @Override
                        public IBinder asBinder() {
                            // asBinder returns null, so this callback supplies no binder of its
                            // own.
                            return null;
                        }
                    }
            );
        }
    }

    /**
     * 二维码解码方法
     */
    public void decode(final Context context, Bitmap bmp, final ShareQRCodeDecodeListener listener) {

        if (listener != null) {
            // A null bitmap is reported as an error at once, before any file is touched.
            if (bmp == null) {
                listener.onError();
                return;
            }
            /*先存到本地SD卡*/
            String path;
            // The temp path is chosen in this order: the internal cache when external storage is
            // not mounted; otherwise the first external cache dir on API 19 and above, or else the
            // single external cache dir. If none exists the path stays null and onError fires.
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                /*SD Card不可用*/
                path = context.getCacheDir() + QRCODE_TEMP_NAME;
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && context.getExternalCacheDirs().length > 0) {
                    path = context.getExternalCacheDirs()[0] + QRCODE_TEMP_NAME;
                } else if (context.getExternalCacheDir() != null) {
                    path = context.getExternalCacheDir() + QRCODE_TEMP_NAME;
                } else {
                    /*SD Card不可用*/
                    path = null;
                }
            }
            if (path == null) {
                listener.onError();
                return;
            }
            // The same file name is used on every call, so each decode overwrites the previous
            // temp image.
            File file = new File(path);
            FileOutputStream fOut = null;
            try {
                // Each I/O step below reports onError and returns on failure, closing the stream
                // if it is open, so the listener gets one callback per call.
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                listener.onError();
                return;
            }
            try {
                // Quality 100 keeps JPEG loss as low as the encoder allows, so the saved code
                // stays readable for the decoder; compress writes straight into fOut.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            } catch (Exception e) {
                e.printStackTrace();
                try { fOut.close(); } catch (IOException ignored) { }
                listener.onError();
                return;
            }

            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
                try { fOut.close(); } catch (IOException ignored) { }
                listener.onError();
                return;
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                listener.onError();
                return;
            }
            Log.d(TAG, "Save QRCode:" + System.currentTimeMillis());
            /*解析二维码*/
            if (context instanceof Activity) {
                // Decoding only runs when context is an Activity; for any other context
                // onError is reported.
                final String absPath = path;
                // The service lookup and decode run in doInBackground, off the main thread, and
                // onPostExecute then calls the listener on the main thread; as with any AsyncTask,
                // execute must be called from the UI thread.
                new AsyncTask<String, Void, String>() {

                    protected String doInBackground(String... paths) {
                        try {
                            // A null service or a RemoteException both return null, which
                            // onPostExecute reports as onError.
                            IEncodeService service = Services.get(context, IEncodeService.class);
                            Log.d(TAG, "Get Encode Service:" + System.currentTimeMillis());

                            if (service != null) {
                                return service.decodeLocalPath(paths[0]);
                            } else {
                                TaoLog.Logd(TAG, "can not bind to EncodeService!");
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }


                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        Log.d(TAG, "Decode QRCode:" + System.currentTimeMillis());

                        // Null and empty results are both treated as failure.
                        if (TextUtils.isEmpty(result)) {
                            listener.onError();
                            Log.d(TAG, "decode qrcode failed!");
                        } else {
                            listener.onSuccess(result);
                            Log.d(TAG, "decode qrcode success!" + result);
                        }
                    }
                }.execute(absPath);
            } else {
                listener.onError();
            }

        }

    }

}
