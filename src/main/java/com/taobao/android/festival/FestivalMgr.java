/*
 * Reads festival skin settings per module from Orange configuration groups named "festival_" plus
 * the module name. getText, getFloat and getColor only return configured values while the module's
 * gmtStart–gmtEnd window contains the current time; otherwise callers get null or their defaults.
 * Nothing is cached: every lookup asks OrangeConfig again, and a gated read fetches the group once
 * for the window check and once for the value. The view methods paint action bars, toolbars and
 * custom views with the "global" module's actionBarBackgroundColor.
 */
package com.taobao.android.festival;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.taobao.TBActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * 节日皮肤管理：每个模块的皮肤配置来自 Orange 的 "festival_<模块名>" 配置组，
 * gmtStart/gmtEnd（毫秒）给出生效时间段，其余键为皮肤值（颜色、图片地址等）。
 */
public class FestivalMgr {

    /**
     * Created eagerly and holds no state, so every caller shares the same stateless instance.
     */
    private static final FestivalMgr sInstance = new FestivalMgr();

    public static FestivalMgr getInstance() {
        return sInstance;
    }

    private Map<String, String> getModule(String moduleName) {
        // May give null or an empty map; both make the window check fail.
        return OrangeConfig.getInstance().getConfigs("festival_" + moduleName);
    }

    /** 当前时间是否在该模块皮肤的生效时间段内 */
    public boolean isInValidTimeRange(String moduleName) {
        Map<String, String> module = getModule(moduleName);
        if (module == null || module.isEmpty()) {
            return false;
        }
        long now = System.currentTimeMillis();
        try {
            // A missing key passes null to parseLong, which throws NumberFormatException; like any
            // non-numeric text, that counts as out of range.
            long start = Long.parseLong(module.get("gmtStart"));
            long end = Long.parseLong(module.get("gmtEnd"));
            // Both ends are inclusive: with gmtStart 1000 and gmtEnd 2000, a now of exactly 2000
            // is still in range.
            return now >= start && now <= end;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** 全局皮肤（"global" 模块）是否在生效时间段内 */
    public boolean isFestivalEnable() {
        return isInValidTimeRange("global");
    }

    public String getConfigValue(String moduleName, String key) {
        Map<String, String> module = getModule(moduleName);
        // Unlike getText, this ignores the time window.
        return module != null ? module.get(key) : null;
    }

    /** 生效时间段内的皮肤文字（图片地址等），否则为 null */
    public String getText(String moduleName, String key) {
        return isInValidTimeRange(moduleName) ? getConfigValue(moduleName, key) : null;
    }

    /** 皮肤图片预加载所用的业务名 */
    public String getPreloadModuleName() {
        return "festival";
    }

    /** 生效时间段内的皮肤数值，否则或无法解析时为默认值 */
    public float getFloat(String moduleName, String key, Integer defaultValue) {
        String value = getText(moduleName, key);
        // Outside the window getText gives null, so the default is returned without parsing.
        if (!TextUtils.isEmpty(value)) {
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException e) {
                // falls back to the default below
            }
        }
        return defaultValue;
    }

    /** 生效时间段内的皮肤颜色，否则或无法解析时为默认值 */
    public int getColor(String moduleName, String key, int defaultColor) {
        if (!isInValidTimeRange(moduleName)) {
            return defaultColor;
        }
        String color = getConfigValue(moduleName, key);
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for text it cannot read, which falls back to the default.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** 自定义 ActionBar 换肤：节日期间用全局皮肤的 ActionBar 背景色 */
    /** A colour of the "global" festival module, or defaultColor. */
    public int getGlobalColor(String key, int defaultColor) {
        return getColor("global", key, defaultColor);
    }

    /** Whether the module's festival skin is on now. */
    public boolean isFestivalActive(String moduleName) {
        return isInValidTimeRange(moduleName);
    }

    /** Festival skin on the activity's own action bar: the global skin's bar colour, in the festival only. */
    public void applyActionBarStyle(Activity activity, TBActionBar.ActionBarStyle style) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            // 0 marks "no festival colour", leaving the bar untouched. A configured fully
            // transparent black, which also parses to 0, is skipped as well.
            int color = getGlobalColor("actionBarBackgroundColor", 0);
            if (actionBar != null && color != 0) {
                actionBar.setBackgroundDrawable(new ColorDrawable(color));
            }
        }
    }

    /** A page's own toolbar in the style's everyday colours, or the festival's while it is on. */
    public void applyToolbarStyle(Context context, Toolbar toolbar, TBActionBar.ActionBarStyle style) {
        if (toolbar == null) {
            return;
        }
        // The everyday colour is black for DARK and white for any other style; the toolbar is
        // always painted, and the festival colour replaces it only inside the global window.
        int color = style == TBActionBar.ActionBarStyle.DARK ? Color.BLACK : Color.WHITE;
        toolbar.setBackgroundColor(getGlobalColor("actionBarBackgroundColor", color));
    }

    public void setBgUI4CustomActionbar(Context context, View view, TBActionBar.ActionBarStyle style) {
        // The window is checked here and again inside getColor, so two lookups of the global group
        // happen.
        if (view != null && isInValidTimeRange("global")) {
            int color = getColor("global", "actionBarBackgroundColor", 0);
            if (color != 0) {
                view.setBackgroundColor(color);
            }
        }
    }
}
