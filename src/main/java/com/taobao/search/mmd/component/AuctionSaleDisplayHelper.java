/*
 * Writes one sales line into a PriceView, using the first non-empty field among daySold, realSales
 * and selled. daySold gets its own color and the other two get the normal color. When all three
 * are empty, the sales text is cleared.
 */
package com.taobao.search.mmd.component;

import android.text.TextUtils;

import com.taobao.htao.android.R;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.parser.PriceRangeParser;
import com.taobao.search.mmd.uikit.PriceView;
import com.taobao.tao.Globals;
import com.taobao.tao.util.StringUtil;

public class AuctionSaleDisplayHelper {
    /**
     * Both colors are read once, when the class loads, from the application's resources, so
     * Globals must already hold the application before this class is first used.
     */
    private static final int daySoldTextColor = Globals.getApplication().getResources().getColor(R.color.double11_text_color);
    private static final int normalSoldTextColor = Globals.getApplication().getResources().getColor(R.color.F_C);

    /**
     * Clears only the text; the sales color is left as it was.
     */
    public static void hideSale(PriceView priceView) {
        priceView.setSalesText(null);
    }

    /**
     * 填充销量显示信息，如果没有销量信息则隐藏之
     * @param priceView 需要填充销量信息的视图
     * @param auctionBean 宝贝model
     */
    public static void displaySale(PriceView priceView, AuctionBaseBean auctionBean) {
        // 优先级：daySold > realSales > selled，都为空则不显示
        if (!TextUtils.isEmpty(auctionBean.daySold)) {
            priceView.setSalesText(auctionBean.daySold);
            priceView.setSalesColor(daySoldTextColor);
        } else if(!TextUtils.isEmpty(auctionBean.realSales)) {
            priceView.setSalesText(auctionBean.realSales);
            priceView.setSalesColor(normalSoldTextColor);

        } else if (!TextUtils.isEmpty(auctionBean.selled)) {
            // selled is formatted by PriceRangeParser when possible, falling back to the raw value
            // when that yields an empty string. A fixed suffix is appended in both cases.
            String salesStr = PriceRangeParser.formatRangeNum(auctionBean.selled);
            if (!StringUtil.isEmpty(salesStr)) {
                priceView.setSalesText(salesStr + "人付款");
            } else {
                priceView.setSalesText(auctionBean.selled + "人付款");
            }
            priceView.setSalesColor(normalSoldTextColor);
        } else {
            // Only the text is cleared; the color stays as it was.
            priceView.setSalesText(null);
        }
    }
}
