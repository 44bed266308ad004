/*
 * Base for Deserializer implementations. It holds the target return type and the raw response text
 * that parser() turns into a value.
 */
package com.ali.user.mobile.rpc.protocol;

import java.lang.reflect.Type;

public abstract class AbstractDeserializer implements Deserializer {
    /** 返回值类型 */
    protected Type mType;
    /** 响应数据 */
    protected String mData;

    public AbstractDeserializer(Type type, String data) {
        this.mType = type;
        this.mData = data;
    }
}
