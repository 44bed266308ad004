/*
 * List-mode widget for the 2019 auction cell. It renders like the new industry list cell, then
 * recolors the summary tips from the bean and reworks the price block. The shipping area is moved
 * out of the price view and into the shop info text.
 */
package com.taobao.search.sf.widgets.list.listcell.auction2019;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.util.ParseUtil;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.uikit.PriceView;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.widgets.list.listcell.newindustryauction.NewIndustryAuctionListCellWidget;

public class Auction2019ListCellWidget extends NewIndustryAuctionListCellWidget {

    /**
     * Package-visible so the waterfall widget uses the same default tip color.
     */
    static int SUMMARY_TIPS_DEFAULT_COLOR = Color.parseColor("#999999");

    public Auction2019ListCellWidget(int layoutId, @NonNull Activity activity, @NonNull IWidgetHolder parent,
                                     ViewGroup container, @NonNull ListStyle style, int representStyle,
                                     CommonModelAdapter modelAdapter) {
        super(layoutId, activity, parent, container, style, representStyle, modelAdapter);
    }

    public Auction2019ListCellWidget(View view, @NonNull Activity activity, @NonNull IWidgetHolder parent,
                                     ViewGroup container, @NonNull ListStyle style, int representStyle,
                                     CommonModelAdapter modelAdapter) {
        super(view, activity, parent, container, style, representStyle, modelAdapter);
    }

    @Override
    public void render(AuctionBaseBean data, int position, int pageNumber) {
        super.render(data, position, pageNumber);
        // An empty or absent color string falls straight to the default; a non-empty one is parsed
        // with the default passed as the fallback.
        if (!TextUtils.isEmpty(data.summaryTipsColor)) {
            mSummaryTipsView.setColor(ParseUtil.parseColor(data.summaryTipsColor, SUMMARY_TIPS_DEFAULT_COLOR));
        } else {
            mSummaryTipsView.setColor(SUMMARY_TIPS_DEFAULT_COLOR);
        }
    }

    @Override
    protected void displayListPriceBlock(AuctionBaseBean auction, PriceView priceView) {
        // The inherited price rendering runs first, and the lines below then overwrite its origin
        // price, suffix and area on the same view.
        super.displayListPriceBlock(auction, priceView);
        priceView.setOriginPrice(auction.originPrice);
        priceView.setSuffixText(auction.priceSuffix);
        // Area is cleared here because list mode shows it through buildShopInfoTail instead.
        priceView.setAreaText(null);
    }

    @Override
    protected void buildShopInfoTail(AuctionBaseBean auction, StringBuilder builder) {
        // The only shop info tail content is the item's area, appended to whatever the builder
        // already holds.
        builder.append(auction.area);
    }
}
