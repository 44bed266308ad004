/*
 * Converts between base64 strings, optionally with a "data:...;base64," prefix, and raw bitmap
 * pixel bytes. Decoding strips the prefix, base64-decodes the text, decodes the image with
 * BitmapFactory and copies out its pixels. Encoding loads ARGB_8888 pixels into a Bitmap, scales
 * it and compresses it to PNG or JPEG. It then base64-encodes the result and prepends a data URI
 * header.
 */
package com.ali.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.ali.log.CLog;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class Base64Util {

    /**
     * Only the first 150 characters are lowercased and searched, and the text must start with
     * "data". For "data:image/png;base64,AAAA" the marker is at 14, so endIndex becomes 22. If
     * "data" has no marker, endIndex is still set (to 7) but false is returned.
     */
    public static boolean hasBase64Prefix(String content, AtomicInteger endIndex) {

        boolean ret = false;

        if (!TextUtils.isEmpty(content)) {
            String lowContentPre = content;

            if (content.length() > 150) {
                lowContentPre = content.substring(0, 150);
            }
            lowContentPre = lowContentPre.toLowerCase();

            int index = -1;
            if (lowContentPre.startsWith("data")) {
                index = lowContentPre.indexOf(";base64,");

                if(endIndex != null) {
                    endIndex.set(";base64,".length() + index);
                }
            }

            if (index >= 0) {
                ret = true;
            }
        }
        return ret;
    }

    public static String extractBase64(String content) {

        AtomicInteger endIndex = new AtomicInteger(-1);
        if (hasBase64Prefix(content, endIndex)) {

           // Used only when the prefix was found, so the slice starts right after ";base64,".
           if(endIndex.get() > 0)
           {
             return content.substring(endIndex.get());
           }
        }
        // Text without a prefix is returned unchanged, so pure base64 passes straight through.
        return content;
    }

    public static byte[] decodeToBytes(String base64) {

        byte[] bytes = null;
        if (!TextUtils.isEmpty(base64)) {
            try {
                // Malformed base64 makes Base64.decode throw IllegalArgumentException; it is
                // logged and null is returned, as it is for empty input.
                bytes = Base64.decode(extractBase64(base64),Base64.NO_WRAP);
            } catch (Exception e) {

                CLog.e("Base64Utils",e);
            }
        }
        return bytes;
    }

    //传入纯base64字符串
    public static byte[] decodeBase64Image(String pure_base64) {

        //TODO 检查下这里的性能
        byte[] bytes = decodeToBytes(pure_base64);
        // A null here means the bytes were missing or were not an image BitmapFactory could
        // decode.
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            CLog.i("NCanvas", "decodeBase64Image fail...");
        }
        byte[] data = null;
        if (bitmap != null) {
            // The array is the bitmap's whole pixel buffer in its own config, with length
            // getByteCount().
            int bytecount = bitmap.getByteCount();
            ByteBuffer buf = ByteBuffer.allocate(bytecount);
            bitmap.copyPixelsToBuffer(buf);
            data = buf.array();
        }
        return data;
    }


    public static String encodeBase64Image(byte[] data, int w, int h, String shortFileType,float quality) {
        // Source and target sizes are equal, so the image is only re-encoded and never resized.
        data = compressImageData(data,w,h,w,h,shortFileType,quality);
        if(data == null)
        {
            return "";
        }
        String fileType = "";
        // "png" maps to image/png and "jpg" to image/jpeg; any other type leaves the MIME part of
        // the header empty.
        if(TextUtils.equals(shortFileType,"png"))
        {
            fileType = "image/png";
        }
        else if(TextUtils.equals(shortFileType,"jpg"))
        {
            fileType = "image/jpeg";
        }
        String prex = "data:" + fileType + ";base64,";
        String b64 = Base64.encodeToString(data, Base64.NO_WRAP);
        StringBuilder sb = new StringBuilder();
        // An empty encoding gives "" instead of a bare header.
        if(!TextUtils.isEmpty(b64))
        {
           sb.append(prex);
           sb.append(b64);
           return sb.toString();
        }
        return "";
    }


    public static byte[] compressImageData(byte[] data, int oriw, int orih, int dstw, int dsth,String type,float quality) {
        byte[] dest = null;
        if (data != null && data.length > 0) {
            // data must hold at least oriw*orih*4 bytes in ARGB_8888 order, or
            // copyPixelsFromBuffer throws.
            Bitmap bm = Bitmap.createBitmap(oriw, orih, Bitmap.Config.ARGB_8888);
            bm.copyPixelsFromBuffer(ByteBuffer.wrap(data));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality runs from 0 to 1 and maps to 0 to 100, so 0.85 becomes 85. PNG compression
            // ignores this value.
            int qualityT = (int) (quality * 100.0f);
            Bitmap.CompressFormat ft;
            // type must be non-null. Any value other than "png", in any case, is compressed as
            // JPEG.
            if (TextUtils.equals(type.toLowerCase(), "png")) {
                ft = Bitmap.CompressFormat.PNG;
            }
            else{
                ft = Bitmap.CompressFormat.JPEG;
            }
            // Scales with filtering to dstw by dsth before compressing. The bytes returned are the
            // compressed file, not pixels.
            Bitmap b = Bitmap.createScaledBitmap(bm, dstw, dsth, true);
            b.compress(ft, qualityT, baos);
            dest = baos.toByteArray();
        }
        return dest;
    }
}
