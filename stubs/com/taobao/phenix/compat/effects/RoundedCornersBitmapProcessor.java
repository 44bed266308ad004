// Stand-in for the image SDK's rounded corners effect (com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor):
// the bitmap scaled to the target size, inset by the margin, with the given corners rounded by the radius.
package com.taobao.phenix.compat.effects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.ITransformation;

import tb.DefaultBitmapSupplier;

public class RoundedCornersBitmapProcessor implements ITransformation {
    public enum CornerType {
        ALL, TOP, BOTTOM
    }

    private final int targetWidth;
    private final int targetHeight;
    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    /** all corners of the picture, at its own size */
    public RoundedCornersBitmapProcessor(int radius, int margin) {
        this(0, 0, radius, margin, CornerType.ALL);
    }

    public RoundedCornersBitmapProcessor(int targetWidth, int targetHeight, int radius, int margin, CornerType cornerType) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    public Bitmap a(String key, DefaultBitmapSupplier supplier, Bitmap source) {
        int width = targetWidth > 0 ? targetWidth : source.getWidth();
        int height = targetHeight > 0 ? targetHeight : source.getHeight();
        Bitmap out = supplier.get(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale((float) width / source.getWidth(), (float) height / source.getHeight());
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        Canvas canvas = new Canvas(out);
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (cornerType == CornerType.TOP) {
            canvas.drawRect(new RectF(margin, height / 2f, width - margin, height - margin), paint);
        } else if (cornerType == CornerType.BOTTOM) {
            canvas.drawRect(new RectF(margin, margin, width - margin, height / 2f), paint);
        }
        return out;
    }

    /** as a loaded picture's transformation (PhenixCreator.bitmapProcessors) */
    @Override
    public BitmapDrawable transform(BitmapDrawable input) {
        Bitmap source = input == null ? null : input.getBitmap();
        return source == null ? input : new BitmapDrawable(Resources.getSystem(), a("", new DefaultBitmapSupplier(), source));
    }
}
