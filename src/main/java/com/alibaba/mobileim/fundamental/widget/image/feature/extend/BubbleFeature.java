/*
 * Draws the host's bitmap clipped to a chat bubble. interceptOnDraw scales the bitmap to cover the
 * view and centres it through a shader matrix. It then fills a path made of a rounded body plus a
 * triangular arrow on the side chosen by mBubbleDirection. When the host has no size or no live
 * bitmap, it returns false and the host draws normally.
 */
package com.alibaba.mobileim.fundamental.widget.image.feature.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.mobileim.fundamental.widget.image.callback.InterceptOnDrawCallback;
import com.alibaba.mobileim.fundamental.widget.image.feature.AbsFeature;

/**
 * 聊天气泡形状的图片：圆角矩形，左侧或右侧带一个小三角，图片按比例铺满气泡
 */
public class BubbleFeature extends AbsFeature<ImageView> implements InterceptOnDrawCallback {

    /** 0：气泡朝左；1：气泡朝右 */
    private int mBubbleDirection;

    private final float mCornerRadius;
    private final float mArrowWidth;
    private final float mArrowHeight;
    private final float mArrowTop;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Path mPath = new Path();

    public BubbleFeature(Context context) {
        // Sizes are given in dp and converted to pixels once: at density 3 the corner radius and
        // arrow width are 18 px, and the arrow is 30 px tall and starts 36 px down.
        float density = context.getResources().getDisplayMetrics().density;
        mCornerRadius = 6 * density;
        mArrowWidth = 6 * density;
        mArrowHeight = 10 * density;
        mArrowTop = 12 * density;
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    public void setBubbleDirection(int direction) {
        mBubbleDirection = direction;
        // Redraws so the new side shows at once; without a host the value is only stored.
        if (getHost() != null) {
            getHost().invalidate();
        }
    }

    public int getBubbleDirection() {
        return mBubbleDirection;
    }

    @Override
    public boolean interceptOnDraw(Canvas canvas) {
        ImageView host = getHost();
        if (host == null || host.getWidth() == 0 || host.getHeight() == 0) {
            return false;
        }
        Drawable drawable = host.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        int width = host.getWidth();
        int height = host.getHeight();
        // 按比例铺满，多出的部分居中裁掉
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        // Example: a 200x100 bitmap in a 300x300 view gives scale max(1.5, 3) = 3, so the 600 px
        // wide image is shifted by (300 - 600) / 2 = -150 to crop equally on both sides.
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        // A new shader on each draw picks up whatever bitmap the host shows at that moment.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);

        mPath.reset();
        // Any value other than 0 is drawn pointing right.
        boolean left = mBubbleDirection == 0;
        // The body leaves mArrowWidth free on the arrow's side, so the triangle sits outside the
        // rounded rectangle.
        RectF body = left ? new RectF(mArrowWidth, 0, width, height) : new RectF(0, 0, width - mArrowWidth, height);
        mPath.addRoundRect(body, mCornerRadius, mCornerRadius, Path.Direction.CW);
        Path arrow = new Path();
        if (left) {
            // The triangle has two points on the body edge, mArrowHeight apart, with its apex on
            // the view edge halfway between them.
            arrow.moveTo(mArrowWidth, mArrowTop);
            arrow.lineTo(0, mArrowTop + mArrowHeight / 2);
            arrow.lineTo(mArrowWidth, mArrowTop + mArrowHeight);
        } else {
            arrow.moveTo(width - mArrowWidth, mArrowTop);
            arrow.lineTo(width, mArrowTop + mArrowHeight / 2);
            arrow.lineTo(width - mArrowWidth, mArrowTop + mArrowHeight);
        }
        arrow.close();
        mPath.addPath(arrow);
        canvas.drawPath(mPath, mPaint);
        return true;
    }
}
