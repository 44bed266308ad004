package com.taobao.homepage.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.home.component.parser.DinamicFestivalParser;
import com.taobao.android.home.component.parser.DinamicInjectParser;
import com.taobao.gateway.env.GatewayContainerType;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.recommend2.RecommendChannelType;
import com.taobao.tao.util.ImageStrategyDecider;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the home page's data.
 */
public class HomePageUtility {

    /** A flag of the page's data or settings: "true" (any case) or "1". */
    public static boolean toBoolean(String value) {
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    /** Whether a card takes the whole row: it names a template whose columnType is not "half". */
    public static boolean isFullSpan(JSONObject template) {
        return template != null && !TextUtils.equals(template.getString("columnType"), "half");
    }

    /** The gateway page that serves the home page's content. */
    public static String getGatewayPageByHomeCID() {
        return GatewayContainerType.HOME_MAIN.page;
    }

    /** The gateway container of the home page's content. */
    public static String getGatewayCIDByHomeCID() {
        return GatewayContainerType.HOME_MAIN.containerId;
    }

    /** The recommendation channel of a home container's feed: the home page's own. */
    public static RecommendChannelType getChannelType(String containerId) {
        return RecommendChannelType.HOMEPAGE_R4U;
    }

    /** Registers the home page's Dinamic data parsers: festival texts ("festival") and injected values ("inject"). */
    public static void initDinamic() {
        Dinamic.registerParser("festival", new DinamicFestivalParser());
        Dinamic.registerParser("inject", new DinamicInjectParser());
    }

    /** The address of the picture's variant for a view of the given size. */
    public static String decideUrl(String url, int width, int height) {
        return ImageStrategyDecider.decideUrl(url, width, height, ImageStrategyConfig.newBuilderWithName("home").build());
    }

    /**
     * The gateway containers that the home page's request asks for: the home content and, unless
     * the page is the light version (which shows no feed), the feed of the same page.
     */
    public static List<String> getContainerIds(boolean isLightAppVersion) {
        List<String> containerIds = new ArrayList<>();
        containerIds.add(GatewayContainerType.HOME_MAIN.containerId);
        if (!isLightAppVersion) {
            containerIds.add(GatewayContainerType.REC_MAIN.containerId);
        }
        return containerIds;
    }
}
