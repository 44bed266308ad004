/*
 * Display settings for one position slot, as found in PositionResult's map: title texts and two
 * tags, a center icon and a side icon with their target URLs, and for each icon separate exposure
 * and click parameters kept as fastjson JSONObjects. Fields are public, with no logic.
 */
package com.taobao.homepage.request;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PositionConfig implements IMTOPDataObject {

    /**
     * 标题
     */
    public String title;

    /**
     * 子标题
     */
    public String subtitle;

    /**
     * 标题右边小标签
     */
    public String tag1;

    /**
     * 标题下面小标签
     */
    public String tag2;

    /**
     * 图片-中心图标
     */
    public String iconImg;

    /**
     * 图片-右侧副图标
     */
    public String subsideImg;

    /**
     * 中心图标点击跳转地址
     */
    public String targetUrl;

    /**
     * 右侧副图标点击跳转地址
     */
    public String subsideTargetUrl;

    /**
     * 中心图标曝光参数
     */
    public JSONObject iconExposureParam;

    /**
     * 中心图标点击参数
     */
    public JSONObject iconClickParam;

    /**
     * 右侧副图标曝光参数
     */
    public JSONObject subsideExposureParam;

    /**
     * 右侧副图标点击参数
     */
    public JSONObject subsideClickParam;
}
