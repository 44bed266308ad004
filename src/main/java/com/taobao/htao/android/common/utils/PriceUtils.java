/*
 * Formats price strings into TextViews. It splits a "12.00" style price into a whole part and a
 * fraction, adds strike-through, converts a yuan price into a New Taiwan dollar label, and
 * prefixes delivery fees.
 */
package com.taobao.htao.android.common.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.common.R;

/**
 * 显示价格,数据格式: "12.00"
 *
 */
public class PriceUtils {
    /**
     * 设置价格View
     * 数据格式: "12.00"
     */
    public static void setPriceView(String price, TextView priceView, TextView priceOtherView) {
        if (StringUtil.isNotEmpty(price)) {
            // The limit of 2 splits only at the first dot: "12.5" shows "12." and "5", padded
            // below to "50"; "12" shows "12." and "00".
            String[] prices = price.split("\\.", 2);
            priceView.setText(prices[0] + ".");
            if (prices.length == 2) {
                priceOtherView.setText(prices[1]);
                // A one-digit fraction gets a trailing zero, and an empty one, as in "12.",
                // becomes "0"; longer fractions are shown as they are.
                if(prices[1].length()<2){
                    priceOtherView.append("0");
                }
            } else {
                priceOtherView.setText("00");
            }
        } else {
            priceView.setText("00.");
            priceOtherView.setText("00");
        }
    }

    public static SpannableString createSpanDelStr(String price) {
        // 删除线
        SpannableString sp = new SpannableString(price);
        // The span covers the whole string, so price must not be null.
        sp.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    public static void setPriceViewWithDel(String price, TextView priceOtherView) {
        // 删除线
        SpannableString sp = new SpannableString(price);
        sp.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceOtherView.setText(sp);
    }

    /**
     * 设置新台币显示
     */
    public static void setNTPrice(TextView priceView, String priceRMBStr, double ntRMBFactor) {
        // A zero factor is replaced by the default to avoid dividing by zero; a negative factor is
        // kept and gives no positive price, so nothing is shown.
        if (ntRMBFactor == 0 ) {
            ntRMBFactor = 0.19722; // 默认换算系数
        }

        if (!StringUtil.isBlank(priceRMBStr)) {
            // 1800-3800这种价格区间，记录最低价
            if (priceRMBStr.contains("-")) {
                // Example: "1800-3800" keeps "1800"; for "-5" the first part is empty, so parsing
                // throws and the view is left untouched.
                String[] tmpPrices = priceRMBStr.split("-");
                if (tmpPrices.length == 0) {
                    return;
                }
                priceRMBStr = tmpPrices[0];
            }

            try {
                // The cast truncates: 100 / 0.19722 ≈ 507.05 shows as the label followed by 507.
                int price = (int)(Double.parseDouble(priceRMBStr) / ntRMBFactor);
                // Zero, negative or unparsable results leave the view's previous text in place.
                if (price > 0) {
                    String priceStr = TApplication.instance().getResources().getString(R.string.label_price_nt) + price;
                    priceView.setText(priceStr);
                }
            } catch (Exception e) {
            }
        }
    }


    public static void setDeliveryFee(TextView deliveryFeeView, String price) {
        String priceStr = TApplication.instance().getString(R.string.label_delivery_fee_prefix) + price;
        deliveryFeeView.setText(priceStr);
    }

}
