/*
 * Static helpers for the cart screen. Most of them read switches and timings from the Orange
 * config group "cart_switch" and turn the string values into booleans or millisecond delays,
 * falling back to a default. Others work out from a launch Intent's URI and extras where the cart
 * was opened, send local broadcasts that ask cart listeners to refresh or to cancel a refresh,
 * show a positioned toast, and copy one URL's query string onto another. The manage switch is
 * cached in a static field until cleanManageSwitch clears it, so a config change takes effect only
 * after that call.
 */
package com.taobao.android.trade.cart.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ta.utdid2.android.utils.StringUtils;
import com.taobao.orange.OrangeConfig;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CartUtils {
    public static final String CART_PRE_REFRESH_DATE = "cart_pre_refresh_date_format";
    public static final String ORANGE_CART_GROUP_NAME = "cart_switch";
    public static final String URL_END = "?";
    /**
     * 判断是否为动态计价异步发送
     */
    public static boolean isDynamicCalculateAyncEnable() {
        String configValue = OrangeConfig.getInstance().getConfig(ORANGE_CART_GROUP_NAME,"cart_dynamic_calculate_aync",
                "false");
        // Only the exact lowercase string "true" enables this; any other value, including "TRUE",
        // gives false.
        return "true".equals(configValue);
    }

    /**
     * 获取配置的本地计算延时时间
     */
    public static long getDynamicAyncLocalCalcTime() {
        // The result falls back to 0, not to the 350 default, when the configured value is not a
        // whole number; for example "350ms" gives 0.
        long delay = 0;
        String configValue = OrangeConfig.getInstance().getConfig(ORANGE_CART_GROUP_NAME,"cart_dynamic_aync_local_calc_time",
                "350");
        try {
            delay = Long.parseLong(configValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delay;
    }

    /**
     * 获取配置的转菊时间
     */
    public static long getDynamicAyncCalcLoadingTime() {
        // A value that does not parse, such as "0.8", leaves the result at 0 rather than 800.
        long delay = 0;
        String configValue = OrangeConfig.getInstance().getConfig(ORANGE_CART_GROUP_NAME,"cart_dynamic_aync_calc_loading_time",
                "800");
        try {
            delay = Long.parseLong(configValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delay;
    }
    
    /**
    * 判断打折和满减是否播放动画
    */
    public static boolean enablePromotionAnimation() {
        String configValue = OrangeConfig.getInstance().getConfig(ORANGE_CART_GROUP_NAME, "enablePromotionAnimation", "false");
        // String.valueOf(Boolean.TRUE) is "true", so this is the same exact, case-sensitive match.
        return String.valueOf(Boolean.TRUE).equals(configValue);
    }

    /**
     * [使用 POST 请求购车下一页]
     */
    public static boolean queryCartNextByPostMethod() {
        // The default is "true", so POST is used unless the config holds some other string.
        String configValue = OrangeConfig.getInstance().getConfig(ORANGE_CART_GROUP_NAME, "cart_query_second_page_post", "true");
        return String.valueOf(Boolean.TRUE).equals(configValue);
    }

    /**
     * 是否来自天猫超市
     */
    public static boolean comesFromTmallMarket(CartFrom cartFrom) {
        if (cartFrom == CartFrom.TSM_NATIVE_TAOBAO || cartFrom == CartFrom.TSM_NATIVE_TMALL) {
            return true;
        }

        return false;
    }


    public static CartFrom getCartFrom(Intent intent) {
        // TAOBAO_CLIENT is returned when neither the URI nor a "cartfrom" extra selects anything
        // else.
        CartFrom out = CartFrom.TAOBAO_CLIENT;
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            try {
                String host = uri.getHost();
                String cartFrom = uri.getQueryParameter("cartfrom");
                // Either the tmall cart host or a cartfrom query value of tmall_supermarket, in
                // any letter case, selects TSM_NATIVE_TAOBAO. getQueryParameter throws on an
                // opaque URI; the empty catch then keeps the default.
                if ("cart.m.tmall.com".equals(host) || "tmall_supermarket".equalsIgnoreCase(cartFrom)) {
                    out = CartFrom.TSM_NATIVE_TAOBAO;
                }

            } catch (Exception e) {
            }
        }
        Bundle extra = intent != null ? intent.getExtras() : null;

        if (extra != null) {
            // The extra overrides whatever the URI chose, whatever its value, and parseCartFrom
            // decides the result.
            if (extra.containsKey("cartfrom")) {         // cartFrom设置优先级较高
                out = CartFrom.parseCartFrom(extra.getString("cartfrom"));
            }
        }
        return out;
    }

    public static CartFromPage getCartFromPage(Intent intent) {
        // Uses the same URI rules as getCartFrom, but ignores extras and adds DETAIL for
        // cartfrom=detail. The supermarket test runs first, so the tmall cart host wins over
        // cartfrom=detail.
        CartFromPage out = CartFromPage.TAOBAO;
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            try {
                String cartFrom = uri.getQueryParameter("cartfrom");
                String host = uri.getHost();
                if ("cart.m.tmall.com".equals(host) || "tmall_supermarket".equalsIgnoreCase(cartFrom)) {
                    out = CartFromPage.TMALL_SUPERMARKET;
                } else if ("detail".equalsIgnoreCase(cartFrom)) {
                    out = CartFromPage.DETAIL;
                }

            } catch (Exception e) {
            }
        }

        return out;
    }

    /**
     * [URI 中 hasback 参数是否为 true]
     */
    public static boolean hasBackParams(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            try {
                String hasBack = uri.getQueryParameter("hasback");
                // The match is case-sensitive: hasback=TRUE or hasback=1 returns false.
                if ("true".equals(hasBack)) {
                    return true;
                }

            } catch (Exception e) {
            }
        }

        return false;
    }

    public static void toast(Context context, CharSequence text, int duration, int gravity) {
        if (context != null && text != null) {
            Toast toast = Toast.makeText(context, text, duration);
            // Gravity is applied with zero x and y offsets.
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    /**
     * An empty string means the switch has not been read yet; isManageSwitchOpen fills it lazily
     * from config.
     */
    private static String manageSwitchOpen = "";

    public static boolean isManageSwitchOpen() {
        // Once a non-empty value is cached, later config changes are ignored until
        // cleanManageSwitch resets it. An empty config value is never cached, so config is read
        // again on the next call.
        if (StringUtils.isEmpty(manageSwitchOpen)) {
            manageSwitchOpen = OrangeConfig.getInstance().getConfig(ORANGE_CART_GROUP_NAME,"cart_manage_switch","true");
        }
        return "true".equals(manageSwitchOpen);
    }

    public static void cleanManageSwitch(){
        manageSwitchOpen = "";
    }

    /**
     * [
     * 发送局部广播，取消上一次刷新请求
     * ]
     */
    public static void sendCancelRefresh(Context context, CartFrom cartFrom) {
        if (context != null) {
            // Receivers registered for this action can read the CartFrom back as a Serializable
            // extra under "cart_from".
            Intent intent = new Intent("cartCancelRefreshData");
            intent.putExtra("cart_from", cartFrom);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
    public static void sendRefresh(Context context, CartFrom cartFrom) {
        if (context != null) {
            // TBCartWVService also sends this action, but its intent carries "params" instead of
            // "cart_from".
            Intent intent = new Intent("cartRefreshData");
            intent.putExtra("cart_from", cartFrom);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * orange端时间预推
     * 判断传入的时间是否要进行刷新：配置时间已过且晚于传入时间时需要刷新
     */
    public static boolean orangeDateNeedRefresh(final long dataTime){
        boolean rlt = false;
        // An empty config value means no refresh is scheduled, and the method returns false.
        String configValue = OrangeConfig.getInstance().getConfig(ORANGE_CART_GROUP_NAME,CART_PRE_REFRESH_DATE,"");
        if(!TextUtils.isEmpty(configValue)){
            // SimpleDateFormat uses the device's default time zone, so the configured time is read
            // as local time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(configValue);
            } catch (ParseException e) {
            }
            if(date != null){
                long refreshTime = date.getTime();
                long now = System.currentTimeMillis();
                // Example: the config says 12:00 and it is now 12:05. Data loaded at 11:50 gives
                // true, while data loaded at 12:01 gives false because it is already newer than
                // the configured time. A configured time still in the future also gives false.
                if(refreshTime < now && refreshTime > dataTime){
                    rlt = true;
                }
            }
        }
        return  rlt;
    }

    public static String appendUrlParam(String needParamUrl, String needAppendParamUrl) {
        // Returns null when the target URL is empty. Otherwise it returns the target, with the
        // source's query part added if the source has one.
        String result = "";
        if (TextUtils.isEmpty(needAppendParamUrl)) {
            result = null;
        } else {
            result = needAppendParamUrl;

            if (!TextUtils.isEmpty(needParamUrl)) {
                int index = needParamUrl.indexOf(URL_END);
                // The first "?" of the source must not be its last character: "a?x=1" gives params
                // "x=1", while "a?" adds nothing.
                if (index >= 0 && index < needParamUrl.length() - 1) {
                    String params = needParamUrl.substring(index + 1);
                    if (params != null) {    // 取出 "?" 之后的部分
                        index = result.indexOf(URL_END);
                        // How the params are joined depends on how the target already looks: "b"
                        // becomes "b?x=1", "b?" becomes "b?x=1", and "b?y=2" becomes "b?y=2&x=1".
                        if (index < 0) {
                            result += (URL_END + params);
                        } else if (index == result.length() - 1) {
                            result += params;
                        } else {
                            result += ("&" + params);
                        }
                    }
                }
            }
        }

        return result;
    }
}
