/*
 * Draws a white outline circle with a white pie sector inside it, separated by a gap; the sector's
 * angle follows an integer progress from 0 to 100. setProgress clamps the value and invalidates,
 * and onDraw rebuilds both shapes from the view's current size on every draw.
 */
package com.alibaba.mobileim.kit.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A video's download progress (0 to 100) as a filled sector of a ringed circle. */
public class SectorProgressWheel extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public SectorProgressWheel(Context context) {
        this(context, null);
    }

    public SectorProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring is 2dp, turned into pixels by the screen density, so it is 4px on a density-2
        // screen.
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
        sectorPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth();
        // The oval is inset by a full stroke width on each side, which keeps the centred stroke
        // inside the view with room to spare.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        // Shrinks the oval by two more stroke widths on every side to leave a gap; for a 100px
        // view with a 4px stroke, the ring oval spans 4..96 and the sector spans 12..88.
        bounds.inset(inset * 2, inset * 2);
        // useCenter true fills a pie slice from the top. The float division keeps fractions of a
        // degree: 33 gives 118.8 degrees, where integer math would give 118.
        canvas.drawArc(bounds, -90, progress * 360f / 100, true, sectorPaint);
    }
}
