package com.alibaba.anynetwork.log;

/**
 * 属性值的类型转换
 */
public class Utils {

    /**
     * A Boolean property is returned as is; anything else (null included) gives defaultValue.
     */
    public static boolean getBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return defaultValue;
    }
}
