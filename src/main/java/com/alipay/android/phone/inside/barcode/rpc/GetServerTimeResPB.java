/*
 * Wire protobuf message for the server-time RPC response, holding a success flag, result code,
 * message and the server time as a string. Fields are filled either through the Wire field
 * annotations or one at a time by tag via fillTagValue. equals and hashCode cover all four fields.
 */
package com.alipay.android.phone.inside.barcode.rpc;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetServerTimeResPB extends Message {

    public static final Boolean DEFAULT_SUCCESS = Boolean.valueOf(false);

    public static final String            DEFAULT_RESULTCODE = "";

    public static final String            DEFAULT_MESSAGE    = "";

    public static final String            DEFAULT_SERVERTIME = "";

    public static final int TAG_SUCCESS    = 1;
    public static final int TAG_RESULTCODE = 2;
    public static final int TAG_MESSAGE    = 3;
    public static final int TAG_SERVERTIME = 4;

    /**
     * These tag numbers must match the TAG_ constants, since fillTagValue dispatches on those.
     */
    @ProtoField(tag = 1, type = Datatype.BOOL)
    public Boolean                        success;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public String resultCode;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public String                         message;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public String                         serverTime;

    public GetServerTimeResPB(GetServerTimeResPB message) {
        super(message);
        // A null source leaves every field null after the superclass copy.
        if (message == null) return;
        this.success = message.success;
        this.resultCode = message.resultCode;
        this.message = message.message;
        this.serverTime = message.serverTime;
    }

    public GetServerTimeResPB() {
    }

    /**
     * 按字段tag赋值
     */
    public GetServerTimeResPB fillTagValue(int fieldNumber, Object filedValue) {
        // Unknown tags are ignored, and a value of the wrong type throws ClassCastException. The
        // method returns this, so calls can be chained.
        switch (fieldNumber) {
            case TAG_SUCCESS:
                success = (Boolean) filedValue;
                break;
            case TAG_RESULTCODE:
                resultCode = (String) filedValue;
                break;
            case TAG_MESSAGE:
                message = (String) filedValue;
                break;
            case TAG_SERVERTIME:
                serverTime = (String) filedValue;
                break;
            default:
                break;
        }
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetServerTimeResPB)) return false;
        GetServerTimeResPB o = (GetServerTimeResPB) obj;
        return equals(success, o.success) && equals(resultCode, o.resultCode)
               && equals(message, o.message) && equals(serverTime, o.serverTime);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field serves as a cache, with 0 meaning not yet computed, so
        // later field changes are not reflected. Example: success=true with the rest null gives
        // 1231*37*37*37 = 62353843. A result of 0, as with every field null, is recomputed on each
        // call.
        int result = hashCode;
        if (result == 0) {
            result = success != null ? success.hashCode() : 0;
            result = result * 37 + (resultCode != null ? resultCode.hashCode() : 0);
            result = result * 37 + (message != null ? message.hashCode() : 0);
            result = result * 37 + (serverTime != null ? serverTime.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

}
