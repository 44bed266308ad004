package com.taobao.cainiao.logistic.ui.view.entity;

/**
 * What the logistics detail page is opened for: the order, package or mail number it shows and
 * where the open came from, read from the opening intent.
 */
public class LogisticDetailEntryParams {

    public String orderId;
    public String mailNo;
    public String resCode;
    public String orderCode;
    public String appName;
    public String comeFrom;
    public String from;
    public String clientQuerySource;
    public String querySourceId;
    /** sent with the first detail request only */
    public String lpcCoreData;
    /** 0 when no package is given */
    public long packageId;
    public boolean isAddToPackage;
    public boolean isPrivatePack;
    /** shows the package's detail even where the order has several */
    public boolean showSingleDetail;
    /** the business extra of a package that was not found, for the host's extra view */
    public String bizExtra;
}
