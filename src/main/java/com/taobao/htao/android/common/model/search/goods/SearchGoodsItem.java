/*
 * Holds one result row from a goods search: name, seller nick, area, several price values, image
 * and link URLs, and a number of flag-like values. Every field is a String, including prices and
 * flags. As a result, any numeric or yes/no meaning is left to whoever reads the field, and
 * nothing here parses, defaults or checks it. Each field has one plain getter and setter, and any
 * field left unset stays null.
 */
package com.taobao.htao.android.common.model.search.goods;

public class SearchGoodsItem {
    private String name;
    private String category;
    private String nick;
    private String area;
    private String auctionType;
    /**
     * price, originalPrice, priceWap and mobileDiscount are all text. Comparing or adding them
     * needs parsing first, and a null or empty value has to be handled by the caller.
     */
    private String price;
    private String act;
    private String coinLimit;
    /**
     * previewUrl, url, img2, favoriteUrl and wwimUrl are stored exactly as given; nothing here
     * checks their form or makes them absolute.
     */
    private String previewUrl;
    private String url;
    private String freight;
    private String img2;
    /**
     * iswebp, isMobileEcard, isP4p, is618 and hasCoupon hold flags as strings rather than
     * booleans. Their getters return whatever text was set, possibly null, so test the contents
     * rather than treating them as true or false.
     */
    private String iswebp;
    private String isMobileEcard;
    private String isP4p;
    private String is618;
    /**
     * itemNumId is a string, so an id with more digits than a long can hold is kept as given,
     * without overflow.
     */
    private String itemNumId;
    private String originalPrice;
    private String mobileDiscount;
    private String userType;
    private String zkType;
    private String zkGroup;
    private String priceWap;
    private String hasCoupon;
    private String auctionTag;
    private String favoriteUrl;
    private String wwimUrl;

    /**
     * The accessors do not follow field order; each one only reads or replaces its own field.
     */
    public String getAuctionTag() {
        return auctionTag;
    }

    public void setAuctionTag(String auctionTag) {
        this.auctionTag = auctionTag;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAuctionType() {
        return auctionType;
    }

    public void setAuctionType(String auctionType) {
        this.auctionType = auctionType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCoinLimit() {
        return coinLimit;
    }

    public void setCoinLimit(String coinLimit) {
        this.coinLimit = coinLimit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getIswebp() {
        return iswebp;
    }

    public void setIswebp(String iswebp) {
        this.iswebp = iswebp;
    }

    public String getIsMobileEcard() {
        return isMobileEcard;
    }

    public void setIsMobileEcard(String isMobileEcard) {
        this.isMobileEcard = isMobileEcard;
    }

    public String getIsP4p() {
        return isP4p;
    }

    public void setIsP4p(String isP4p) {
        this.isP4p = isP4p;
    }

    public String getIs618() {
        return is618;
    }

    public void setIs618(String is618) {
        this.is618 = is618;
    }

    public String getItemNumId() {
        return itemNumId;
    }

    public void setItemNumId(String itemNumId) {
        this.itemNumId = itemNumId;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getMobileDiscount() {
        return mobileDiscount;
    }

    public void setMobileDiscount(String mobileDiscount) {
        this.mobileDiscount = mobileDiscount;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getZkType() {
        return zkType;
    }

    public void setZkType(String zkType) {
        this.zkType = zkType;
    }

    public String getZkGroup() {
        return zkGroup;
    }

    public void setZkGroup(String zkGroup) {
        this.zkGroup = zkGroup;
    }

    public String getPriceWap() {
        return priceWap;
    }

    public void setPriceWap(String priceWap) {
        this.priceWap = priceWap;
    }

    public String getHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(String hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public String getFavoriteUrl() {
        return favoriteUrl;
    }

    public void setFavoriteUrl(String favoriteUrl) {
        this.favoriteUrl = favoriteUrl;
    }

    public String getWwimUrl() {
        return wwimUrl;
    }

    public void setWwimUrl(String wwimUrl) {
        this.wwimUrl = wwimUrl;
    }
}
