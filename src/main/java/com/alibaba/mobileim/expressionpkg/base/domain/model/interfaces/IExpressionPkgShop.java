/*
 * Exposes how a package appears in the expression store: shop id, title, size, price, description,
 * banner and download URLs, a creation time and a shop status, each with a getter and setter.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.interfaces;

/**
 * 表情包在表情商城中的信息
 */
public interface IExpressionPkgShop {
    long getShopId();

    String getTitle();

    long getSize();

    int getPrice();

    String getDescription();

    String getBannerUrl();

    String getDownloadUrl();

    /**
     * The creation time is typed as a String, unlike the long modify time in IExpressionPkgMain.
     */
    String getStartGmtCreate();

    int getShopStatus();

    void setShopId(long shopId);

    void setTitle(String title);

    void setSize(long size);

    void setPrice(int price);

    void setDescription(String description);

    void setBannerUrl(String bannerUrl);

    void setDownloadUrl(String downloadUrl);

    void setStartGmtCreate(String startGmtCreate);

    void setShopStatus(int status);
}
