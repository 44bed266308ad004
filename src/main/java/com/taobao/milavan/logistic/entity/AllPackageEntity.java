package com.taobao.milavan.logistic.entity;

/**
 * The relay panel's "all packages" button: how many packages wait at the station, and the ad that
 * may replace its tip and link (its tag text, link and ad tracking args).
 */
public class AllPackageEntity {
    public int packageCount;
    public String tagText;
    public String linkUrl;
    public String utLdArgs;
}
