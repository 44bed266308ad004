/*
 * Carries the settings a caller passes into address management, as plain public fields with no
 * behavior. tempData holds extra string key-value pairs.
 */
package com.taobao.android.address.core.model;

import java.util.HashMap;

/**
 * 地址接口参数
 */
public class AddressParams {

	/* 地址来源(第3方或者具体业务) */
    public String source;

    /* 网点标志 */
    public boolean supportStation;

    /* 跨境商品网点标志，跨境地址相关 */
    public boolean abroadStation;

    /* 站点id */
    public String sites;

    public String agencyReceive;

	/* 取网点的地址链接 */
    public String agencyReceiveH5Url;

    /* 网点地址帮助信息链接 */
    public String agencyReceiveHelpUrl;

    /* 网点sellerId */
    public String sellerID;
    public boolean fromPicker;

    /* 亲情地址选中的关系id */
    public String relationId;

    public boolean needChangeKinship;

    /* 业务方希望带入地址管理的地址 */
    public String deliverId;

    /* 用于存储可扩展的数据 */
    public HashMap<String, String> tempData;

}
