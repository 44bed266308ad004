/*
 * Null-tolerant accessors over a bottom-menu entry and its tracking data, plus two conversions: an
 * action string to an ActionType, and tracking args to a comma-joined string. Each getter returns
 * null when the entry, or its userTrack, is null, so callers can chain them without checks.
 */
package com.taobao.android.shop.features.homepage.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.request.ShopMenuResult.MicroMenuData;
import com.taobao.android.shop.features.homepage.request.ShopMenuResult.UserTrackData;

import tb.ComponentRegistry;

/**
 * 底部菜单数据处理
 */
public class BottomMenuDataUtil {

    static {
        ComponentRegistry.register(1659173649);
    }

    /**
     * Parsed form of the actionType string. See stringToActionType.
     */
    public enum ActionType {
        ActionType_Null,
        ActionType_OpenUrl
    }

    public static String getIcon(MicroMenuData menuData) {
        return menuData != null ? menuData.icon : null;
    }

    public static String getTitle(MicroMenuData menuData) {
        return menuData != null ? menuData.title : null;
    }

    public static String getActionType(MicroMenuData menuData) {
        return menuData != null ? menuData.actionType : null;
    }

    public static String getActionValue(MicroMenuData menuData) {
        return menuData != null ? menuData.actionValue : null;
    }


    /**
     * Goes through getUserTrack, so a null entry and a null userTrack both give null.
     */
    public static String getUserTrackPage(MicroMenuData menuData) {
        UserTrackData userTrackData = getUserTrack(menuData);
        return userTrackData != null ? userTrackData.page : null;
    }


    public static String getUserTrackControlName(MicroMenuData menuData) {
        UserTrackData userTrackData = getUserTrack(menuData);
        return userTrackData != null ? userTrackData.controlName : null;
    }

    // 仅识别 openUrl，其余为 ActionType_Null
    public static ActionType stringToActionType(String actionType) {
        // Starting from ActionType_Null makes null, empty and unknown strings all fall through to
        // it. The match is case-sensitive, so "OpenUrl" is not recognised.
        ActionType atType = ActionType.ActionType_Null;
        if (!TextUtils.isEmpty(actionType)) {
            if (TextUtils.equals(actionType, "openUrl")) {
                atType = ActionType.ActionType_OpenUrl;
            }
        }
        return atType;
    }

    // 拼接args字段，构造key=value,
    public static String getUserTrackArgsToString(UserTrackData trackData) {
        // Null or empty args give null, not an empty string.
        if (trackData == null || trackData.args == null || trackData.args.size() <= 0)
            return null;

        StringBuilder sb = new StringBuilder();
        JSONObject args = trackData.args;
        // Keys come in the order the JSONObject's key set yields them. Values are appended in
        // their string form, so a null value prints as "null".
        for (String key : args.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(args.get(key));
            sb.append(",");
        }
        // Drops the trailing comma. With keys a and b, the builder holds "a=1,b=2," and the result
        // is "a=1,b=2". The size check above guarantees the builder is not empty here.
        return sb.toString().substring(0, sb.length() - 1);
    }


    public static UserTrackData getUserTrack(MicroMenuData menuData) {
        return menuData != null ? menuData.userTrack : null;
    }

}
