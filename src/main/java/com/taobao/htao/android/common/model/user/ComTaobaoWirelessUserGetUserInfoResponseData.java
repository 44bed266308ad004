/*
 * Carries the user-info reply payload: nickname, avatar address, several point and level values
 * kept as strings, a nested Alipay object, a nested trade-count object and a list of configuration
 * entries. Only the list gets a value up front, an empty ArrayList. The nested objects and all
 * strings stay null until set, so a reader must check them before use.
 */
package com.taobao.htao.android.common.model.user;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoWirelessUserGetUserInfoResponseData implements IMTOPDataObject {


    public ComTaobaoWirelessUserGetUserInfoResponseData() {
        super();
    }


    /**
     * Stays null until setAlipay is called; no default instance is made.
     */
    private ComTaobaoWirelessUserGetUserInfoResponseDataAlipay alipay;


    /**
     * 获取个性化配置信息
     */
    private List<ComTaobaoWirelessUserGetUserInfoResponseDataDynamicConfig> dynamicConfig =
            new ArrayList<ComTaobaoWirelessUserGetUserInfoResponseDataDynamicConfig>();


    /**
     * 头像地址
     */
    private String logo = null;


    /**
     * 淘宝昵称
     */
    private String nick = null;


    /**
     * 淘气值
     */
    private String rateNum = null;


    /**
     * 淘金币
     */
    private String taobaoCoin = null;


    /**
     * 天猫积分
     */
    private String tmallPoint = null;


    /**
     * 交易信息
     */
    private ComTaobaoWirelessUserGetUserInfoResponseDataTrade trade;


    /**
     * vip等级
     */
    private String vipLevel = null;


    public ComTaobaoWirelessUserGetUserInfoResponseDataAlipay getAlipay() {
        return alipay;
    }


    public void setAlipay(ComTaobaoWirelessUserGetUserInfoResponseDataAlipay alipay) {
        this.alipay = alipay;
    }


    /**
     * Returns the field itself, not a copy, so adding to the returned list changes this object.
     */
    public List<ComTaobaoWirelessUserGetUserInfoResponseDataDynamicConfig> getDynamicConfig() {
        return dynamicConfig;
    }


    /**
     * Replaces the reference outright; passing null makes getDynamicConfig return null instead of
     * the empty default list.
     */
    public void setDynamicConfig(List<ComTaobaoWirelessUserGetUserInfoResponseDataDynamicConfig> dynamicConfig) {
        this.dynamicConfig = dynamicConfig;
    }


    public String getLogo() {
        return logo;
    }


    public void setLogo(String logo) {
        this.logo = logo;
    }


    public String getNick() {
        return nick;
    }


    public void setNick(String nick) {
        this.nick = nick;
    }


    /**
     * Kept as a string, so any numeric use needs parsing by the caller.
     */
    public String getRateNum() {
        return rateNum;
    }


    public void setRateNum(String rateNum) {
        this.rateNum = rateNum;
    }


    public String getTaobaoCoin() {
        return taobaoCoin;
    }


    public void setTaobaoCoin(String taobaoCoin) {
        this.taobaoCoin = taobaoCoin;
    }


    public String getTmallPoint() {
        return tmallPoint;
    }


    public void setTmallPoint(String tmallPoint) {
        this.tmallPoint = tmallPoint;
    }


    public ComTaobaoWirelessUserGetUserInfoResponseDataTrade getTrade() {
        return trade;
    }


    public void setTrade(ComTaobaoWirelessUserGetUserInfoResponseDataTrade trade) {
        this.trade = trade;
    }


    public String getVipLevel() {
        return vipLevel;
    }


    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
