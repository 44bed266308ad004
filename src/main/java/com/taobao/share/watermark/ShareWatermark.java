/*
 * Embeds text into an image as a visible QR code and reads it back. hideTextToBitmap encodes the
 * text with ShareQRCodeFactory and pastes the code into the bottom-right corner through
 * QRCodeWatermarkUtility. parseTextFromBitmap crops the expected corner and has QRCodeChecker
 * confirm it holds a QR code. It then crops a second region scaled to the image width, decodes it
 * through ShareQRCodeFactory and passes the decoded text to a bound URL-decoding service. Errors
 * carry a code and message only from the three early checks; every later failure reports nulls.
 */
package com.taobao.share.watermark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.taobao.android.service.Services;
import com.taobao.share.aidl.IShareDecodeURL;
import com.taobao.share.aidl.QRCodeChecker;

/**
 * Desc: 分享二维码水印管理器
 */

public class ShareWatermark {
    /*打印日志TAG*/
    private static final String TAG = "ShareWatermark_Tag";
    /*分享二维码的大小*/
    private static final int QRCODE_SIZE = 124;

    /**
     * 二维码水印嵌入监听器
     */
    public interface WatermarkEmbedListener {
        public void onSuccess(Bitmap bitmap);

        public void onError(String code, String msg);
    }

    /**
     * 二维码水印提取监听器
     */
    public interface WatermarkExtractListener {
        public void onSuccess(String text);

        public void onError(String code, String msg);
    }

    /**
     * 将文字嵌入到bitmap中
     *
     * @param context  上下文
     * @param text     待加密的数据
     * @param bitmap   待加密的图片
     * @param listener 加密回调
     */
    public static void hideTextToBitmap(Context context, String text, Bitmap bitmap, final WatermarkEmbedListener listener) {
        // Delegates with level 0.
        hideTextToBitmap(context, text, bitmap, 0, listener);
    }

    /**
     * 将文字嵌入到bitmap中
     *
     * @param context  上下文
     * @param text     待加密的数据
     * @param bitmap   待加密的图片
     * @param listener 加密回调
     */
    public static void hideTextToBitmap(final Context context, final String text, final Bitmap bitmap, int level, final WatermarkEmbedListener listener) {

        // Nothing runs when listener is null; the result arrives asynchronously through the
        // factory's encode callback.
        if (listener != null) {
            /*将url转化成二维码*/
            new ShareQRCodeFactory().encode(context, text, level, new ShareQRCodeFactory.ShareQRCodeEncodeListener() {
                @Override
                public void onSuccess(Bitmap qrcodeBitmap) {
                    /*将二维码嵌入原图中*/
                    Bitmap retBitmap = QRCodeWatermarkUtility.addQRCodeToImage(bitmap, qrcodeBitmap);
                    // retBitmap is null when the code does not fit or a bitmap was already
                    // recycled, and that null still goes to onSuccess; after a successful paste
                    // the caller's bitmap has been recycled.
                    listener.onSuccess(retBitmap);

                }

                @Override
                public void onError() {
                    // Encoding failures carry no code or message.
                    listener.onError(null, null);
                }
            });
        }

    }

    /**
     * 从Bitmap中提取水印文字
     *
     * @param context  上下文
     * @param bitmap   待提取水印文字的bitmap
     * @param listener 提取回调
     */
    public static void parseTextFromBitmap(final Context context, final Bitmap bitmap, final ShareWatermark.WatermarkExtractListener listener) {
        if (listener != null) {
            /*Bitmap中提取二维码图片*/
            Log.d(TAG, "Befor Parse:" + System.currentTimeMillis());
            if (bitmap == null) {
                listener.onError("NO_BITMAP", "bitmap is null");
                return;
            }
            // This crops the corner that the one-argument addQRCodeToImage writes to, scaled by
            // width/750; null means the image was too small for that crop.
            final Bitmap qrcode = QRCodeWatermarkUtility.getQRCodeFromImage(bitmap);
            if (qrcode == null) {
                listener.onError("NO_QRCODE", "QRCode is null");
                return;
            }
            /*检索二维码图片*/
            QRCodeChecker.checkQRCode(context, qrcode, new QRCodeChecker.QRCodeParseListener() {
                @Override
                public void setResult(boolean isQRCode) {
                    // The checker's answer decides between a coded error and a second, larger crop
                    // followed by decoding.
                    if (!isQRCode) {
                        /*检查二维码失败 ， 非二维码图片*/
                        listener.onError("NOT_QRCODE", "非二维码图片");
                        Log.d(TAG, "Not QRCode:" + System.currentTimeMillis());
                    } else {
                        /*从二维码图片中提取二维码*/
                        float ratio = bitmap.getWidth() / 750f;
                        // Example: a 750-wide image gives ratio 1, so x = 174, y = 250, width 174
                        // and height 250 - 36 = 214, and the crop starts 174 pixels left of the
                        // right edge and 250 above the bottom; at 1500 wide these become 348, 500,
                        // 348 and 428.
                        int x = (int) (174 * ratio);
                        int y = (int) (250 * ratio);
                        int width = x;
                        int height = (int) (y - 36 * ratio);

                        // The crop is not checked for null here; a null bmp makes
                        // ShareQRCodeFactory.decode call onError, which ends as onError(null,
                        // null).
                        Bitmap bmp = QRCodeWatermarkUtility.getQRCodeFromImage(bitmap, x, y, width, height);
                        // 解析二维码
                        decode(context, bmp, listener);
                    }
                }
            });

        }

    }

