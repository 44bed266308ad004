/*
 * Maps each host-provided dependency to the full class name that DependencyObjectInitUtil loads
 * reflectively, exposed read-only.
 */
package com.alibaba.wxlib.di;

/**
 * 宿主提供的依赖，格式：类名 = 包名 + "." + 类名
 */
public enum DIEnum {

    /**
     * 千牛提供的依赖
     */
    QIANNIU_DI("com.alibaba.wxlib.di.custom.IMQianniuDIWxlibAdviceImpl");

    private final String clsName;

    DIEnum(String clsName) {
        this.clsName = clsName;
    }

    public String getClsName() {
        return clsName;
    }
}
