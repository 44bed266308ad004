package com.taobao.geofence.util;

/**
 * The fence service's types: the kinds of fence (their type codes as the fence data gives them)
 * and the kinds of interval result.
 */
public class Constants {

    public enum FenceTypeEnum {
        GEOMETRYFENCETYPE(1), WIFIFENCETYPE(2), IBEACONTYPE(3);

        private final int value;

        FenceTypeEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The kind with the given type code; null for an unknown code. */
        public static FenceTypeEnum getFenceTypeEnum(int value) {
            for (FenceTypeEnum type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /** One interval for one fence kind, or a list of them. */
    public enum IntervalTypeEnum {
        SINGLETYPE, MULTIPLETYPE
    }
}
