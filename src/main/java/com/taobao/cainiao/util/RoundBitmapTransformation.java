/*
 * Draws the source through a clamped bitmap shader into a new ARGB_8888 bitmap of the same size.
 * It draws a rounded rectangle first, and then, for TOP or BOTTOM, a plain rectangle over the
 * corners that stay sharp. roundCorners calls createRoundBitmap with the same arguments.
 */
package com.taobao.cainiao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * A copy of a bitmap with rounded corners (all, the top or the bottom ones) of the given radius in
 * pixels.
 */
public final class RoundBitmapTransformation {

    public enum CornerType {
        ALL, TOP, BOTTOM
    }

    private RoundBitmapTransformation() {
    }

    public static Bitmap createRoundBitmap(Bitmap source, int radius, CornerType cornerType) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // The result is always a new bitmap, so the source is left as it was, and ARGB_8888 keeps
        // the corners outside the rounding transparent.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // square off the corners that stay sharp
        if (cornerType == CornerType.TOP) {
            canvas.drawRect(0, height - Math.min(radius, height), width, height, paint);
        } else if (cornerType == CornerType.BOTTOM) {
            canvas.drawRect(0, 0, width, Math.min(radius, height), paint);
        }
        return result;
    }

    public static Bitmap roundCorners(Bitmap source, int radius, CornerType cornerType) {
        return createRoundBitmap(source, radius, cornerType);
    }
}
