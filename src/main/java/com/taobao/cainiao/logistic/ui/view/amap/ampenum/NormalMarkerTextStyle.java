package com.taobao.cainiao.logistic.ui.view.amap.ampenum;

/**
 * How a line of a normal marker's bubble is written: in bold or in the plain weight.
 */
public enum NormalMarkerTextStyle {
    NORMAL, BOLD
}
