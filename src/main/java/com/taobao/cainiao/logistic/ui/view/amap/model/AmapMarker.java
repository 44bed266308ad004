package com.taobao.cainiao.logistic.ui.view.amap.model;

import java.util.List;

import tb.AmapMarkerView;
import tb.ComponentRegistry;

/**
 * 高德marker中添加的对象
 */
public class AmapMarker {
    /**
     * 默认偏移量x
     */
    public static final float DEFAULT_OFFSETX = 0.5f;
    /**
     * 默认偏移量y
     */
    public static final float DEFAULT_OFFSETY = 0.5f;
    /**
     * marker封装对象
     */
    public AmapMarkerView markerEntity;
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;
    /**
     * marker偏移量
     */
    public float offsetX = DEFAULT_OFFSETX;
    /**
     * Anchor as fractions of the icon's size; 0.5/0.5 puts the icon's centre on the coordinate.
     * Values outside 0..1 place the icon beside the point.
     */
    public float offsetY = DEFAULT_OFFSETY;

    public String title;
    public int priority;
    public String style;
    /**
     * 折叠后的marker介绍
     */
    public AmapMarker closeMarker;
    public String jumpUrl;
    public List<AmapMarker> children;
    public String utArgs;
    public CLICK_TYPE clickType;
    /**
     * marker旋转度数
     */
    public float rotation = 0.0f;
    /** the key GuoGuoAmapView keeps the marker under, buildKey() when none is given */
    public String key;
    public float zIndex;
    /** what a click on the marker hands its listener with clickType: a name, a link, an ad id */
    public String clickId;
    public String clickData;
    public String clickExtra;

    static {
        ComponentRegistry.register(54451551);
    }

    public enum CLICK_TYPE {
        ADS_JUMP_PAGE,
        STORE_ADS_JUMP,
        /**
         * 催一催
         */
        HURRY,
        /**
         * 自定义气泡
         */
        CUSTOM_BUBBLE,
        ATMOSPHERE_JUMP_PAGE,
        /**
         * 关闭
         */
        CLOSE_MARKER,
        /**
         * 普通点击
         */
        NORMAL_JUMP
    }

    public AmapMarker() {
    }

    public String buildKey() {
        // markerEntity must be set, or this throws. The parts are joined as text with "_" between
        // them: hashCode 7, latitude 30.5 and longitude 120.25 give "7_30.5_120.25".
        return markerEntity.hashCode() + "_" + latitude + "_" + longitude;
    }

}
