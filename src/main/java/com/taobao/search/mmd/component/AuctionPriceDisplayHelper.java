/*
 * Fills the price area of a PriceView from an auction bean. The view is hidden unless both the
 * price and its unit are present; otherwise the prefix, unit, local price, icon and color are
 * applied before the price is rendered. renderPriceBlock formats the price and splits it at the
 * first dot into integer and decimal text, trimming trailing zeros. All methods are static and
 * keep no state.
 */
package com.taobao.search.mmd.component;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.uikit.PriceView;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.tao.util.TaoHelper;

public class AuctionPriceDisplayHelper {

    /**
     * 显示价格
     * @param auctionBaseBean 宝贝model
     * @param priceView 需要填充的价格区域
     */
    public static void displayPriceBlock(AuctionBaseBean auctionBaseBean, PriceView priceView) {
        // Both the unit and the price are required; missing either hides the whole price view
        // rather than showing a partial price.
        if (TextUtils.isEmpty(auctionBaseBean.priceUnit) || TextUtils.isEmpty(auctionBaseBean.price)) {
            hidePriceBlock(priceView);
        } else {
            showPriceBlock(priceView);
            priceView.setPrefixText(auctionBaseBean.pricePrefix);
            priceView.setUnitText(auctionBaseBean.priceUnit);
            priceView.setLocalPrice(auctionBaseBean.localPrice);
            priceView.setIcon(auctionBaseBean.priceIconUrl, auctionBaseBean.priceIconWidth, auctionBaseBean.priceIconHeight);
            // A fixed default color is passed to ParseUtil.parseColor as the fallback for
            // priceColor.
            priceView.setPriceTextColor(ParseUtil.parseColor(auctionBaseBean.priceColor, Color.parseColor("#FF5000")));
            renderPriceBlock(auctionBaseBean.price, priceView);
        }
    }

    /**
     * 价格格式化后拆分为整数和小数部分显示
     * 规则：
     *   1、小数部分为"00"时不显示小数
     *   2、小数部分以0结尾且首位不为0时，只显示一位小数，例如：10.50 -> 10.5
     * @param price 价格
     * @param priceView 需要填充的价格区域
     */
    public static void renderPriceBlock(String price, PriceView priceView) {
        // The formatted string must be non-null, since indexOf is called on it directly.
        price = TaoHelper.formatPriceStr(price);

        String integerPriceString = null;
        String decimalPriceString = null;
        int index = price.indexOf('.');
        // With no dot, index is set to the length, so the whole string becomes the integer part
        // and the decimal text is cleared.
        if (index == -1) {
            index = price.length();
        }
        integerPriceString = price.substring(0,index);
        priceView.setIntegerPriceText(integerPriceString);

        if (index >= price.length()) {
            priceView.setDecimalPriceText(null);
        } else {
            // For example, "10.50" gives "10" and ".5", "10.00" gives "10" with no decimal text,
            // and "10.05" gives "10" and ".05".
            decimalPriceString = price.substring(index + 1);
            if (decimalPriceString.equals("00")) {
                priceView.setDecimalPriceText(null);
            } else {
                // A decimal part that ends in 0 keeps only its first digit unless that digit is 0,
                // so "50" becomes ".5" while "05" stays ".05".
                if (!TextUtils.isEmpty(decimalPriceString) && decimalPriceString.endsWith("0")) {
                    char firstDigit = decimalPriceString.charAt(0);
                    if (firstDigit != '0') {
                        priceView.setDecimalPriceText("." + firstDigit);
                        return;
                    }
                }
                priceView.setDecimalPriceText("."+decimalPriceString);
            }
        }
    }

    protected static void hidePriceBlock(PriceView priceView) {
        priceView.setVisibility(View.GONE);
    }

    protected static void showPriceBlock(PriceView priceView) {
        priceView.setVisibility(View.VISIBLE);
    }
}
