/*
 * Waterfall-mode widget for the 2019 auction cell, the counterpart of Auction2019ListCellWidget.
 * It applies the same summary tip color rule. It builds the price block from the price helper plus
 * area, suffix and origin price, and drops the separate post-fee and area rendering.
 */
package com.taobao.search.sf.widgets.list.listcell.auction2019;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.util.ParseUtil;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.search.mmd.component.AuctionPriceDisplayHelper;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.uikit.PriceView;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.widgets.list.listcell.newindustryauction.NewIndustryAuctionWfCellWidget;

public class Auction2019WfCellWidget extends NewIndustryAuctionWfCellWidget {

    public Auction2019WfCellWidget(int layoutId, @NonNull Activity activity, @NonNull IWidgetHolder parent,
                                   ViewGroup container, @NonNull ListStyle style, int repeatStyle,
                                   CommonModelAdapter modelAdapter) {
        super(layoutId, activity, parent, container, style, repeatStyle, modelAdapter);
    }

    public Auction2019WfCellWidget(View view, @NonNull Activity activity, @NonNull IWidgetHolder parent,
                                   ViewGroup container, @NonNull ListStyle style, int repeatStyle,
                                   CommonModelAdapter modelAdapter) {
        super(view, activity, parent, container, style, repeatStyle, modelAdapter);
    }

    @Override
    public void render(AuctionBaseBean data, int position, int pageNumber) {
        super.render(data, position, pageNumber);
        if (!TextUtils.isEmpty(data.summaryTipsColor)) {
            // Same rule and shared default constant as the list widget, so both modes color tips
            // alike.
            summaryTipsView.setColor(ParseUtil.parseColor(data.summaryTipsColor, Auction2019ListCellWidget.SUMMARY_TIPS_DEFAULT_COLOR));
        } else {
            summaryTipsView.setColor(Auction2019ListCellWidget.SUMMARY_TIPS_DEFAULT_COLOR);
        }
    }

    @Override
    protected void displayWaterfallPriceBlock(AuctionBaseBean auction, PriceView priceView) {
        // Calls the helper directly instead of super, so no superclass waterfall price logic runs,
        // including the base rule that hides sales for long prices.
        AuctionPriceDisplayHelper.displayPriceBlock(auction, priceView);
        priceView.setAreaText(auction.area);
        priceView.setSuffixText(auction.priceSuffix);
        priceView.setOriginPrice(auction.originPrice);
        // Clears any icon the helper may have set on the price view.
        priceView.setIcon(null, 0, 0);
    }

    @Override
    protected void renderPostFeeAndArea(AuctionBaseBean auction) {
        // do nothing
    }
}
