/*
 * A Wire protobuf message holding a device-initialisation result: a success flag, a result code
 * and message, a server time, a factors string and a user id. Each field has a TAG_ constant that
 * matches its @ProtoField tag. fillTagValue sets one field by tag number, the copy constructor
 * duplicates another instance, and equals/hashCode compare and hash all six fields in tag order.
 */
package com.alipay.android.phone.inside.barcode.rpc.otp;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class InitDeviceResultPB extends Message {
    public static final String DEFAULT_ENCTRYPTEDFACTORS = "";
    public static final String DEFAULT_MESSAGE = "";
    public static final String DEFAULT_RESULTCODE = "";
    public static final String DEFAULT_SERVERTIME = "";
    public static final String DEFAULT_USERID = "";
    public static final int TAG_ENCTRYPTEDFACTORS = 5;
    public static final int TAG_MESSAGE = 3;
    public static final int TAG_RESULTCODE = 2;
    public static final int TAG_SERVERTIME = 4;
    public static final int TAG_SUCCESS = 1;
    public static final int TAG_USERID = 6;
    /**
     * Declared default for the success flag. The field itself starts as null and nothing here
     * assigns this value to it.
     */
    public static final Boolean DEFAULT_SUCCESS = false;
    @ProtoField(tag = 1, type = Message.Datatype.BOOL)
    public Boolean success;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String resultCode;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String message;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String serverTime;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String enctryptedFactors;
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String userId;

    /**
     * Passes the source to the Message super constructor first, then copies each field reference.
     * A null source leaves every field null.
     */
    public InitDeviceResultPB(InitDeviceResultPB message) {
        super(message);
        if (message != null) {
            this.success = message.success;
            this.resultCode = message.resultCode;
            this.message = message.message;
            this.serverTime = message.serverTime;
            this.enctryptedFactors = message.enctryptedFactors;
            this.userId = message.userId;
        }
    }

    public InitDeviceResultPB() {
    }

    /**
     * Assigns the value to the field whose tag matches and returns this so calls can be chained.
     * An unknown tag changes nothing, and a value of the wrong type throws ClassCastException at
     * the cast.
     */
    public InitDeviceResultPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_SUCCESS:
                this.success = (Boolean) value;
                break;
            case TAG_RESULTCODE:
                this.resultCode = (String) value;
                break;
            case TAG_MESSAGE:
                this.message = (String) value;
                break;
            case TAG_SERVERTIME:
                this.serverTime = (String) value;
                break;
            case TAG_ENCTRYPTEDFACTORS:
                this.enctryptedFactors = (String) value;
                break;
            case TAG_USERID:
                this.userId = (String) value;
                break;
        }
        return this;
    }

    @Override // com.squareup.wire.Message
    public boolean equals(Object other) {
        // Equal when it is the same instance, or another InitDeviceResultPB whose six fields all
        // match pairwise through Message's equals helper.
        return other == this || ((other instanceof InitDeviceResultPB) && equals(this.success, ((InitDeviceResultPB)other).success) && equals(this.resultCode, ((InitDeviceResultPB)other).resultCode) && equals(this.message, ((InitDeviceResultPB)other).message) && equals(this.serverTime, ((InitDeviceResultPB)other).serverTime) && equals(this.enctryptedFactors, ((InitDeviceResultPB)other).enctryptedFactors) && equals(this.userId, ((InitDeviceResultPB)other).userId));
    }

    @Override // com.squareup.wire.Message
    public int hashCode() {
        // The computed hash is kept in the inherited hashCode field, and 0 means it has not been
        // computed yet. A message whose hash really is 0, such as one with all six fields null, is
        // recomputed on every call.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // Folds the fields in tag order. Each field contributes its hash, or 0 if null, and the
        // running total is multiplied by 37 before the next field is added. With only userId set,
        // the result is userId.hashCode(); with only enctryptedFactors set, it is that hash times
        // 37.
        int result = ((((((((((this.success != null ? this.success.hashCode() : 0) * 37) + (this.resultCode != null ? this.resultCode.hashCode() : 0)) * 37) + (this.message != null ? this.message.hashCode() : 0)) * 37) + (this.serverTime != null ? this.serverTime.hashCode() : 0)) * 37) + (this.enctryptedFactors != null ? this.enctryptedFactors.hashCode() : 0)) * 37) + (this.userId != null ? this.userId.hashCode() : 0);
        this.hashCode = result;
        return result;
    }
}
