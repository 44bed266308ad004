/*
 * Decides whether the cart banner may be shown by combining a content check with a cool-down.
 * After the user closes the banner, the close time stored in CartPreferences must be older than
 * the banner's configured number of seconds before it shows again.
 */
package com.alibaba.android.cart.kit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.wireless.trade.mcart.sdk.co.biz.BannerComponent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BannerUtils {
    /**
     * 判断banner是否应该显示
     */
    public static boolean shouldBannerShow(Context context, BannerComponent bannerComponent) {
        // A null context or component hides the banner; otherwise it must pass the cool-down and
        // have a picture or a text.
        return context != null && bannerComponent != null && checkBannerCloseDate(context, bannerComponent) && (!TextUtils.isEmpty(bannerComponent.getPic()) || !TextUtils.isEmpty(bannerComponent.getText()));
    }

    //校验是否可以显示, true - 可以显示
    private static boolean checkBannerCloseDate(Context context, BannerComponent bannerComponent) {
        String lastCloseDateStr = CartPreferences.getActivityTextCloseDate(context);
        if (!TextUtils.isEmpty(lastCloseDateStr)) {
            try {
                Date now = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date lastCloseDate = sdf.parse(lastCloseDateStr);
                long freezeSeconds = bannerComponent.getTextDisturbCloseSeconds();

                // Seconds become milliseconds: with 3600 seconds and a close 30 minutes ago,
                // 1,800,000 ms is not above 3,600,000 ms, so the result is false and the banner
                // stays hidden.
                return now.getTime() - lastCloseDate.getTime() > freezeSeconds * 1000;
            } catch (ParseException e) {//异常则显示出来
                return true;
            }
        }
        //无设置过关闭标签默认显示
        return true;
    }
}
