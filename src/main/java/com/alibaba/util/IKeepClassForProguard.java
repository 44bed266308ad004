package com.alibaba.util;

/**
 * 标记接口：实现它的类在混淆时保留类名和成员名，以便按类名反射创建（插件工厂等）。
 */
public interface IKeepClassForProguard {
}
