package com.alibaba.tcms.network;

/**
 * 网络接入类型；typeCode 为上报的网络类型值
 */
public enum CommuType {
    COMMU_NULL("null", 0),
    COMMU_WIFI("wifi", 1),
    COMMU_NET("net", 2),
    COMMU_CMNET("cmnet", 3),
    COMMU_CMWAP("cmwap", 4),
    COMMU_UNINET("uninet", 5),
    COMMU_UNIWAP("uniwap", 6),
    COMMU_CTWAP("ctwap", 7),
    COMMU_3GNET("3gnet", 8),
    COMMU_3GWAP("3gwap", 9),
    COMMU_UNKNOWN("unknown", 10);

    private final String type;
    private final int typeCode;

    CommuType(String type, int typeCode) {
        this.type = type;
        this.typeCode = typeCode;
    }

    public String getType() {
        return type;
    }

    public int getTypeCode() {
        return typeCode;
    }

    /** 有网络 */
    public boolean isValidNetworkStatus() {
        return this != COMMU_NULL;
    }
}
