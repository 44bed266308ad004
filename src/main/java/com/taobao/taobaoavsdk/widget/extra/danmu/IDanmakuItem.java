/*
 * The contract for one scrolling danmaku item: it is positioned, drawn on a Canvas, reports its x
 * position, width, speed and show time, and checks whether it will hit another item.
 */
package com.taobao.taobaoavsdk.widget.extra.danmu;

import android.graphics.Canvas;

public interface IDanmakuItem {
    /**
     * 是否可以渲染当前弹幕
     */
    boolean drawing();

    /**
     * 执行绘制
     */
    void doDraw(Canvas canvas, boolean isHardwareAccelerated);

    void setStartPosition(int xOff, int yOff);

    int getCurrX();

    long showTime();

   void addDrawingList(boolean isHardwareAccelerated);

    float getSpeedFactor();

    int getWidth();

    boolean isOut();

    boolean willHit(IDanmakuItem item);
}
