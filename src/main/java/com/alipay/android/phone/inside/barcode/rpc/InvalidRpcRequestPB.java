/*
 * Wire protobuf request for the code-invalid notification, the argument type of codeInvalid in
 * MobileDeviceFacade. It carries seven string fields identifying the code, the user and the
 * product. Each field can be set through the Wire annotations or by tag via fillTagValue, and
 * equals and hashCode cover all seven.
 */
package com.alipay.android.phone.inside.barcode.rpc;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 码失效通知的请求对象
 *
 */
public final class InvalidRpcRequestPB extends Message {

    public static final String DEFAULT_TID            = "";

    public static final String DEFAULT_USERID         = "";

    public static final String DEFAULT_HAVANAID       = "";

    public static final String DEFAULT_PRODUCTID      = "";

    public static final String DEFAULT_PRODUCTVERSION = "";

    public static final String DEFAULT_SHAKECODE      = "";

    public static final String DEFAULT_CODETYPE       = "";

    /**
     * These values mirror the ProtoField tags below, 1 through 7 in declaration order. Changing
     * one without the other makes fillTagValue set the wrong field.
     */
    public static final int TAG_TID            = 1;
    public static final int TAG_USERID         = 2;
    public static final int TAG_HAVANAID       = 3;
    public static final int TAG_PRODUCTID      = 4;
    public static final int TAG_PRODUCTVERSION = 5;
    public static final int TAG_SHAKECODE      = 6;
    public static final int TAG_CODETYPE       = 7;

    @ProtoField(tag = 1, type = Datatype.STRING)
    public String                         tid;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public String userId;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public String                         havanaId;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public String                         productId;

    @ProtoField(tag = 5, type = Datatype.STRING)
    public String                         productVersion;

    @ProtoField(tag = 6, type = Datatype.STRING)
    public String                         shakeCode;

    @ProtoField(tag = 7, type = Datatype.STRING)
    public String                         codeType;

    public InvalidRpcRequestPB(InvalidRpcRequestPB message) {
        super(message);
        // A null source leaves every field null after the superclass copy.
        if (message == null) return;
        this.tid = message.tid;
        this.userId = message.userId;
        this.havanaId = message.havanaId;
        this.productId = message.productId;
        this.productVersion = message.productVersion;
        this.shakeCode = message.shakeCode;
        this.codeType = message.codeType;
    }

    public InvalidRpcRequestPB() {
    }

    /**
     * 按字段tag赋值
     */
    public InvalidRpcRequestPB fillTagValue(int fieldNumber, Object filedValue) {
        // Dispatches on the TAG_ numbers; an unknown tag leaves the object unchanged, and a
        // non-String value throws ClassCastException. The method returns this for chaining.
        switch (fieldNumber) {
            case TAG_TID:
                tid = (String) filedValue;
                break;
            case TAG_USERID:
                userId = (String) filedValue;
                break;
            case TAG_HAVANAID:
                havanaId = (String) filedValue;
                break;
            case TAG_PRODUCTID:
                productId = (String) filedValue;
                break;
            case TAG_PRODUCTVERSION:
                productVersion = (String) filedValue;
                break;
            case TAG_SHAKECODE:
                shakeCode = (String) filedValue;
                break;
            case TAG_CODETYPE:
                codeType = (String) filedValue;
                break;
            default:
                break;
        }
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof InvalidRpcRequestPB)) return false;
        InvalidRpcRequestPB o = (InvalidRpcRequestPB) obj;
        // Compares field by field with the two-argument equals helper inherited from Message,
        // across all seven fields in tag order.
        return equals(tid, o.tid) && equals(userId, o.userId) && equals(havanaId, o.havanaId)
               && equals(productId, o.productId) && equals(productVersion, o.productVersion)
               && equals(shakeCode, o.shakeCode) && equals(codeType, o.codeType);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not computed yet.
        // Each step multiplies by 37 and adds the next field's hash, so tid ends up weighted by 37
        // to the sixth power. Example: only codeType "a" set gives 97, the hash of "a". All fields
        // null gives 0, which is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = tid != null ? tid.hashCode() : 0;
            result = result * 37 + (userId != null ? userId.hashCode() : 0);
            result = result * 37 + (havanaId != null ? havanaId.hashCode() : 0);
            result = result * 37 + (productId != null ? productId.hashCode() : 0);
            result = result * 37 + (productVersion != null ? productVersion.hashCode() : 0);
            result = result * 37 + (shakeCode != null ? shakeCode.hashCode() : 0);
            result = result * 37 + (codeType != null ? codeType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

}
