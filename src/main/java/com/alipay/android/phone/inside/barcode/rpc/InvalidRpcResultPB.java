/*
 * Wire protobuf response for the code-invalid notification, the return type of codeInvalid in
 * MobileDeviceFacade, with a success flag, result code and result message. fillTagValue sets one
 * field by tag, and equals and hashCode compare all three.
 */
package com.alipay.android.phone.inside.barcode.rpc;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 码失效通知的返回结果
 *
 */
public final class InvalidRpcResultPB extends Message {

    public static final Boolean DEFAULT_SUCCESS    = Boolean.valueOf(false);

    public static final String  DEFAULT_RESULTCODE = "";

    public static final String  DEFAULT_RESULTMSG  = "";

    public static final int TAG_SUCCESS    = 1;
    public static final int TAG_RESULTCODE = 2;
    public static final int TAG_RESULTMSG  = 3;

    @ProtoField(tag = 1, type = Datatype.BOOL)
    public Boolean                        success;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public String                         resultCode;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public String                         resultMsg;

    public InvalidRpcResultPB(InvalidRpcResultPB message) {
        super(message);
        // A null source leaves all three fields null after the superclass copy.
        if (message == null) return;
        this.success = message.success;
        this.resultCode = message.resultCode;
        this.resultMsg = message.resultMsg;
    }

    public InvalidRpcResultPB() {
    }

    /**
     * 按字段tag赋值
     */
    public InvalidRpcResultPB fillTagValue(int fieldNumber, Object filedValue) {
        // Unknown tags are ignored. Tag 1 needs a Boolean and tags 2 and 3 a String, or the cast
        // throws.
        switch (fieldNumber) {
            case TAG_SUCCESS:
                success = (Boolean) filedValue;
                break;
            case TAG_RESULTCODE:
                resultCode = (String) filedValue;
                break;
            case TAG_RESULTMSG:
                resultMsg = (String) filedValue;
                break;
            default:
                break;
        }
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof InvalidRpcResultPB)) return false;
        InvalidRpcResultPB o = (InvalidRpcResultPB) obj;
        return equals(success, o.success) && equals(resultCode, o.resultCode)
               && equals(resultMsg, o.resultMsg);
    }

    @Override
    public int hashCode() {
        // The first non-zero result is kept in the inherited cache field. Example: success=false
        // with both strings null gives 1237*37*37 = 1693453.
        int result = hashCode;
        if (result == 0) {
            result = success != null ? success.hashCode() : 0;
            result = result * 37 + (resultCode != null ? resultCode.hashCode() : 0);
            result = result * 37 + (resultMsg != null ? resultMsg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

}
