package com.alibaba.triver.utils;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.HashMap;
import java.util.Map;

/** The mini app container's switches and links of the kit's common config group. */
public class CommonUtils {
    private static String config(String name, String defaultValue) {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        String value = config == null ? null : config.getConfigsByGroupAndName("triver_common_config", name, defaultValue);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /** Whether the kit runs as a debug build, where the tools' panels throw what they cannot read (switch "isDebug"). */
    public static boolean isDebug() {
        return "true".equals(config("isDebug", "false"));
    }

    /** Whether a request for several apps' infos with no main app may go through a routed channel (switch "enableAppInfoChannel"). */
    public static boolean isAppInfoChannelEnabled() {
        return "true".equals(config("enableAppInfoChannel", "false"));
    }

    /** Whether the menu's feedback goes to the user helper with the page's facts (switch "enableZsUserHelper"). */
    public static boolean isZsUserHelperEnabled() {
        return "true".equals(config("enableZsUserHelper", "false"));
    }

    /** Whether a page of the default frame gets the common bar rather than the normal one (switch "useCommonTitleBar"). */
    public static boolean useCommonTitleBar() {
        return "true".equals(config("useCommonTitleBar", "false"));
    }

    /** Whether a brand zone's loading bar hides at once rather than after its minimum time (switch "disableLoadingDelay"). */
    public static boolean isLoadingDelayDisabled() {
        return "true".equals(config("disableLoadingDelay", "false"));
    }

    /** The page of all recently used mini apps, which the menu's "more" row opens. */
    public static String getRecentlyMoreUrl() {
        return config("recentlyMoreUrl", "https://m.duanqu.com/recently/index.html");
    }

    /** Whether the e-commerce bridge adds favourites with the old API (switch "useOldCollectGoodsApi"). */
    public static boolean useOldCollectGoodsApi() {
        return "true".equals(config("useOldCollectGoodsApi", "false"));
    }

    /** Whether the e-commerce bridge checks favourites with the old API (switch "useOldCheckGoodsCollectedApi"). */
    public static boolean useOldCheckGoodsCollectedApi() {
        return "true".equals(config("useOldCheckGoodsCollectedApi", "false"));
    }

    /** Whether the e-commerce bridge removes favourites with the old API (switch "useOldUnCollectGoodsApi"). */
    public static boolean useOldUnCollectGoodsApi() {
        return "true".equals(config("useOldUnCollectGoodsApi", "false"));
    }

    /** The user's cards and coupons page (the app's coupon list), ready for query values. */
    public static String getCardCouponUrl() {
        return config("cardCouponUrl", "http://h5.m.taobao.com/awp/coupon/list.htm?");
    }

    /** The order detail page (the app's), ready for query values. */
    public static String getOrderDetailUrl() {
        return config("orderDetailUrl", "http://tm.m.taobao.com/order/order_detail.htm?");
    }

    /** The order list page (the app's), ready for query values. */
    public static String getOrderListUrl() {
        return config("orderListUrl", "http://h5.m.taobao.com/awp/mtb/olist.htm?");
    }

    /** A seller's live room page (the app's live host page), ready for query values. */
    public static String getLiveRoomUrl() {
        return config("liveRoomUrl", "https://live.example/wow/tblive/act/host-detail?wh_weex=true&");
    }

    /** Whether the home page's promotion entrance is off (switch "miaoBiEntranceDisabled"). */
    public static boolean isMiaoBiEntranceDisabled() {
        return "true".equals(config("miaoBiEntranceDisabled", "false"));
    }

    /** The seconds after a close of the promotion entrance before it shows again; -1 (the default) never again. */
    public static long getMiaoBiShowIntervalSeconds() {
        try {
            return Long.parseLong(config("miaoBiShowIntervalSeconds", "-1"));
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /** Whether the favour button takes the tips of the favour check's answer (switch "favorTipEnabled"). */
    public static boolean isFavorTipEnabled() {
        return "true".equals(config("favorTipEnabled", "false"));
    }

    /** Whether a favour asks for the app's service account first (switch "serviceAccountEnabled"). */
    public static boolean isServiceAccountEnabled() {
        return "true".equals(config("serviceAccountEnabled", "false"));
    }

    /** The favour success window's own title and subtitle of the config ("configuredFavorTip"). */
    public static android.util.Pair<String, String> getConfiguredFavorTip() {
        return tip("configuredFavorTip");
    }

    /** The favour success window's title and subtitle for the specially followed apps ("specialFollowTip"). */
    public static android.util.Pair<String, String> getSpecialFollowTip() {
        return tip("specialFollowTip");
    }

    /** The favour success window's title and subtitle of a follow ("defaultFollowTip"). */
    public static android.util.Pair<String, String> getDefaultFollowTip() {
        return tip("defaultFollowTip");
    }

    /** A tip of the config, a JSON object with its "title" and "subTitle"; nulls without one. */
    private static android.util.Pair<String, String> tip(String name) {
        String value = config(name, null);
        com.alibaba.fastjson.JSONObject tip = null;
        try {
            tip = TextUtils.isEmpty(value) ? null : com.alibaba.fastjson.JSONObject.parseObject(value);
        } catch (RuntimeException e) {
            tip = null;
        }
        return tip == null ? new android.util.Pair<String, String>(null, null)
                : new android.util.Pair<>(tip.getString("title"), tip.getString("subTitle"));
    }

    /** Whether the app is one of the specially followed ones (its id in the config's "specialFollowAppIds"). */
    public static boolean isSpecialFollowApp(String appId) {
        return listed("specialFollowAppIds", appId);
    }

    /** Whether the app is the user's own "my Taobao" one (its id in the config's "myTaobaoAppIds"). */
    public static boolean isMyTaobaoApp(String appId) {
        return listed("myTaobaoAppIds", appId);
    }

    private static boolean listed(String name, String appId) {
        String ids = config(name, "");
        if (TextUtils.isEmpty(ids) || TextUtils.isEmpty(appId)) {
            return false;
        }
        for (String id : ids.split(",")) {
            if (appId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The spm that a favour is sent with: the page's app's start parameter "spm", null without one. */
    public static String getFavorExtra(android.app.Activity activity, tb.TriverPage page) {
        android.os.Bundle startParams = page == null ? null : page.getStartParams();
        return startParams == null ? null : startParams.getString("spm");
    }

    /** The values of a query ("a=1&b=2"), decoded; an empty map for none. */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return values;
        }
        Uri uri = Uri.parse("query://values?" + query);
        for (String name : uri.getQueryParameterNames()) {
            values.put(name, uri.getQueryParameter(name));
        }
        return values;
    }

    /** Pixels of a size in dp on this screen. */
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The same size in pixels, as the tools' tab row asks for it. */
    public static int dip2px(int dp) {
        return dp2px(dp);
    }

    /** The same size in pixels, as the private title bar bridge asks for it. */
    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    /** Whether the IDE may load the appx framework through its proxy (switch "allowProxy"). */
    public static boolean isProxyAllowed() {
        return "true".equals(config("allowProxy", "false"));
    }

    /** Whether the IDE may debug a mini app remotely (switch "enableRemoteDebug"). */
    public static boolean isRemoteDebugEnabled() {
        return "true".equals(config("enableRemoteDebug", "false"));
    }

    /** Whether a mini app's screen gets the tools' float button (switch "enableFloatView"). */
    public static boolean isFloatViewEnabled() {
        return "true".equals(config("enableFloatView", "false"));
    }

    /** The float button's second switch, read when the first is off (switch "enableFloatViewFallback"). */
    public static boolean isFloatViewFallbackEnabled() {
        return "true".equals(config("enableFloatViewFallback", "false"));
    }

    /** The host's trusted domains of the icons that a mini app's page shows in its tips (list "trustedIconDomains"). */
    public static String getTrustedIconDomains() {
        return config("trustedIconDomains", "");
    }

    /** The host's trusted domains of the files that mini apps download and the sockets they open (list "trustedRequestDomains"). */
    public static String getTrustedRequestDomains() {
        return config("trustedRequestDomains", "");
    }

    /** Whether a mini app's icon links are checked against the trusted domains (switch "checkIconDomain"). */
    public static boolean isIconDomainChecked() {
        return "true".equals(config("checkIconDomain", "true"));
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
