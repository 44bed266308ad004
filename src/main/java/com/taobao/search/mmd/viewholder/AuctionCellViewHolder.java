/*
 * Binds an AuctionBaseBean to a goods cell in the list style held in mStyle. render records the
 * position and emits a CellRenderEvent carrying this holder. It then draws the picture (sized
 * through getTotalMargin), the corner, the title, the sale, the post fee and area, the price, the
 * icons and the progress, in that order. For position 0 it also adds a one-shot pre-draw listener
 * that emits FirstCellPreDrawEvent. Subclasses must supply onRenderPromotionProgress, and they can
 * override getTotalMargin, renderIconList and renderPostFeeAndArea.
 */
package com.taobao.search.mmd.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.mmd.component.AuctionPriceDisplayHelper;
import com.taobao.search.mmd.component.AuctionSaleDisplayHelper;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.uikit.PriceView;
import com.taobao.search.mmd.uikit.RoundProgressView;
import com.taobao.search.mmd.uikit.iconlist.IconListView;
import com.taobao.search.mmd.viewholder.base.SearchBaseViewHolder;
import com.taobao.search.mmd.viewholder.helper.AuctionPicRenderHelper;
import com.taobao.search.mmd.viewholder.helper.AuctionTitleRenderHelper;
import com.taobao.search.sf.widgets.list.listcell.util.AuctionMarginUtil;

/**
 * A goods cell of mmd's list: picture, title, price with sales, icons, the sales or area line and
 * a promotion's progress, in the style the list shows; subclasses add their buttons.
 */
public abstract class AuctionCellViewHolder extends SearchBaseViewHolder<AuctionBaseBean> {

    protected SearchUrlImageView pic;
    protected ImageView cornerIcon;
    protected TextView title;
    protected PriceView priceContainer;
    protected View moreFuncBtn;
    protected View addCartButton;
    protected TextView salesArea;
    protected IconListView mIconListView;
    private RoundProgressView mProgressView;
    /** Position passed to the last render call; -1 until render has run. */
    protected int mRenderPosition = -1;

    public AuctionCellViewHolder(Activity activity, @LayoutRes int layoutResourceId) {
        // With a null root, the layout's own root layout_ attributes are not turned into layout
        // params.
        super(activity, LayoutInflater.from(activity).inflate(layoutResourceId, null));
        // findViewById returns null for an id the layout lacks. Only cornerIcon and mProgressView
        // are null-checked. render uses title directly, and the default renderPostFeeAndArea and
        // renderIconList use salesArea and mIconListView directly.
        pic = (SearchUrlImageView) itemView.findViewById(R.id.goodsimage);
        cornerIcon = (ImageView) itemView.findViewById(R.id.corner_icon);
        title = (TextView) itemView.findViewById(R.id.title);
        priceContainer = (PriceView) itemView.findViewById(R.id.priceBlock);
        moreFuncBtn = itemView.findViewById(R.id.more_func_btn);
        addCartButton = itemView.findViewById(R.id.add_cart_btn);
        salesArea = (TextView) itemView.findViewById(R.id.sales_area);
        mIconListView = (IconListView) itemView.findViewById(R.id.icon_list_row);
        mProgressView = (RoundProgressView) itemView.findViewById(R.id.progress_bar);
    }

    @Override
    public void render(AuctionBaseBean bean, int position) {
        // Set before the event is emitted, so any handler reading the holder sees this render's
        // position.
        mRenderPosition = position;
        CellRenderEvent event = new CellRenderEvent();
        event.holder = this;
        emitEvent(event);
        // In the waterfall the picture becomes a square of (screen width - total margin) / 2. For
        // example, a 1080-pixel screen with 40 of margin gives 520 by 520.
        AuctionPicRenderHelper.renderAuctionPic(pic, bean, mStyle, getTotalMargin());
        if (cornerIcon != null) {
            AuctionPicRenderHelper.renderCornerIcon(cornerIcon, bean);
        }
        AuctionTitleRenderHelper.renderTitle(title, bean, mStyle);
        // Set on every render, so a recycled cell switching styles gets the right count: one line
        // in the waterfall, two in any other style.
        title.setLines(mStyle == ListStyle.WATERFALL ? 1 : 2);
        if (bean.isClicked) {
            title.setTextColor(getContext().getResources().getColor(R.color.list_item_click_title_color));
        }
        AuctionSaleDisplayHelper.displaySale(priceContainer, bean);
        renderPostFeeAndArea(bean);
        AuctionPriceDisplayHelper.displayPriceBlock(bean, priceContainer);
        // a very long price leaves no room for the sales in the waterfall
        if (mStyle != ListStyle.LIST && bean.price != null && bean.price.length() > 11) {
            // Applies in any style but LIST. A 12-character price such as "123456789.00" hides the
            // sale; an 11-character price keeps it.
            AuctionSaleDisplayHelper.hideSale(priceContainer);
        }
        // renderProgress runs after the sale is displayed because it clears the price view's sales
        // text when a promotion progress shows, so the progress takes the sales' place.
        renderIconList(bean);
        renderProgress(bean);
        // Every render at position 0 adds a new listener; each one removes itself after firing
        // once.
        if (position == 0) {
            notifyFirstCellPreDraw();
        }
    }

    /** The space a waterfall row leaves outside its two pictures. */
    protected int getTotalMargin() {
        // Subclasses in another layout override this to change the waterfall picture's width.
        return AuctionMarginUtil.getMainWaterfallTotalMargin();
    }

    public SearchUrlImageView getMainPic() {
        return pic;
    }

    /**
     * The default shows the bean's listIconArray; subclasses may override it.
     */
    protected void renderIconList(AuctionBaseBean bean) {
        mIconListView.render(bean.listIconArray);
    }

    /**
     * The default only makes the line visible and sets no text in it.
     */
    protected void renderPostFeeAndArea(AuctionBaseBean bean) {
        salesArea.setVisibility(View.VISIBLE);
    }

    private void renderProgress(AuctionBaseBean bean) {
        // The progress bar is optional in the layout; without it, nothing about progress is drawn.
        if (mProgressView == null) {
            return;
        }
        if (bean.promotionProgress) {
            // The sales text is cleared so that the progress takes its place.
            priceContainer.setSalesText(null);
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.setText(bean.promotionProgressText);
            mProgressView.setProgress(bean.promotionProgressNum);
            onRenderPromotionProgress();
        } else {
            // Hidden for every other bean so that a recycled cell does not keep an earlier item's
            // progress.
            mProgressView.setVisibility(View.GONE);
        }
    }

    /** Called when the bean shows a promotion's progress, after the progress view is filled. */
    protected abstract void onRenderPromotionProgress();

    /** Marks the item clicked and greys its title. */
    protected void storeClickItemAndChangeColor(Context context, AuctionBaseBean bean, boolean isMainSearch) {
        // Kept on the bean so later renders, through renderTitle and the check in render, keep the
        // title grey after the view is recycled.
        bean.isClicked = true;
        if (title != null) {
            title.setTextColor(context.getResources().getColor(R.color.list_item_click_title_color));
        }
    }

    private void notifyFirstCellPreDraw() {
        // A pre-draw listener fires once layout is done, before the frame is drawn, so the event
        // marks the first cell as ready to show.
        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                emitEvent(new FirstCellPreDrawEvent());
                // Removing the listener makes the event fire once per registration. Returning true
                // lets the draw go ahead.
                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }
}
