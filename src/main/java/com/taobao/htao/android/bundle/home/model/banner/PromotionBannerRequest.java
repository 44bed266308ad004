/*
 * Holds a URL string with a preset default that callers may read or replace through the getter and
 * setter.
 */
package com.taobao.htao.android.bundle.home.model.banner;

public class PromotionBannerRequest {

    private String url = "http://sale.example/market/tw/daily_sale_ten.php";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
