/*
 * Holds the parameters for a user-info call: an API name and version, two boolean flags that both
 * start true, and seven string query switches that all start null. It implements mtopsdk's
 * IMTOPDataObject marker interface, so the whole object serves as the request's data. Every field
 * is private and is read or changed only through its own getter and setter, and no method touches
 * more than one field.
 */
package com.taobao.htao.android.common.model.user;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoWirelessUserGetUserInfoRequest implements IMTOPDataObject {


    /**
     * Name and version start at fixed values but are plain mutable fields, so a setter call
     * changes them for this instance only and leaves every other instance alone.
     */
    private String API_NAME = "com.taobao.wireless.user.getUserInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    
    
    /**
     * 淘气值
     */
    private String queryRateNum = null;

    /**
     * 淘金币
     */
    private String queryTaoGold = null;


    /**
     * 支付宝
     */
    private String queryAlipayInfo = null;

    /**
     * Starts null like the other six query switches; a setter call is the only way any of them
     * gets a value.
     */
    private String queryDynamicConfig = null;

    
    /**
     * vip等级
     */
    private String queryVipLevel = null;

    /**
     * 交易信息
     */
    private String queryTradeInfo = null;

    
    /**
     * 天猫积分
     */
    private String queryTmallPoint = null;


    public String getAPI_NAME() {
        return API_NAME;
    }


    /**
     * Stores whatever is passed, null or empty included; nothing here checks the value.
     */
    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }


    public String getVERSION() {
        return VERSION;
    }


    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }


    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }


    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }


    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }


    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }


    public String getQueryRateNum() {
        return queryRateNum;
    }


    public void setQueryRateNum(String queryRateNum) {
        this.queryRateNum = queryRateNum;
    }


    public String getQueryTaoGold() {
        return queryTaoGold;
    }


    public void setQueryTaoGold(String queryTaoGold) {
        this.queryTaoGold = queryTaoGold;
    }


    public String getQueryAlipayInfo() {
        return queryAlipayInfo;
    }


    public void setQueryAlipayInfo(String queryAlipayInfo) {
        this.queryAlipayInfo = queryAlipayInfo;
    }


    public String getQueryDynamicConfig() {
        return queryDynamicConfig;
    }


    public void setQueryDynamicConfig(String queryDynamicConfig) {
        this.queryDynamicConfig = queryDynamicConfig;
    }


    public String getQueryVipLevel() {
        return queryVipLevel;
    }


    public void setQueryVipLevel(String queryVipLevel) {
        this.queryVipLevel = queryVipLevel;
    }


    public String getQueryTradeInfo() {
        return queryTradeInfo;
    }


    public void setQueryTradeInfo(String queryTradeInfo) {
        this.queryTradeInfo = queryTradeInfo;
    }


    public String getQueryTmallPoint() {
        return queryTmallPoint;
    }


    public void setQueryTmallPoint(String queryTmallPoint) {
        this.queryTmallPoint = queryTmallPoint;
    }

}
