package com.taobao.htao.android.common.model.location;

public enum AreaCode {
    /**
     * Each trailing comment names only the last constant on its line.
     */
    OTHER, BR, // 巴西
    CN, DE, // 德国
    FR, // 法国
    HK, // 香港
    IT, // 意大利
    MY, // 马来西亚
    RU, // 俄罗斯
    SG, // 新加坡
    TW, // TW台湾
    UK, // 英国
    US, ASAN;// 美国或加拿大

}
