/*
 * Settings for the detail page's cart and buy buttons, plus start-time, waiting and redirect
 * fields.
 */
package com.taobao.htao.android.bundle.detail.model;

import com.alibaba.fastjson.JSONObject;

public class DetailTradeInfo {

    public boolean buyHidden;
    public boolean cartHidden;

    public JSONObject cartParam;
    /**
     * Both buttons default to enabled, text size 16 and text color "#ffffff"; they differ only in
     * the action code, 1 for cart and 2 for buy.
     */
    public boolean cartEnable = true;
    public int cartAction = 1;
    public String cartText;
    public int cartTextSize = 16;
    public String cartTextColor = "#ffffff";
    public String cartBackgroundColor;
    public String cartBackgroundImage;

    /**
     * Raw fastjson object, read by key wherever it is used.
     */
    public JSONObject buyParam;
    public boolean buyEnable = true;
    public int buyAction = 2;
    public String buyText;
    public int buyTextSize = 16;
    public String buyTextColor = "#ffffff";
    public String buyBackgroundColor;
    public String buyBackgroundImage;

    public long startTime;

    public boolean isWaitForStart;

    public String redirectUrl;
    public String remindText;

    public int waitForStartType;

}
