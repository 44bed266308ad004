/*
 * Sorts a fragment model into a tab rendering kind by pairing its ComponentType with the payload's
 * sourceType string, and pulls a Weex page id out of the payload's params. Both methods are static
 * and keep no state. A missing model, payload or source yields UNKNOWN or null rather than an
 * exception.
 */
package com.taobao.android.shop.features.homepage.render;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;

public enum ShopTabType {
    WEAPP_JSON,
    WEAPP_API,
    SHOP_ALL_ITEM,
    SHOP_TENDENCY,
    WEEX_JSON,
    WEEX_URL,
    WEEX_API,
    HTML5_URL,
    WEEXEX_URL,
    UNKNOWN;

    private static final String T_URL = "url";
    private static final String T_JSON = "json";
    private static final String T_API = "api";
    private static final String ALL_ITEM_URL = "shop://allitems";
    private static final String TENDENCY_URL = "shop://dongtai";

    /**
     * Each container type accepts only certain sourceType values. For example, WEAPP with "api"
     * gives WEAPP_API, while H5 with "api" gives UNKNOWN. Any other componentType also gives
     * UNKNOWN.
     */
    public static ShopTabType getTabTypeFromTabInfo(BaseFragmentModel baseFragmentModel) {

        if (baseFragmentModel == null || baseFragmentModel.fragmentPayload == null) {
            return UNKNOWN;
        }

        BaseFragmentModel.BaseFragmentPayload fragmentPayload = baseFragmentModel.fragmentPayload;
        String sourceType = fragmentPayload.sourceType;

        switch (baseFragmentModel.componentType) {
            case WEAPP:
                if (TextUtils.equals(sourceType, T_JSON)) {
                    return WEAPP_JSON;
                } else if (TextUtils.equals(sourceType, T_API)) {
                    return WEAPP_API;
                }
                return UNKNOWN;
            case NATIVE:
                if (fragmentPayload.source == null) {
                    return UNKNOWN;
                }
                if (TextUtils.equals(fragmentPayload.source.getString(sourceType), ALL_ITEM_URL)) {
                    return SHOP_ALL_ITEM;
                } else if (TextUtils.equals(fragmentPayload.source.getString(sourceType), TENDENCY_URL)) {
                    return SHOP_TENDENCY;
                }
                return UNKNOWN;
            case WEEX:
                if (TextUtils.equals(sourceType, T_API)) {
                    return WEEX_API;
                } else if (TextUtils.equals(sourceType, T_JSON)) {
                    return WEEX_JSON;
                } else if (TextUtils.equals(sourceType, T_URL)) {
                    return WEEX_URL;
                }
                return UNKNOWN;
            case H5:
                if (TextUtils.equals(sourceType, T_URL)) {
                    return HTML5_URL;
                }
                return UNKNOWN;
            case WEEXEX:
                if (TextUtils.equals(sourceType, T_URL)) {
                    return WEEXEX_URL;
                }
            // A WEEXEX payload whose sourceType is not "url" falls through into this branch and
            // also gets UNKNOWN.
            default:
                return UNKNOWN;
        }

    }

    /**
     * Reads source.params.extendParams as ";"-separated key:value pairs. Returns the value of the
     * first segment that contains "pageId" and splits into exactly two parts.
     */
    public static String getWeexPageIdStr(BaseFragmentModel baseFragmentModel) {
        if (baseFragmentModel == null || baseFragmentModel.fragmentPayload == null || baseFragmentModel.fragmentPayload.source == null) {
            return null;
        }

        JSONObject params = baseFragmentModel.fragmentPayload.source.getJSONObject("params");
        if (params == null) {
            return null;
        }

        String pageId = null;

        String extendParams = params.getString("extendParams");
        if (!TextUtils.isEmpty(extendParams) && extendParams.contains("pageId")) {
            //根据";"切割
            String[] extendParamsObject = extendParams.split(";");
            // For example, "a:1;pageId:42" splits into "a:1" and "pageId:42". The second splits
            // into "pageId" and "42", so "42" is returned. A segment like "pageId:4:2" has three
            // parts and is skipped.
            for (String param : extendParamsObject) {
                if (param.contains("pageId")) {
                    String[] pageIdObject = param.split(":");
                    if (pageIdObject.length == 2) { //正常情况下
                        pageId = pageIdObject[1];
                        return pageId;
                    }
                }
            }
        }

        return null;
    }
}
