package com.taobao.phenix.decode;

import android.graphics.Bitmap;
import android.os.MemoryFile;

import com.taobao.phenix.toolbox.Logger;

import java.io.ByteArrayOutputStream;

/**
 * Writes a blank JPEG of the given size into a memory file, so that decoding it gives an
 * ashmem-backed bitmap of that size.
 */
public class EmptyJpegGenerator {

    public static MemoryFile generate(int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.RGB_565);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte[] data = out.toByteArray();
            MemoryFile file = new MemoryFile("phenix_empty_jpeg", data.length);
            file.writeBytes(data, 0, 0, data.length);
            return file;
        } catch (Throwable e) {
            Logger.e("PHENIX.ALL", "[EmptyJpeg] generate w:%d h:%d error:%s", width, height, e.getMessage());
            return null;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
