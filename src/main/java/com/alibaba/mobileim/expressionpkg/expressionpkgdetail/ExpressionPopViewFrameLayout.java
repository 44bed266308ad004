/*
 * Paints a white bubble, a rounded rectangle with a small downward triangle under it, into a
 * cached bitmap, then clips the children to the same path so their content stays inside the
 * bubble. dispatchDraw calls updateShader before every child pass. updateShader rebuilds the
 * bitmap and path only when the view size changes or setRelativeLeft has given a new arrow
 * position. The arrow x is measured from the view's left edge and is centered when it was never
 * set.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

public class ExpressionPopViewFrameLayout extends FrameLayout {

    private int radius = SysUtil.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_download_btn_radius);
    /**
     * -1 marks an unset arrow position; updateShader then replaces it with half the width, so
     * later size changes keep that first center.
     */
    private int relativeLeft = -1;
    private int oldRelativeLeft;
    private Bitmap shader;
    private Path path;
    private Paint paint;

    public ExpressionPopViewFrameLayout(Context context) {
        super(context);
    }

    public ExpressionPopViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionPopViewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateShader() {
        int w = getWidth();
        int h = getHeight();
        if (shader == null || oldRelativeLeft != relativeLeft
                || shader.getWidth() != w || shader.getHeight() != h) {
            if (shader != null && !shader.isRecycled()) {
                shader.recycle();
            }
            shader = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            int l, t, rw, rh, b;
            // Left padding is the inset on the left, right and top, and the bottom padding beyond
            // it, b, is room for the arrow. Example: width 200, height 100, left padding 8 and
            // bottom padding 20 give rw 184, rh 84 and b 12.
            l = t = getPaddingLeft();

            rw = w - (l << 1);
            rh = h - (t << 1);
            b = getPaddingBottom() - t;

            if (relativeLeft == -1) {
                relativeLeft = (int) (w / 2.f);
            }
            // Subtracting the padding here cancels the x = relativeLeft + l step in getPath, so
            // the arrow tip lands at relativeLeft in view coordinates.
            path = getPath(path, l, t, rw, rh, b, radius, relativeLeft - getPaddingLeft());
            if (paint == null) {
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setAntiAlias(true);
                paint.setColor(Color.parseColor("#ffffff"));
            }
            Canvas canvas = new Canvas(shader);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        updateShader();
        if (shader != null) {
            canvas.drawBitmap(shader, 0, 0, null);
            // Clipping after the bitmap is drawn limits only the children to the bubble shape.
            canvas.clipPath(path);
        }
        canvas.save();
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public void setRelativeLeft(int relativeLeft) {
        this.oldRelativeLeft = this.relativeLeft;
        this.relativeLeft = relativeLeft;
    }

    private Path getPath(Path path, int l, int t, int rw, int rh, int b, int r, int relativeLeft) {
        if(path == null) {
            path = new Path();
        }else {
            path.rewind();
        }

        // The triangle half-width is three fifths of the arrow height, so b 12 gives 7 pixels. The
        // rectangle ends at y = rh + t - b, where the triangle starts, and the tip sits at t + rh;
        // with the numbers above these are 80 and 92.
        int l2 = b * 3 / 5;

        float y = rh + t - b;
        float x = relativeLeft + l;
        path.moveTo(x - l2, y);
        path.lineTo(x, t + rh);
        path.lineTo(x + l2, y);

        RectF rect = new RectF(l, t, rw + l, y);
        path.addRoundRect(rect, r, r, Path.Direction.CW);
        path.close();

        return path;
    }
}
