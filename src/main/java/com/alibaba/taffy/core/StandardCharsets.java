/*
 * Holds a shared UTF-8 Charset constant; the class has no instances.
 */
package com.alibaba.taffy.core;

import java.nio.charset.Charset;

/**
 * 标准字符集常量
 */
public final class StandardCharsets {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private StandardCharsets() {
    }
}
