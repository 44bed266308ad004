/*
 * Stores cart UI flags in the app's default SharedPreferences under the string keys declared here.
 * Getters and setters skip the store when the context is null. The first-enter flag defaults to
 * true and the activity close date to an empty string; BannerUtils reads that date and parses it
 * as "yyyy-MM-dd HH:mm:ss".
 */
package com.alibaba.android.cart.kit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CartPreferences {
    public static final String CART_HAS_SHOW_GUIDE_TIP = "cartHasShowShareGuideTip";
    public static final String CART_IS_FIRST_ENTER = "cartIsFirstEnter";
    public static final String CART_IS_FIRST_ENTER_DISCOVERY = "cartIsFirstEnterDiscovery";
    //固定字符串
    public static final String CART_FAST_BACK_TOP = "cartFastBackTopTimes";
    //是否显示新手引导
    public static final String CART_IS_SHOW_NEW_GUID = "cartIsShowNewGuid";
    //是否显示双十一的过滤tab
    public static final String CART_IS_DOUBLE11_FILTER_SHOW = "cartIsDouble11FilterShow";
    //是否显示双十一的过滤tab返回按钮
    public static final String CART_IS_DOUBLE11_FILTER_BACK_SHOW = "cartIsDouble11FilterBackShow";
    /**
     * Key of the time the activity banner was last closed, kept as text and read by BannerUtils
     * for its cool-down.
     */
    public static final String CART_ACTIVITY_TEXT_CLOSE_DATE = "cartActivityTextCloseDate";
    public static final String CART_ACTIVITY_IMAGE_URL = "cartActivityImageUrl";
    public static final String CART_IS_SHOW_ACTIVITY = "cartIsShowActivity";
    public static final String CART_RECOMMEND_COUNT = "cartRecommendCount";

    /**
     * Returns null for a null context, so callers check the context before using the result.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = null;
        if (context != null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPreferences;
    }

    /**
     * A missing entry counts as a first entry (true); a null context gives false, and any failure
     * reading the store gives true.
     */
    public static boolean getIsFirstEnter(Context context) {
        boolean isFirstEnter;
        if (context == null) {
            isFirstEnter = false;
        } else {
            try {
                SharedPreferences sharedPreferences = getSharedPreferences(context);
                isFirstEnter = sharedPreferences.getBoolean(CART_IS_FIRST_ENTER, true);
            } catch (Exception e) {
                isFirstEnter = true;
            }
        }
        return isFirstEnter;
    }

    public static void setIsFirstEnter(Context context, boolean isFirstEnter) {
        if (context != null) {
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            // apply updates the in-memory store at once and writes to disk asynchronously, so
            // later reads in this process see the new value immediately.
            sharedPreferences.edit().putBoolean(CART_IS_FIRST_ENTER, isFirstEnter).apply();
        }
    }

    public static String getActivityTextCloseDate(Context context) {
        String textCloseDate = "";
        if (context != null) {
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            textCloseDate = sharedPreferences.getString(CART_ACTIVITY_TEXT_CLOSE_DATE, "");
        }
        return textCloseDate;
    }

    /**
     * Pass the date in the yyyy-MM-dd HH:mm:ss form that BannerUtils parses; any other non-empty
     * string makes its parse fail, and the banner then shows.
     */
    public static void setActivityTextCloseDate(Context context, String datastr) {
        if (context != null) {
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            sharedPreferences.edit().putString(CART_ACTIVITY_TEXT_CLOSE_DATE, datastr).apply();
        }
    }
}
