/*
 * Draws a scan-area overlay on a camera preview. setScanRegin stores the region in view
 * coordinates and asks for a redraw; onDraw dims everything outside it with four rectangles and
 * outlines it with a stroke in FRAME_COLOR. Nothing is drawn until a region is set.
 */
package com.taobao.htao.android.common.scancode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.ma.camera.CameraManager;

/**
 * Viewfinder drawn over the camera preview: the screen outside the scan region is dimmed and the
 * region gets a frame, so the user knows where to hold the code.
 */
public class FinderView extends View {
    /**
     * ARGB with partial alpha over black, so the preview stays visible through the mask.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFFF5000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect scanRegion;
    private CameraManager cameraManager;

    public FinderView(Context context) {
        super(context);
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanRegin(Rect region) {
        this.scanRegion = region;
        invalidate();
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanRegion == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // The four strips tile the outside without overlap, so no area is dimmed twice: for a
        // 1080x1920 view and region (240,600,840,1200) they are the top band to y 600, the left
        // strip to x 240, the right strip from x 840 and the bottom band from y 1200.
        canvas.drawRect(0, 0, width, scanRegion.top, paint);
        canvas.drawRect(0, scanRegion.top, scanRegion.left, scanRegion.bottom, paint);
        canvas.drawRect(scanRegion.right, scanRegion.top, width, scanRegion.bottom, paint);
        canvas.drawRect(0, scanRegion.bottom, width, height, paint);
        // The shared paint is reset to stroke style on each draw because the mask pass left it in
        // fill.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(scanRegion, paint);
    }
}
