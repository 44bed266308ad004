/*
 * Frame layout hosting a canvas, made clickable and long-clickable so it receives whole touch
 * sequences, and forwarding each size change, new and old width and height, to the attached
 * FCanvasInstance once one is set.
 */
package com.alibaba.triver.cannal_engine.canvas;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.android.fcanvas.integration.FCanvasInstance;

import tb.ModuleInitializer;

public class WidgetFCanvasFrameLayout extends FrameLayout {

    private FCanvasInstance mFCanvasInstance;

    static {
        ModuleInitializer.register(1809731047);
    }

    public WidgetFCanvasFrameLayout(Context context) {
        super(context);
        setClickable(true);
        setLongClickable(true);

    }

    public void setFCanvasInstance(FCanvasInstance instance) {
        mFCanvasInstance = instance;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(mFCanvasInstance != null){
            mFCanvasInstance.a(w,h,oldw,oldh);
        }
    }
}
