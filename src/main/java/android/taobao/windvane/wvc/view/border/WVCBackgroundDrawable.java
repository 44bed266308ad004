/*
 * Draws a view's background and borders. draw fills the bounds with the set color through a
 * rounded path, then strokes the borders. Setters store widths, colors, radii and style here for
 * draw; border setters also pass them on to WVCBorderDrawable. A side with no value of its own
 * falls back to the all-sides one: widths through Spacing with a default of 0, colors through
 * colorSet, and radii through index 0.
 */
package android.taobao.windvane.wvc.view.border;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.taobao.windvane.wvc.csslayout.Spacing;

import java.util.Arrays;

/**
 * Background of a wvc view: its backgroundColor filled within its corner radii, and its borders,
 * each side in its own width and color (an unset color is black, as in CSS).
 */
public class WVCBackgroundDrawable extends WVCBorderDrawable {
    /**
     * The radii index of each corner in Path.addRoundRect's order: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private static final int[] CORNERS = new int[]{3, 4, 2, 1};
    /**
     * This one Paint serves every fill and stroke, so draw resets it first.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The ALL default of 0 makes any side that was never set read as width 0.
     */
    private final Spacing widths = new Spacing();
    private final int[] colors = new int[9];
    /**
     * Records which colors were set, since a stored black cannot be told apart from the initial
     * black.
     */
    private final boolean[] colorSet = new boolean[9];
    private int color;
    /**
     * Radii by setRadius index: 0 all corners, 1 bottom-left, 2 bottom-right, 3 top-left,
     * 4 top-right; NaN is unset.
     */
    private final float[] radii = new float[]{0, Float.NaN, Float.NaN, Float.NaN, Float.NaN};
    private BorderStyle style = BorderStyle.SOLID;

    public WVCBackgroundDrawable() {
        widths.setDefault(Spacing.ALL, 0);
        Arrays.fill(colors, Color.BLACK);
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    @Override
    public void setBorderWidth(int index, float width) {
        // Spacing.set ignores a value equal to the stored one within FloatUtil's epsilon.
        widths.set(index, width);
        super.setBorderWidth(index, width);
    }

    @Override
    public void setBorderColor(int index, int color) {
        colors[index] = color;
        colorSet[index] = true;
        super.setBorderColor(index, color);
    }

    /** A corner's own radius wins over the all-corners one. */
    public void setRadius(int index, float radius) {
        // Setting NaN on a corner makes it use radii[0] again.
        radii[index] = radius;
        invalidateSelf();
    }

    public void setBorderStyle(BorderStyle style) {
        this.style = style;
        // One style applies to every side; draw uses it for each border's path effect.
        super.setBorderStyle(Spacing.ALL, style);
    }

    private int sideColor(int side) {
        // A side without its own color uses the all-sides color, which stays black until set.
        return colorSet[side] ? colors[side] : colors[Spacing.ALL];
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF rect = new RectF(bounds);
        // reset clears the stroke and path effect left over from the last draw. It also clears the
        // anti-alias flag, which is set again.
        paint.reset();
        paint.setAntiAlias(true);
        // The field starts at 0, whose alpha is 0, so nothing is filled until setColor gives an
        // opaque or partly opaque color.
        if (Color.alpha(color) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            drawRoundRect(canvas, rect);
        }
        float left = widths.get(Spacing.LEFT);
        float top = widths.get(Spacing.TOP);
        float right = widths.get(Spacing.RIGHT);
        float bottom = widths.get(Spacing.BOTTOM);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        // Equal widths and colors on all four sides draw one rounded outline. The floats must
        // match exactly, so widths 2 and 2.0001 fall through to per-side lines.
        if (left == top && top == right && right == bottom && sideColor(Spacing.LEFT) == sideColor(Spacing.TOP)
                && sideColor(Spacing.TOP) == sideColor(Spacing.RIGHT) && sideColor(Spacing.RIGHT) == sideColor(Spacing.BOTTOM)) {
            if (left > 0) {
                paint.setStrokeWidth(left);
                paint.setColor(sideColor(Spacing.LEFT));
                paint.setPathEffect(style.getPathEffect(left));
                // A stroke straddles its path, so the rect is inset by half the width to keep the
                // border inside the bounds. Width 4 on a 100 px box puts the path at 2..98.
                rect.inset(left / 2, left / 2);
                drawRoundRect(canvas, rect);
            }
            return;
        }
        // Mixed sides draw as four straight lines, each centered half its width inside its edge.
        // Corner radii do not apply to them, and a side of width 0 is skipped.
        drawSide(canvas, left, sideColor(Spacing.LEFT), rect.left + left / 2, rect.top, rect.left + left / 2, rect.bottom);
        drawSide(canvas, top, sideColor(Spacing.TOP), rect.left, rect.top + top / 2, rect.right, rect.top + top / 2);
        drawSide(canvas, right, sideColor(Spacing.RIGHT), rect.right - right / 2, rect.top, rect.right - right / 2, rect.bottom);
        drawSide(canvas, bottom, sideColor(Spacing.BOTTOM), rect.left, rect.bottom - bottom / 2, rect.right, rect.bottom - bottom / 2);
    }

    private void drawRoundRect(Canvas canvas, RectF rect) {
        // Each corner takes two entries, its x and y radius, so i / 2 picks the corner. i = 2 and
        // 3 read CORNERS[1] = 4, the top-right radius; an unset corner uses radii[0].
        float[] corners = new float[8];
        for (int i = 0; i < 8; i++) {
            float own = radii[CORNERS[i / 2]];
            corners[i] = Float.isNaN(own) ? radii[0] : own;
        }
        Path path = new Path();
        path.addRoundRect(rect, corners, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    private void drawSide(Canvas canvas, float width, int sideColor, float x0, float y0, float x1, float y1) {
        if (width > 0) {
            paint.setStrokeWidth(width);
            paint.setColor(sideColor);
            paint.setPathEffect(style.getPathEffect(width));
            canvas.drawLine(x0, y0, x1, y1, paint);
        }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the fill may be transparent or leave rounded corners
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
