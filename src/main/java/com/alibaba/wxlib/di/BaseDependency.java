package com.alibaba.wxlib.di;

/**
 * 由宿主应用提供的依赖实现
 */
public interface BaseDependency {
}
