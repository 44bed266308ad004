/*
 * A drawable that keeps per-side border width, color, style and radius in four Spacing tables,
 * each given defaults at construction. Every setter stores its value and then invalidates the
 * drawable so it is redrawn. draw visits the sides in the order 1, 0, 3, 2 through drawOneSide,
 * which resets the shared path and paint and branches on whether that side's style and radius are
 * set. NaN marks a value that is unset. BorderStyle maps a stroke width to a dash pattern.
 */
package android.taobao.windvane.wvc.view.border;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.taobao.windvane.wvc.csslayout.FloatUtil;
import android.taobao.windvane.wvc.csslayout.Spacing;
import android.taobao.windvane.wvc.parse.DisplayMetricsHolder;

public class WVCBorderDrawable extends Drawable {
    /**
     * 2 dp converted to pixels, so a density of 3 gives 6 px. The value is read when the class
     * loads, so DisplayMetricsHolder must already hold metrics by then.
     */
    private static final float DEFAULT_WIDTH = 2 * DisplayMetricsHolder.getDisplayMetrics().density;
    private static final float DEFAULT_COLOR = -1.0F;

    public enum BorderStyle {
        SOLID, DASHED, DOTTED;

        @Nullable
        public PathEffect getPathEffect(float width) {
            // SOLID needs no effect. DASHED uses dashes and gaps three widths long, so a width of
            // 3 gives 9 px on and 9 px off. DOTTED uses segments one width long.
            switch (this) {
                case SOLID:
                    return null;
                case DASHED:
                    return new DashPathEffect(new float[] {
                            width * 3, width * 3, width * 3, width * 3
                    }, 0);
                case DOTTED:
                    return new DashPathEffect(new float[] {width, width, width, width}, 0);
            }

            return null;
        }
    }




    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Path path = new Path();

    private Spacing borderWidth = new Spacing();
    private Spacing borderColor = new Spacing();

    private Spacing borderStyle = new Spacing();

    private Spacing borderRadius = new Spacing();
    private int color;


    public WVCBorderDrawable() {
        borderWidth.setDefault(8, DEFAULT_WIDTH);
        borderColor.setDefault(8, DEFAULT_COLOR);
        // Style and radius start as NaN, which drawOneSide treats as "not set".
        borderStyle.setDefault(8,Float.NaN);
        borderRadius.setDefault(8, Float.NaN);
    }

    public void setBorderWidth(int index, float x) {
        setValue(borderWidth, index, x);
    }

    public void setBorderColor(int index, int x) {
        setValue(borderColor, index, x);
    }

    public void setBorderStyle(int index, BorderStyle borderStyle) {
        // The style is stored as its ordinal in a float table: SOLID is 0, DASHED 1 and DOTTED 2.
        setValue(this.borderStyle, index, borderStyle.ordinal());
    }

    public void setBorderRaidius(int index, float x) {
        setValue(borderRadius, index, x);
    }

    private void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }



    @Override
    public void draw(Canvas canvas) {
        drawOneSide(1,canvas);
        drawOneSide(0,canvas);
        drawOneSide(3,canvas);
        drawOneSide(2,canvas);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    /**
     * Every public setter goes through this method, so any change triggers invalidateSelf and a
     * redraw.
     */
    private void setValue(Spacing property, int index, float value) {
        property.set(index, value);
        invalidateSelf();
    }

    private void drawOneSide(int index, Canvas canvas){
        // The path and paint are shared by all four sides, so they are reset to keep one side's
        // settings from leaking into the next.
        path.reset();
        paint.reset();
        // Branches on whether this side has an explicit style and radius, both compared against
        // the NaN default.
        if (FloatUtil.floatsEqual(borderStyle.get(index),Float.NaN)) {
            if (FloatUtil.floatsEqual(borderRadius.get(index),Float.NaN)) {

            }
        } else {
            if (FloatUtil.floatsEqual(borderRadius.get(index),Float.NaN)) {

            }
        }

    }


}
