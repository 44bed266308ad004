/*
 * The contract for anything that returns a page's draw completeness as one float.
 */
package com.taobao.monitor.impl.data;

/**
 * 计算页面绘制（加载）的完成度，0 到 1
 */
public interface ICalculator {
    float calculate();
}
