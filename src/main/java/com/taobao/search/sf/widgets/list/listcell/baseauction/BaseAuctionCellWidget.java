/*
 * Abstract view holder for a mixed-list auction cell. The constructor binds child views by id
 * once. render then fills the picture, corner icon, title, sales, post fee and area, price, icon
 * row and promotion progress from an AuctionBaseBean. Attach and detach events report item appear
 * and disappear for the bound bean, and a click marks the bean as clicked and tints the title.
 * Subclasses customize the protected render hooks and must implement onRenderPromotionProgress.
 */
package com.taobao.search.sf.widgets.list.listcell.baseauction;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.common.util.ClickBehaviorRecorder;
import com.taobao.search.jarvis.SearchUserBehaviorRecorder;
import com.taobao.search.mmd.component.AuctionPriceDisplayHelper;
import com.taobao.search.mmd.component.AuctionSaleDisplayHelper;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.uikit.PriceView;
import com.taobao.search.mmd.uikit.RoundProgressView;
import com.taobao.search.mmd.uikit.iconlist.IconListView;
import com.taobao.search.mmd.viewholder.helper.AuctionPicRenderHelper;
import com.taobao.search.mmd.viewholder.helper.AuctionTitleRenderHelper;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.realtimetag.IRealTimeTagContainer;
import com.taobao.search.sf.widgets.list.listcell.util.AuctionMarginUtil;

/**
 * 商品混排基类组件
 *
 */
