/*
 * Holds only the callback interface through which each computed page-load completion value is
 * handed on.
 */
package com.taobao.monitor.impl.data;

/**
 * 页面加载完成度的计算
 */
public class PageLoadCalculate {

    /** 收到每次算出的完成度 */
    public interface IPageLoadPercent {
        void pageLoadPercent(float percent);
    }
}
