/*
 * Draws a row of filled dots, one per item, with the selected dot in a different colour. The dot
 * colours and initial visibility come from the node's "display", "color" and "activeColor"
 * attributes, read once in the constructor. The dot count must be supplied through setItemCount,
 * and the selected index is read from the view's Integer tag on every draw.
 */
package android.taobao.windvane.wvc.view.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.view.color.WVColorTool;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

public class WVStatusView extends FrameLayout implements IWVCView {

    private WVCCSSNode node;
    private boolean display = true;
    private int color;
    private int activeColor;
    private static final int MAX_SIZE = 536870912;

    private int itemCount = 0;

    public WVStatusView(Context context, WVCCSSNode node, WVCRenderEngine environment) {
        super(context);
        // FrameLayout is a ViewGroup, so Android skips its onDraw by default; without this call no
        // dots would ever be painted.
        setWillNotDraw(false);
        this.node = node;
        applyAttrs(node);
        // Runs after applyAttrs because that is where the display flag is read; INVISIBLE keeps
        // the view's layout space.
        setVisibility(!display ? View.INVISIBLE : View.VISIBLE);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    private void applyAttrs(WVCCSSNode node) {
        final Map<String, String> map = node.attrs.attrs;
        String display = map.get("display");
        if (display != null) {
            // A missing attribute keeps the default of visible; any value containing "true" shows
            // the view and anything else hides it.
            this.display = display.contains("true");
        }

        String color = map.get("color");
        if (color != null) {
            // Without the attribute the colour stays 0, so those dots are fully transparent.
            this.color = WVColorTool.parseColor(color);
        }

        String activeColor = map.get("activeColor");
        if (activeColor != null) {
            this.activeColor = WVColorTool.parseColor(activeColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int select = 0;
        // A missing or non-Integer tag falls back to selecting the first dot.
        if (getTag() != null && getTag() instanceof Integer) {
            select = (Integer) getTag();
        }
        drawPoint(select, canvas);
    }

    public void drawPoint(int select, Canvas canvas) {
        canvas.save();
        Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);
        // The loop index i is 1-based and select is 0-based. For example, with itemCount 3 and a
        // width of 400, the integer step is 400/4 = 100, so the centres are at 100, 200 and 300.
        // Each radius is half the height, so dots fill the view vertically.
        for (int i = 1; i < itemCount + 1; i++) {

            if (select + 1 == i) {
                paint.setColor(activeColor);
                canvas.drawCircle(canvas.getWidth() / (itemCount + 1) * i, canvas.getHeight() / 2, canvas.getHeight() / 2, paint);
            } else {
                paint.setColor(color);
                canvas.drawCircle(canvas.getWidth() / (itemCount + 1) * i, canvas.getHeight() / 2, canvas.getHeight() / 2, paint);
            }
        }

        canvas.restore();
    }

    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode rootNode) {
        return false;
    }

    @Override
    public WVCCSSNode getNode() {
        return node;
    }

    @Override
    public void setNode(WVCCSSNode node) {

    }

    @Override
    public void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {

    }

    @Override
    public void destroy(int animDirection) {
        // Drops the node reference; later calls to getNode return null.
        node = null;
    }

}