public abstract class BaseAuctionCellWidget<BEAN extends SFAuctionBaseCellBean> extends WidgetViewHolder<BEAN, CommonModelAdapter>
        implements IRealTimeTagContainer {

    protected ImageView cornerIcon;

    //主图
    protected SearchUrlImageView pic;
    //title
    protected TextView title;
    //价格
    public PriceView priceContainer;
    //更多-按钮
    protected View moreFuncBtn;
    //加购按钮
    protected View addCartButton;
    //销量文案+邮费文案+店铺地址
    protected TextView salesArea;

    //活动图标标签
    protected IconListView mIconListView;
    //商品列表中未读消息下沉动画的标识
    protected View shopDiscountIcon;

    protected TextView wfShopDiscountText;
    //标签
    protected ViewGroup mRealTimeTagContainer;

    private View mRealTimeTagView;
    /**
     * Holds -1 until render stores the position of the item last bound.
     */
    protected int mRenderPosition = -1;

    //进度相关
    private RoundProgressView mProgressView;

    public BaseAuctionCellWidget(View view, @NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull ListStyle listStyle,
                                 int representStyle, CommonModelAdapter model) {
        super(view, activity, parent, listStyle, representStyle, model);
        // initViews runs inside the super constructor chain, so a subclass override executes
        // before that subclass's own field initializers.
        initViews();
    }

    /**
     * render uses most of these views without null checks, so layouts used with this class must
     * contain the ids.
     */
    protected void initViews() {
        pic = (SearchUrlImageView) itemView.findViewById(R.id.goodsimage);
        title = (TextView) itemView.findViewById(R.id.title);
        cornerIcon = (ImageView) itemView.findViewById(R.id.corner_icon);
        priceContainer = (PriceView)itemView.findViewById(R.id.priceBlock);
        moreFuncBtn = itemView.findViewById(R.id.more_func_btn);
        addCartButton = itemView.findViewById(R.id.add_cart_btn);
        salesArea = (TextView)itemView.findViewById(R.id.sales_area);
        mIconListView = (IconListView) itemView.findViewById(R.id.icon_list_row);
        shopDiscountIcon = itemView.findViewById(R.id.notification_icon);
        wfShopDiscountText = (TextView) itemView.findViewById(R.id.shop_discount_text);
        //进度
        mProgressView = (RoundProgressView) itemView.findViewById(R.id.progress_bar);
        mRealTimeTagContainer = (ViewGroup) itemView.findViewById(R.id.realtime_tag_container);
    }

    /**
     * Order matters: sold count writes sales text into priceContainer before renderProgress may
     * clear it, so progress wins when both apply.
     */
    public void render(AuctionBaseBean data, int position, int pageNumber) {
        mRenderPosition = position;
        AuctionPicRenderHelper.renderAuctionPic(pic, data, com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()), AuctionMarginUtil.getMainWaterfallTotalMargin());
        AuctionPicRenderHelper.renderCornerIcon(cornerIcon, data);
        AuctionTitleRenderHelper.renderTitle(title, data, com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()));
        // Waterfall titles get one line; every other style gets two.
        title.setLines(getListStyle() == ListStyle.WATERFALL ? 1 : 2);
        renderSoldCount(data);
        renderPostFeeAndArea(data);
        renderPriceBlock(data);
        renderIconList(data);
        renderProgress(data);
        // Only the first cell in the list registers the pre-draw listener.
        if (position == 0) {
            notifyFirstCellPreDraw(itemView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (getData() != null) {
            // The datasource argument is null when no model is attached.
            SearchUserBehaviorRecorder.recordItemAppear(getData().auctionBaseBean, getDataPosition(), getModel() != null ? getModel().getScopeDatasource() : null, itemView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getData() != null) {
            SearchUserBehaviorRecorder.recordItemDisappear(getData().auctionBaseBean, itemView);
        }
    }

    /**
     * The listener removes itself on the first pre-draw and returns true, so that frame still
     * draws and the callback fires once.
     */
    private void notifyFirstCellPreDraw(final View itemView) {
        ViewTreeObserver observer = itemView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    private void renderPriceBlock(AuctionBaseBean auction) {
        // Only LIST uses the list price hook; any other style takes the waterfall path with
        // priceContainer.
        if(getListStyle() == ListStyle.LIST) {
            displayListPriceBlock(auction);
        } else {
            displayWaterfallPriceBlock(auction, priceContainer);
        }
    }

    protected void renderIconList(AuctionBaseBean auction) {
        mIconListView.render(auction.listIconArray);
    }

    private void renderProgress(AuctionBaseBean data) {
        // When progress is shown, sales text is removed from the price view and the subclass hook
        // runs after the bar is filled.
        if (data.promotionProgress) {
            priceContainer.setSalesText(null);
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.setText(data.promotionProgressText);
            mProgressView.setProgress(data.promotionProgressNum);
            onRenderPromotionProgress();
        } else {
            mProgressView.setVisibility(View.GONE);
        }
    }

    public SearchUrlImageView getMainPic() {
        return pic;
    }

    /**
     * Default only makes salesArea visible; subclasses may override to fill or skip it.
     */
    protected void renderPostFeeAndArea(AuctionBaseBean dataObject) {
        salesArea.setVisibility(View.VISIBLE);
    }

    protected void displayListPriceBlock(AuctionBaseBean auction) {
        AuctionPriceDisplayHelper.displayPriceBlock(auction, priceContainer);
    }

    protected void displayWaterfallPriceBlock(AuctionBaseBean auction, PriceView priceView) {
        AuctionPriceDisplayHelper.displayPriceBlock(auction, priceView);

        //超长隐藏销量
        if (auction.price != null && auction.price.length() > 11) {
            AuctionSaleDisplayHelper.hideSale(priceView);
        }
    }

    protected void renderSoldCount(AuctionBaseBean data) {
        AuctionSaleDisplayHelper.displaySale(priceContainer, data);
    }

    /**
     * Click history is saved only for main search, keyed by the datasource tab and item id, with
     * the current time in milliseconds as a string. The bean is always flagged clicked, and the
     * title is recolored when present.
     */
    protected void storeClickItemAndChangeColor(Context context, AuctionBaseBean searchAuctionDO, boolean isMainSearch) {
        //保存历史足迹
        if (isMainSearch) {
            ClickBehaviorRecorder.getInstance()
                    .recordClickBehavior(getModel().getScopeDatasource().getTab(), searchAuctionDO.itemId, String.valueOf(System.currentTimeMillis()));
        }
        searchAuctionDO.isClicked = true;
        if (title != null) {
            title.setTextColor(context.getResources().getColor(R.color.list_item_click_title_color));
        }
    }

    @Override
    public ListStyle getContainerListStyle() {
        return getListStyle();
    }

    public void clearTag() {
        // Removes any real-time tag views; it does nothing when the layout has no tag container.
        if (mRealTimeTagContainer != null)
            mRealTimeTagContainer.removeAllViews();
    }

    /**
     * Called from renderProgress only after the progress bar is shown and filled.
     */
    protected abstract void onRenderPromotionProgress();

}