    /**
     * 解析二维码
     *
     * @param context  上下文
     * @param bmp      二维码图片
     */
    private static void decode(final Context context, Bitmap bmp, final ShareWatermark.WatermarkExtractListener listener) {
        // Chains the factory's file-based decode into decodeText; factory failures and empty text
        // both end as onError(null, null).
        Log.d(TAG, "QRCode:" + System.currentTimeMillis());
        /*解析图片中的文字*/
        new ShareQRCodeFactory().decode(context, bmp, new ShareQRCodeFactory.ShareQRCodeDecodeListener() {
            @Override
            public void onSuccess(String text) {
                /*将图片中的文件提取出来*/
                if (!TextUtils.isEmpty(text)) {

                    // decodeText also needs an Activity context, or it reports onError as well.
                    ShareWatermark.decodeText(context, text, listener);
                    Log.d(TAG, "get url success" + text + ":" + System.currentTimeMillis());
                } else {
                    listener.onError(null, null);
                    Log.d(TAG, "get url faled, text not url!");
                }
            }

            @Override
            public void onError() {
                listener.onError(null, null);
                Log.d(TAG, "get url failed");
            }
        });
    }

    /**
     * 解析文本
     */
    private static void decodeText(final Context context, String text, final ShareWatermark.WatermarkExtractListener listener) {
        if (TextUtils.isEmpty(text)) {
            listener.onError(null, null);
        } else {
            // Without an Activity context the listener gets onError(null, null) and no service is
            // contacted.
            if (context instanceof Activity) {
                /*解析服务是耗时方法，放在AsyncTask中*/
                new AsyncTask<String, Void, String>() {

                    @Override
                    protected String doInBackground(String... paths) {
                        try {
                            // A missing service or a RemoteException both make doInBackground
                            // return null.
                            IShareDecodeURL decode = Services.get(context, IShareDecodeURL.class);
                            if (decode != null) {
                                return decode.decodeURL(paths[0]);
                            } else {
                                Log.w(TAG, "QRCode failed : can not bind to QRCodeParserService");
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // No empty check is made here, unlike the factory's decode: a null from
                        // the background step still reaches onSuccess.
                        listener.onSuccess(result);
                    }
                }.execute(text);
            } else {
                listener.onError(null, null);
            }
        }
    }


    /**
     * 将bitmap保存到MediaStore中
     */
    private static void insertImageToMediaStore(Context context, Bitmap bm) {
        // Inserts the bitmap into the media store with a fixed title and description. It then
        // looks up the stored file's path through the returned content URI, asks the media scanner
        // to index that file, and shows a toast.
        String routURL = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                bm, "分享态度", "分享内容");
        Uri uri = Uri.parse(routURL);
        if (uri != null) {
            final String DATA_COLUMN = MediaStore.Images.ImageColumns.DATA;
            String absoluteSource = null;
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

            // A null cursor throws IllegalArgumentException rather than skipping the scan.
            if (cursor == null) {
                throw new IllegalArgumentException("Query on " + uri
                        + " returns null result.");
            }
            try {
                // Only a single matching row yields a path; zero or several rows leave
                // absoluteSource null, which skips the scan broadcast while the toast still shows.
                if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {
                } else {
                    absoluteSource = cursor.getString(cursor
                            .getColumnIndexOrThrow(DATA_COLUMN));
                }
            } finally {
                cursor.close();
            }

            if (!TextUtils.isEmpty(absoluteSource)) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + absoluteSource)));
            }

            //  发提醒

            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
        }

    }


}
