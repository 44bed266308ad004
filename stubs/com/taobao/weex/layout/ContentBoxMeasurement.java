/*
 * Stand-in for the Weex SDK's layout hook of a component (com.taobao.weex.layout.ContentBoxMeasurement):
 * the layout engine measures the component's content through it and tells it before and after
 * layout. The layout engine is not in this build.
 */
package com.taobao.weex.layout;

public abstract class ContentBoxMeasurement {

    public abstract void measureInternal(float width, float height, int widthMeasureSpec, int heightMeasureSpec);

    public abstract void layoutBefore();

    public abstract void layoutAfter(float computedWidth, float computedHeight);
}
