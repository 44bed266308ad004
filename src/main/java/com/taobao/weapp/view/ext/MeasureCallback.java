/*
 * Declares before and after hooks taking the width and height measure specs.
 */
package com.taobao.weapp.view.ext;

public interface MeasureCallback {
    void beforeOnMeasure(int widthMeasureSpec, int heightMeasureSpec);
    void afterOnMeasure(int widthMeasureSpec, int heightMeasureSpec);
}
