package com.alibaba.mobileim.kit.common;

/**
 * 界面上一栏视图（标题栏等）的基接口
 */
public interface IColumnView {
}
