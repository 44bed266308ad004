/*
 * Loads the class named by a DIEnum constant and returns it only when it implements
 * BaseDependency; otherwise, or when loading fails, returns null.
 */
package com.alibaba.wxlib.di;

/**
 * 创建宿主提供的依赖，未提供时返回null
 */
public class DependencyObjectInitUtil {

    private static final ClsInstanceCreator sCreator = new ClsInstanceCreator() {
    };

    public static BaseDependency initDependency(DIEnum diEnum) {
        Object obj = sCreator.createInstance(diEnum.getClsName());
        return obj instanceof BaseDependency ? (BaseDependency) obj : null;
    }
}
