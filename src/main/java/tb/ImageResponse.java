/*
 * Each response creates one Result, and getResult always returns that same object, so every holder
 * sees the same status and bitmap.
 */
package tb;

import android.graphics.Bitmap;

/**
 * 一次取图的应答：它的结果在图片取到（状态 1）或失败（状态 -1）前为取图中（状态 0）
 */
public class ImageResponse {

    public static class Result {
        private volatile int status;
        private volatile Bitmap bitmap;

        public int getStatus() {
            return status;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            // The bitmap is written before the volatile status, so a reader that sees status 1
            // also sees the bitmap; passing null records a failure (-1).
            this.bitmap = bitmap;
            this.status = bitmap != null ? 1 : -1;
        }
    }

    private final Result result = new Result();

    public Result getResult() {
        return result;
    }
}
