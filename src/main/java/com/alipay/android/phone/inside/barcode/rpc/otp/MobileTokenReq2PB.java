/*
 * A Wire protobuf request message carrying device and environment strings (ids, OS details,
 * network and location values), an application name and scene, an authRequired flag, and a
 * repeated list of supported code types plus a required code type. Tags 1 to 17 are listed as TAG_
 * constants matching the @ProtoField annotations, and logonId at tag 1 is marked deprecated.
 * fillTagValue fills one field per call by tag, the copy constructor clones an instance, and
 * equals/hashCode cover all seventeen fields in tag order.
 */
package com.alipay.android.phone.inside.barcode.rpc.otp;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class MobileTokenReq2PB extends Message {
    /**
     * Declared string defaults per field. The fields start as null and are not set to these values
     * anywhere here.
     */
    public static final String DEFAULT_APPLICATIONNAME = "";
    public static final String DEFAULT_BASEBAND = "";
    public static final String DEFAULT_CELLID = "";
    public static final String DEFAULT_HASROOTED = "";
    public static final String DEFAULT_IMEI = "";
    public static final String DEFAULT_IMSI = "";
    public static final String DEFAULT_LOCATION = "";
    public static final String DEFAULT_LOGONID = "";
    public static final String DEFAULT_MAC = "";
    public static final String DEFAULT_OSTYPE = "";
    public static final String DEFAULT_OSVERSION = "";
    public static final String DEFAULT_REQUIREDCODETYPE = "";
    public static final String DEFAULT_SCENE = "";
    public static final String DEFAULT_SEPUBKEY = "";
    public static final String DEFAULT_TID = "";
    /**
     * Tag constants are declared alphabetically, but their numbers follow field order: logonId is
     * 1 and requiredCodeType, the last field, is 17.
     */
    public static final int TAG_APPLICATIONNAME = 13;
    public static final int TAG_AUTHREQUIRED = 15;
    public static final int TAG_BASEBAND = 5;
    public static final int TAG_CELLID = 11;
    public static final int TAG_HASROOTED = 8;
    public static final int TAG_IMEI = 9;
    public static final int TAG_IMSI = 10;
    public static final int TAG_LOCATION = 4;
    public static final int TAG_LOGONID = 1;
    public static final int TAG_MAC = 12;
    public static final int TAG_OSTYPE = 6;
    public static final int TAG_OSVERSION = 7;
    public static final int TAG_REQUIREDCODETYPE = 17;
    public static final int TAG_SCENE = 14;
    public static final int TAG_SEPUBKEY = 3;
    public static final int TAG_SUPPORTEDCODETYPES = 16;
    public static final int TAG_TID = 2;
    public static final Boolean DEFAULT_AUTHREQUIRED = false;
    /**
     * Default for the repeated field is an empty list, while the field itself starts as null until
     * set.
     */
    public static final List<String> DEFAULT_SUPPORTEDCODETYPES = Collections.emptyList();
    /**
     * Kept under tag 1 with both the Java and protobuf deprecation markers. It is still copied,
     * filled, compared and hashed like every other field.
     */
    @Deprecated
    @ProtoField(deprecated = true, tag = 1, type = Message.Datatype.STRING)
    public String logonId;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String tid;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String sePubKey;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String location;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String baseBand;
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String osType;
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String osVersion;
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String hasRooted;
    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String imei;
    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String imsi;
    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String cellId;
    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public String mac;
    @ProtoField(tag = 13, type = Message.Datatype.STRING)
    public String applicationName;
    @ProtoField(tag = 14, type = Message.Datatype.STRING)
    public String scene;
    @ProtoField(tag = 15, type = Message.Datatype.BOOL)
    public Boolean authRequired;
    /**
     * Repeated string field: the only list-valued member, and the only one given special handling
     * in the copy constructor, fillTagValue and hashCode.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 16, type = Message.Datatype.STRING)
    public List<String> supportedCodeTypes;
    @ProtoField(tag = 17, type = Message.Datatype.STRING)
    public String requiredCodeType;

    /**
     * Passes the source to the Message super constructor and then copies field references. The
     * supported-code-types list goes through copyOf instead of being assigned directly. A null
     * source leaves all fields null.
     */
    public MobileTokenReq2PB(MobileTokenReq2PB message) {
        super(message);
        if (message != null) {
            this.logonId = message.logonId;
            this.tid = message.tid;
            this.sePubKey = message.sePubKey;
            this.location = message.location;
            this.baseBand = message.baseBand;
            this.osType = message.osType;
            this.osVersion = message.osVersion;
            this.hasRooted = message.hasRooted;
            this.imei = message.imei;
            this.imsi = message.imsi;
            this.cellId = message.cellId;
            this.mac = message.mac;
            this.applicationName = message.applicationName;
            this.scene = message.scene;
            this.authRequired = message.authRequired;
            this.supportedCodeTypes = copyOf(message.supportedCodeTypes);
            this.requiredCodeType = message.requiredCodeType;
        }
    }

    public MobileTokenReq2PB() {
    }

    /**
     * Sets the single field named by tag and returns this for chaining. Tags outside 1 to 17 are
     * ignored. Each case casts the value, so passing, for example, a String for TAG_AUTHREQUIRED
     * throws ClassCastException.
     */
    public MobileTokenReq2PB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_LOGONID:
                this.logonId = (String) value;
                break;
            case TAG_TID:
                this.tid = (String) value;
                break;
            case TAG_SEPUBKEY:
                this.sePubKey = (String) value;
                break;
            case TAG_LOCATION:
                this.location = (String) value;
                break;
            case TAG_BASEBAND:
                this.baseBand = (String) value;
                break;
            case TAG_OSTYPE:
                this.osType = (String) value;
                break;
            case TAG_OSVERSION:
                this.osVersion = (String) value;
                break;
            case TAG_HASROOTED:
                this.hasRooted = (String) value;
                break;
            case TAG_IMEI:
                this.imei = (String) value;
                break;
            case TAG_IMSI:
                this.imsi = (String) value;
                break;
            case TAG_CELLID:
                this.cellId = (String) value;
                break;
            case TAG_MAC:
                this.mac = (String) value;
                break;
            case TAG_APPLICATIONNAME:
                this.applicationName = (String) value;
                break;
            case TAG_SCENE:
                this.scene = (String) value;
                break;
            case TAG_AUTHREQUIRED:
                this.authRequired = (Boolean) value;
                break;
            case TAG_SUPPORTEDCODETYPES:
                // The value is taken as a raw List and stored through immutableCopyOf, unlike the
                // copy constructor, which uses copyOf. Element types are not checked here.
                this.supportedCodeTypes = MobileTokenReq2PB.immutableCopyOf((List) value);
                break;
            case TAG_REQUIREDCODETYPE:
                this.requiredCodeType = (String) value;
                break;
        }
        return this;
    }

    @Override // com.squareup.wire.Message
    public boolean equals(Object other) {
        // Same instance, or another MobileTokenReq2PB whose seventeen fields, including the
        // code-type list, all match pairwise through Message's equals helper.
        return other == this || ((other instanceof MobileTokenReq2PB) && equals(this.logonId, ((MobileTokenReq2PB)other).logonId) && equals(this.tid, ((MobileTokenReq2PB)other).tid) && equals(this.sePubKey, ((MobileTokenReq2PB)other).sePubKey) && equals(this.location, ((MobileTokenReq2PB)other).location) && equals(this.baseBand, ((MobileTokenReq2PB)other).baseBand) && equals(this.osType, ((MobileTokenReq2PB)other).osType) && equals(this.osVersion, ((MobileTokenReq2PB)other).osVersion) && equals(this.hasRooted, ((MobileTokenReq2PB)other).hasRooted) && equals(this.imei, ((MobileTokenReq2PB)other).imei) && equals(this.imsi, ((MobileTokenReq2PB)other).imsi) && equals(this.cellId, ((MobileTokenReq2PB)other).cellId) && equals(this.mac, ((MobileTokenReq2PB)other).mac) && equals(this.applicationName, ((MobileTokenReq2PB)other).applicationName) && equals(this.scene, ((MobileTokenReq2PB)other).scene) && equals(this.authRequired, ((MobileTokenReq2PB)other).authRequired) && equals(this.supportedCodeTypes, ((MobileTokenReq2PB)other).supportedCodeTypes) && equals(this.requiredCodeType, ((MobileTokenReq2PB)other).requiredCodeType));
    }

    @Override // com.squareup.wire.Message
    public int hashCode() {
        // Reuses the hash cached in the inherited hashCode field when it is non-zero. Otherwise it
        // computes the hash and stores it, so changing a field after the first hashCode call
        // leaves the old cached value in place.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // Folds the fields in tag order, multiplying by 37 between each one. A null field adds 0,
        // except a null supportedCodeTypes, which adds 1. With every field null, the first fifteen
        // give 0, the list step gives 0*37+1 = 1, and requiredCodeType gives 1*37+0 = 37, so an
        // empty message hashes to 37 rather than 0 and its hash gets cached.
        int result = ((((((((((((((((((((((((((((((((this.logonId != null ? this.logonId.hashCode() : 0) * 37) + (this.tid != null ? this.tid.hashCode() : 0)) * 37) + (this.sePubKey != null ? this.sePubKey.hashCode() : 0)) * 37) + (this.location != null ? this.location.hashCode() : 0)) * 37) + (this.baseBand != null ? this.baseBand.hashCode() : 0)) * 37) + (this.osType != null ? this.osType.hashCode() : 0)) * 37) + (this.osVersion != null ? this.osVersion.hashCode() : 0)) * 37) + (this.hasRooted != null ? this.hasRooted.hashCode() : 0)) * 37) + (this.imei != null ? this.imei.hashCode() : 0)) * 37) + (this.imsi != null ? this.imsi.hashCode() : 0)) * 37) + (this.cellId != null ? this.cellId.hashCode() : 0)) * 37) + (this.mac != null ? this.mac.hashCode() : 0)) * 37) + (this.applicationName != null ? this.applicationName.hashCode() : 0)) * 37) + (this.scene != null ? this.scene.hashCode() : 0)) * 37) + (this.authRequired != null ? this.authRequired.hashCode() : 0)) * 37) + (this.supportedCodeTypes != null ? this.supportedCodeTypes.hashCode() : 1)) * 37) + (this.requiredCodeType != null ? this.requiredCodeType.hashCode() : 0);
        // Stores the result for later calls. A result of exactly 0 is still recomputed each time,
        // because 0 is read as "not cached".
        this.hashCode = result;
        return result;
    }
}
