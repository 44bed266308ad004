package com.taobao.cainiao.logistic.entity;

/**
 * One row of a package's trace list: the trace entry, its node icon, and the look that the feeds
 * adapter gives the row (first row highlighted, dividers).
 */
public class FeedsItem extends TraceItem {
    public String iconUrl;
    /** The icon brings its own background, so the row keeps it. */
    public boolean customIconBackground;

    public boolean isFirst;
    public int textSize;
    public int textColor;
    public boolean showTopDivider;
    public boolean showBottomDivider;
}
