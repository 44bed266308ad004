/*
 * Holds one divider line's height, side margins and color as a SYNTHETIC component, with getters
 * only.
 */
package com.taobao.android.purchase.kit.model;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;

/**
 * 线条信息
 */
public class LineModel  extends Component{

    /**
     * 线条的高度（宽度的为控件宽度）
     */
    private int height;
    /**
     * 左端空格
     */
    private int marginLeft;
    /**
     * 右端空格
     */
    private int marginRight;
    /**
     * 线条颜色
     */
    private int color;

    /**
     * With this constructor both margins stay 0, so the line has no left or right inset.
     */
    public LineModel(int height, int color) {
        this.type = ComponentType.SYNTHETIC;
        this.height = height;
        this.color = color;
    }

    /**
     * The arguments go in the order height, left margin, right margin, color.
     * NormalGrayLineComponent passes a packed Color.rgb value as the color.
     */
    public LineModel(int height, int marginLeft, int marginRight, int color) {
        this.type = ComponentType.SYNTHETIC;
        this.height = height;
        this.color = color;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    public int getHeight() {
        return height;
    }

    public int getColor() {
        return color;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }
}
