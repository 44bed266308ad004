/*
 * Decodes base64 text into a Bitmap with Android's Base64 and BitmapFactory.
 */
package android.taobao.windvane.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class CommonUtils {

    /**
     * Decodes base64 image data; null when it is no image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes;
        try {
            bytes = Base64.decode(base64Data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Malformed base64 makes decode throw IllegalArgumentException, which is turned into
            // null here.
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
