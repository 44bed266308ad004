/*
 * Holds a flat record of public String fields plus two int fields, and is what MyTaobaoData
 * carries as simpleInfo. Every field has a getter and setter that only read or write it, so the
 * field and its accessor give the same result. No setter checks, trims or converts its input, and
 * no field depends on another.
 */
package com.taobao.htao.android.bundle.mytaobao.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PersonSimpleInfo implements IMTOPDataObject {
	/**
	 * The only field with an explicit initializer; every other String field also starts as null,
	 * so this value changes nothing.
	 */
	public String alipayNum = null;

    /**
     * Fields ending in Url are plain strings like the rest; nothing here parses them or keeps one
     * in step with its like-named field, such as order2PayUrl with order2Pay.
     */
    public String favoriteItemUrl;
    public String favoriteShopUrl;
    public String order2PayUrl;
    public String order2DeliverUrl;
    public String order2ReceiveUrl;
    public String order2RateUrl;
    public String order2RefundUrl;
    public String orderUrl;
    public String appRecommendationUrl;
    /**
     * An int rather than a boolean, starting at 0; any int is stored as given, so code testing it
     * must decide which values count as on.
     */
    public int showAppRecommendation;
    public String appRecommendationDesc;
    public String backgroundImageURL;
    /**
     * These values are kept as Strings, so any numeric use needs parsing first; on a fresh object
     * they are null, and Integer.parseInt(null) throws NumberFormatException rather than giving 0.
     */
    public String order2Refund;
    public String tmallPoints;
    public String order2Pay;
    public String favoriteItem;
    public String favoriteShop;
    public String footPrints;
    public String order2Rate;
    public String order2Receive;
    /**
     * Kept as a String, unlike the long buyerId of MtopHtaoQueryBuyerOrderCountRequest, so moving
     * an id between the two needs Long.parseLong, which throws on null or non-numeric text.
     */
    public String userId;
    public String userLevel;
    public String order2Deliver;
    public String alipayUrl;
    public String weiboUrl;
    public String userLogo;
    public String footPrintsUrl;
    public String goldCoins;
    public String myCalendar;
    public String apassUrl;
    /**
     * A String, not a boolean, so any on/off reading of it comes down to the caller's own string
     * comparison.
     */
    public String apassHide;
    public String jianghuNick;
    public String gender;
    public String personalHomePage;
    public String personalHomePageNotice;
    /**
     * Like showAppRecommendation, an int that starts at 0 and whose setter has no range check.
     */
    public int showAvatarAnimation;

    /**
     * Each accessor below is a plain field read or write. Because every field is also public, a
     * direct assignment elsewhere skips them, so a check or default added to one getter or setter
     * would not cover every write.
     */
    public String getFavoriteItemUrl() {
        return favoriteItemUrl;
    }

    public void setFavoriteItemUrl(String favoriteItemUrl) {
        this.favoriteItemUrl = favoriteItemUrl;
    }

    public String getFavoriteShopUrl() {
        return favoriteShopUrl;
    }

    public void setFavoriteShopUrl(String favoriteShopUrl) {
        this.favoriteShopUrl = favoriteShopUrl;
    }

    public String getOrder2PayUrl() {
        return order2PayUrl;
    }

    public void setOrder2PayUrl(String order2PayUrl) {
        this.order2PayUrl = order2PayUrl;
    }

    public String getOrder2DeliverUrl() {
        return order2DeliverUrl;
    }

    public void setOrder2DeliverUrl(String order2DeliverUrl) {
        this.order2DeliverUrl = order2DeliverUrl;
    }

    public String getOrder2ReceiveUrl() {
        return order2ReceiveUrl;
    }

    public void setOrder2ReceiveUrl(String order2ReceiveUrl) {
        this.order2ReceiveUrl = order2ReceiveUrl;
    }

    public String getOrder2RateUrl() {
        return order2RateUrl;
    }

    public void setOrder2RateUrl(String order2RateUrl) {
        this.order2RateUrl = order2RateUrl;
    }

    public String getOrder2RefundUrl() {
        return order2RefundUrl;
    }

    public void setOrder2RefundUrl(String order2RefundUrl) {
        this.order2RefundUrl = order2RefundUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getAppRecommendationUrl() {
        return appRecommendationUrl;
    }

    public void setAppRecommendationUrl(String appRecommendationUrl) {
        this.appRecommendationUrl = appRecommendationUrl;
    }

    /**
     * Returns the raw int, which is 0 both when unset and when explicitly set to 0.
     */
    public int getShowAppRecommendation() {
        return showAppRecommendation;
    }

    public void setShowAppRecommendation(int showAppRecommendation) {
        this.showAppRecommendation = showAppRecommendation;
    }

    public String getAppRecommendationDesc() {
        return appRecommendationDesc;
    }

    public void setAppRecommendationDesc(String appRecommendationDesc) {
        this.appRecommendationDesc = appRecommendationDesc;
    }

    public String getBackgroundImageURL() {
        return backgroundImageURL;
    }

    public void setBackgroundImageURL(String backgroundImageURL) {
        this.backgroundImageURL = backgroundImageURL;
    }

    public String getOrder2Refund() {
        return order2Refund;
    }

    public void setOrder2Refund(String order2Refund) {
        this.order2Refund = order2Refund;
    }

    public String getTmallPoints() {
        return tmallPoints;
    }

    public void setTmallPoints(String tmallPoints) {
        this.tmallPoints = tmallPoints;
    }

    public String getOrder2Pay() {
        return order2Pay;
    }

    public void setOrder2Pay(String order2Pay) {
        this.order2Pay = order2Pay;
    }

    public String getFavoriteItem() {
        return favoriteItem;
    }

    public void setFavoriteItem(String favoriteItem) {
        this.favoriteItem = favoriteItem;
    }

    public String getFavoriteShop() {
        return favoriteShop;
    }

    public void setFavoriteShop(String favoriteShop) {
        this.favoriteShop = favoriteShop;
    }

    public String getFootPrints() {
        return footPrints;
    }

    public void setFootPrints(String footPrints) {
        this.footPrints = footPrints;
    }

    public String getOrder2Rate() {
        return order2Rate;
    }

    public void setOrder2Rate(String order2Rate) {
        this.order2Rate = order2Rate;
    }

    public String getOrder2Receive() {
        return order2Receive;
    }

    public void setOrder2Receive(String order2Receive) {
        this.order2Receive = order2Receive;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getOrder2Deliver() {
        return order2Deliver;
    }

    public void setOrder2Deliver(String order2Deliver) {
        this.order2Deliver = order2Deliver;
    }

    public String getAlipayUrl() {
        return alipayUrl;
    }

    public void setAlipayUrl(String alipayUrl) {
        this.alipayUrl = alipayUrl;
    }

    public String getWeiboUrl() {
        return weiboUrl;
    }

    public void setWeiboUrl(String weiboUrl) {
        this.weiboUrl = weiboUrl;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getFootPrintsUrl() {
        return footPrintsUrl;
    }

    public void setFootPrintsUrl(String footPrintsUrl) {
        this.footPrintsUrl = footPrintsUrl;
    }

    public String getGoldCoins() {
        return goldCoins;
    }

    public void setGoldCoins(String goldCoins) {
        this.goldCoins = goldCoins;
    }

    public String getMyCalendar() {
        return myCalendar;
    }

    public void setMyCalendar(String myCalendar) {
        this.myCalendar = myCalendar;
    }

    /**
     * alipayNum's accessors sit here rather than next to the field; they behave like the others
     * and return null until a value is set.
     */
    public String getAlipayNum() {
        return alipayNum;
    }

    public void setAlipayNum(String alipayNum) {
        this.alipayNum = alipayNum;
    }

    public String getApassUrl() {
        return apassUrl;
    }

    public void setApassUrl(String apassUrl) {
        this.apassUrl = apassUrl;
    }

    public String getApassHide() {
        return apassHide;
    }

    public void setApassHide(String apassHide) {
        this.apassHide = apassHide;
    }

    public String getJianghuNick() {
        return jianghuNick;
    }

    public void setJianghuNick(String jianghuNick) {
        this.jianghuNick = jianghuNick;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPersonalHomePage() {
        return personalHomePage;
    }

    public void setPersonalHomePage(String personalHomePage) {
        this.personalHomePage = personalHomePage;
    }

    public String getPersonalHomePageNotice() {
        return personalHomePageNotice;
    }

    public void setPersonalHomePageNotice(String personalHomePageNotice) {
        this.personalHomePageNotice = personalHomePageNotice;
    }

    /**
     * Returns 0 on a fresh object, the same as an explicit 0, so the two cases cannot be told
     * apart from this getter.
     */
    public int getShowAvatarAnimation() {
        return showAvatarAnimation;
    }

    public void setShowAvatarAnimation(int showAvatarAnimation) {
        this.showAvatarAnimation = showAvatarAnimation;
    }

}
