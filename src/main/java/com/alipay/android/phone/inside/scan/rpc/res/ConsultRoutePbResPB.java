/*
 * Holds one response message whose seven tagged fields map to the tags declared at the bottom of
 * the class. Callers build it empty, as a copy of another instance, or by calling fillTagValue
 * once per decoded tag. equals compares all seven fields, and hashCode caches a hash of them in
 * the hashCode field inherited from Message.
 */
package com.alipay.android.phone.inside.scan.rpc.res;

import com.alipay.android.phone.inside.protobuf.wire.Message;
import com.alipay.android.phone.inside.protobuf.wire.ProtoField;
import com.alipay.android.phone.inside.scan.rpc.req.MapStringString;

public final class ConsultRoutePbResPB  extends Message {
    @ProtoField(tag = 1, type = Message.Datatype.BOOL)
    public Boolean success;
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public Integer resultCode;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String memo;
    @ProtoField(tag = 4, type = Message.Datatype.BOOL)
    public Boolean routeHasRisk;

    @ProtoField(tag = 5, type = Message.Datatype.BOOL)
    public Boolean routeSupport;

    /**
     * Unlike the scalar fields above, this one holds a nested MapStringString value, and its
     * annotation gives only the tag.
     */
    @ProtoField(tag = 6)
    public MapStringString supportParams;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String recommendChannels;

    /**
     * Copies each field by reference, so the copy and the source share the same supportParams
     * object. A null source leaves every field null after the superclass constructor runs.
     */
    public ConsultRoutePbResPB(ConsultRoutePbResPB that) {
        super(that);
        if (that == null) {
            return;
        }
        this.success = that.success;
        this.resultCode = that.resultCode;
        this.memo = that.memo;
        this.routeHasRisk = that.routeHasRisk;
        this.routeSupport = that.routeSupport;
        this.supportParams = that.supportParams;
        this.recommendChannels = that.recommendChannels;
    }

    public ConsultRoutePbResPB() { super(); }

    /**
     * Casts the value to the field type that the tag selects, so a value of the wrong type throws
     * ClassCastException. Unknown tags are ignored. It returns this, so calls can be chained. For
     * example, fillTagValue(2, 5) sets resultCode to 5.
     */
    public final ConsultRoutePbResPB fillTagValue(int tag, Object object) {
        switch (tag) {
            case TAG_SUCCESS:
                this.success = (Boolean) object;
                return this;
            case TAG_RESULTCODE:
                this.resultCode = (Integer) object;
                return this;
            case TAG_MEMO:
                this.memo = (String) object;
                return this;
            case TAG_ROUTEHASRISK:
                this.routeHasRisk = (Boolean) object;
                return this;
            case TAG_ROUTESUPPORT:
                this.routeSupport = (Boolean) object;
                return this;
            case TAG_SUPPORTPARAMS:
                this.supportParams = (MapStringString) object;
                return this;
            case TAG_RECOMMENDCHANNELS:
                this.recommendChannels = (String) object;
                return this;
            default:
                return this;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ConsultRoutePbResPB)) {
            return false;
        } else {
            ConsultRoutePbResPB thatMessage = (ConsultRoutePbResPB) other;
            // Every field is compared pairwise through the two-argument equals helper of the base
            // class, so two messages are equal only when all seven fields match.
            return this.equals(this.success, thatMessage.success) && this.equals(this.resultCode, thatMessage.resultCode) && this.equals(this.memo, thatMessage.memo) && this.equals(this.routeHasRisk, thatMessage.routeHasRisk) && this.equals(this.routeSupport, thatMessage.routeSupport) && this.equals(this.supportParams, thatMessage.supportParams) && this.equals(this.recommendChannels, thatMessage.recommendChannels);
        }
    }

    @Override
    public final int hashCode() {
        // A cached value of 0 means the hash has not been computed yet, so a message whose fields
        // all hash to 0 is recomputed on every call. Once a nonzero value is stored, later
        // assignments to the public fields do not change it.
        int result = this.hashCode;
        if (result == 0) {
            // Each step multiplies the running hash by 37 and adds the next field's hash, with 0
            // for null. If only success is TRUE, its hash of 1231 is multiplied by 37 six times,
            // with int wraparound.
            int result2 = ((((((this.success != null ? this.success.hashCode() : 0) * 37) + (this.resultCode != null ? this.resultCode.hashCode() : 0)) * 37) + (this.memo != null ? this.memo.hashCode() : 0)) * 37) + (this.routeHasRisk != null ? this.routeHasRisk.hashCode() : 0);
            result = (((((result2 * 37) + (this.routeSupport != null ? this.routeSupport.hashCode() : 0)) * 37) + (this.supportParams != null ? this.supportParams.hashCode() : 0)) * 37) + (this.recommendChannels != null ? this.recommendChannels.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public final static Boolean DEFAULT_SUCCESS = Boolean.FALSE;

    public final static Integer DEFAULT_RESULTCODE = 0;

    public final static String DEFAULT_MEMO = "";

    /**
     * Both route flags reach Boolean.FALSE through this chain back to DEFAULT_SUCCESS.
     */
    public final static Boolean DEFAULT_ROUTEHASRISK = ConsultRoutePbResPB.DEFAULT_SUCCESS;

    public final static Boolean DEFAULT_ROUTESUPPORT = ConsultRoutePbResPB.DEFAULT_ROUTEHASRISK;

    public final static String DEFAULT_RECOMMENDCHANNELS = "";

    public final static int TAG_SUCCESS = 1;
    public final static int TAG_RESULTCODE = 2;
    public final static int TAG_MEMO = 3;
    public final static int TAG_ROUTEHASRISK = 4;
    public final static int TAG_ROUTESUPPORT = 5;
    public final static int TAG_SUPPORTPARAMS = 6;
    public final static int TAG_RECOMMENDCHANNELS = 7;
}
