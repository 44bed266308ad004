/*
 * Plain settable holder. Each of the four tabs has a flag, a title, an API name and an API
 * version; alongside these sit the overall title, the goods count and the custom-request switch.
 * Every setter stores its value unchecked and every getter returns it as stored. A new instance
 * therefore enables no tab, has number 0 and has needCustomRequest false.
 */
package com.taobao.tao.msgcenter;

/**
 * What a page asks the share-goods chooser for: the tabs to show (collected, cart, bought,
 * footprint), their titles, the most goods to pick and, when needCustomRequest, the gateway API
 * (name and version) that fills each tab.
 */
public class SingleSelectorItem {
    /**
     * Tab switches default to false, so a new item enables no tab until a setter turns one on.
     */
    private boolean collected;
    private boolean cart;
    private boolean buyed;
    private boolean foot;
    /**
     * Stored as given, with no range check: 0 by default, and 0 or negative values pass through
     * unchanged to whoever reads them.
     */
    private int number;
    /**
     * Title for the chooser as a whole, next to the four per-tab titles below. All five are null
     * until set.
     */
    private String title;
    private String buyedTitle;
    private String cartTitle;
    private String collectedTitle;
    private String footTitle;
    /**
     * Defaults to false. The request fields below are set separately, so turning this on does not
     * fill them.
     */
    private boolean needCustomRequest;
    /**
     * Each tab has a name field and a matching version field. Set both for a tab, because nothing
     * here pairs them or notices when one is present without the other.
     */
    private String buyedRequest;
    private String buyedRequestVersion;
    private String footRequest;
    private String footRequestVersion;
    private String cartRequest;
    private String cartRequestVersion;
    private String collectedRequest;
    private String collectedRequestVersion;

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isCart() {
        return cart;
    }

    public void setCart(boolean cart) {
        this.cart = cart;
    }

    public boolean isBuyed() {
        return buyed;
    }

    public void setBuyed(boolean buyed) {
        this.buyed = buyed;
    }

    public boolean isFoot() {
        return foot;
    }

    public void setFoot(boolean foot) {
        this.foot = foot;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBuyedTitle() {
        return buyedTitle;
    }

    public void setBuyedTitle(String buyedTitle) {
        this.buyedTitle = buyedTitle;
    }

    public String getCartTitle() {
        return cartTitle;
    }

    public void setCartTitle(String cartTitle) {
        this.cartTitle = cartTitle;
    }

    public String getCollectedTitle() {
        return collectedTitle;
    }

    public void setCollectedTitle(String collectedTitle) {
        this.collectedTitle = collectedTitle;
    }

    public String getFootTitle() {
        return footTitle;
    }

    public void setFootTitle(String footTitle) {
        this.footTitle = footTitle;
    }

    /**
     * Boolean getters use the is prefix and the rest use get, so bean introspection sees
     * properties named collected, cart, buyed, foot and needCustomRequest.
     */
    public boolean isNeedCustomRequest() {
        return needCustomRequest;
    }

    public void setNeedCustomRequest(boolean needCustomRequest) {
        this.needCustomRequest = needCustomRequest;
    }

    public String getBuyedRequest() {
        return buyedRequest;
    }

    public void setBuyedRequest(String buyedRequest) {
        this.buyedRequest = buyedRequest;
    }

    public String getBuyedRequestVersion() {
        return buyedRequestVersion;
    }

    public void setBuyedRequestVersion(String buyedRequestVersion) {
        this.buyedRequestVersion = buyedRequestVersion;
    }

    public String getFootRequest() {
        return footRequest;
    }

    public void setFootRequest(String footRequest) {
        this.footRequest = footRequest;
    }

    public String getFootRequestVersion() {
        return footRequestVersion;
    }

    public void setFootRequestVersion(String footRequestVersion) {
        this.footRequestVersion = footRequestVersion;
    }

    public String getCartRequest() {
        return cartRequest;
    }

    public void setCartRequest(String cartRequest) {
        this.cartRequest = cartRequest;
    }

    public String getCartRequestVersion() {
        return cartRequestVersion;
    }

    public void setCartRequestVersion(String cartRequestVersion) {
        this.cartRequestVersion = cartRequestVersion;
    }

    public String getCollectedRequest() {
        return collectedRequest;
    }

    public void setCollectedRequest(String collectedRequest) {
        this.collectedRequest = collectedRequest;
    }

    public String getCollectedRequestVersion() {
        return collectedRequestVersion;
    }

    public void setCollectedRequestVersion(String collectedRequestVersion) {
        this.collectedRequestVersion = collectedRequestVersion;
    }
}
