/*
 * Draws a bitmap into a pooled bitmap of the target size through a scaled shader, clipped to a
 * rounded rectangle with the given corner radius, and returns that new bitmap in place of the
 * input.
 */
package com.alibaba.mobileim.imageloader.phenixloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.taobao.pexode.PexodeOptions;

import tb.BitmapProcessor;

/**
 * 圆角缩放的bitmap处理
 */
public class CellRoundedCornersBitmapProcessor implements BitmapProcessor {

    /**
     * Zero or less for either target side means that side keeps the source size; the one-argument
     * constructor sets both to zero.
     */
    private final int mTargetWidth;
    private final int mTargetHeight;
    private final int mRadius;

    public CellRoundedCornersBitmapProcessor(int mRadius) {
        this(0, 0, mRadius);
    }

    public CellRoundedCornersBitmapProcessor(int mTargetWidth, int mTargetHeight, int mRadius) {
        this.mTargetWidth = mTargetWidth;
        this.mTargetHeight = mTargetHeight;
        this.mRadius = mRadius;
    }

    @Override
    public String getId() {
        // Example: width 80, height 80 and radius 8 give "W80$H80$R8", so processors with a
        // different size or radius get different ids.
        return "W"+mTargetWidth+"$H"+mTargetHeight+"$R"+mRadius;
    }

    @Override
    public Bitmap process(@NonNull String key, @NonNull BitmapPool poll, @NonNull Bitmap buffer) {
        buffer.getWidth();
        buffer.getHeight();

        //图片原始最小边
        int srcMinSize = Math.min(buffer.getWidth(), buffer.getHeight());
        //目标bitmap边
        int targetW = mTargetWidth > 0 ? mTargetWidth : buffer.getWidth();
        int targetH = mTargetHeight > 0 ? mTargetHeight : buffer.getHeight();
        //缩放系数
        float scaleFactor = mTargetWidth > 0 ? (float) mTargetWidth / srcMinSize : 1f;

        // The source's config is reused when it has one; otherwise PexodeOptions.CONFIG is used.
        Bitmap outBitmap = poll.get(targetW, targetH, buffer.getConfig() != null ? buffer.getConfig() : PexodeOptions.CONFIG);

        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 抗锯齿
        BitmapShader shader = new BitmapShader(buffer,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleFactor, scaleFactor);
        shader.setLocalMatrix(matrix); // 给java这个shader添加局部矩阵
        paint.setShader(shader);
        drawRoundRect(canvas, paint, targetW, targetH); // 利用画笔画圆角矩形
        return outBitmap;
    }

    private void drawRoundRect(Canvas canvas, Paint paint, float width, float height) {
        RectF rectF = new RectF(0, 0, width, height);
        // Both corner axes use the same radius, and nothing is drawn outside the rounded shape.
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
    }
}
