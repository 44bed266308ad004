/*
 * Read-only view of one expression; there are no setters, so consumers cannot change it through
 * this interface.
 */
package com.alibaba.mobileim.xplugin.expressionpkg.interfacex;

/**
 * 表情包插件对外的一个表情：所属表情包、动图路径、类型和尺寸
 */
public interface IXExpression {
    long getPid();

    String getDynamicPath();

    String getMineType();

    int getWidth();

    int getHeight();
}
