// Stand-in for the JNI binding of Google's libwebp (com.google.webp.libwebp), whose native library
// this build does not ship: the library never counts as loaded, and decoding goes through the
// platform's own WebP decoder.
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class libwebp {
    public static boolean testLibraryLoaded() {
        return false;
    }

    public static Bitmap WebPDecode(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
