/*
 * Base for Serializer implementations. It keeps the operationType and the method arguments that
 * packet() turns into request data.
 */
package com.ali.user.mobile.rpc.protocol;

public abstract class AbstractSerializer implements Serializer {
    /** rpc的operationType */
    protected String mOperationType;
    /** rpc方法的参数 */
    protected Object mParams;

    public AbstractSerializer(String operationType, Object params) {
        this.mOperationType = operationType;
        this.mParams = params;
    }
}
