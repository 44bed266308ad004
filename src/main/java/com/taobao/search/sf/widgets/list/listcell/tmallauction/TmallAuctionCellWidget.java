/*
 * A list cell view holder that renders one parsed auction item in either list or waterfall style
 * and routes the user's gestures and button taps. The constructor finds the child views and then
 * wires the listeners, so the views must exist before listeners are attached. onBind passes the
 * bean to render, which stores the item and its position in mBean and mPosition. The tap,
 * long-press and button handlers read those fields later, so they act on the item bound most
 * recently. Almost every render step branches on the list style, and attach and detach report the
 * item's appearance and disappearance to a behaviour recorder.
 */
package com.taobao.search.sf.widgets.list.listcell.tmallauction;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.common.uikit.SummaryTipsView;
import com.taobao.search.common.util.ClickBehaviorRecorder;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.jarvis.SearchUserBehaviorRecorder;
import com.taobao.search.mmd.component.AuctionPriceDisplayHelper;
import com.taobao.search.mmd.component.AuctionSaleDisplayHelper;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.TmallAuctionBean;
import com.taobao.search.mmd.uikit.PriceView;
import com.taobao.search.mmd.uikit.iconlist.IconListView;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.mmd.viewholder.helper.AuctionPicRenderHelper;
import com.taobao.search.mmd.viewholder.helper.AuctionTitleRenderHelper;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.util.SFSearchAddCartUtil;
import com.taobao.search.sf.widgets.list.layer.longpress.event.LongPressEvent;
import com.taobao.search.sf.widgets.list.layer.rate.event.AuctionRatesEvent;
import com.taobao.search.sf.widgets.list.listcell.util.AuctionMarginUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

public class TmallAuctionCellWidget extends WidgetViewHolder<TmallAuctionCellBean, CommonModelAdapter> implements View.OnClickListener {
    /**
     * The tag is returned by getLogTag and also used when logging a failure to render decision
     * info.
     */
    private static final String LOG_TAG = "TmallAuctionCellViewHolder";
    protected View moreFuncBtn;
    protected View addCartButton;
    protected TextView title;
    public PriceView priceView;
    private TextView shopNickTextView;
    private ImageView cornerIcon;
    private IconListView iconListRow;
    private SearchUrlImageView pic;
    /**
     * The layout may not include this view. The catch block in render checks it for null before
     * hiding it.
     */
    @Nullable
    private TextView mDecisionInfo;
    private SummaryTipsView mSummaryTipsView;

    private LinearLayout mPreviewContainer;
    private ViewGroup mAuctionLayout;
    private LinearLayout mBrandInfoContainer;

    private TextView mBrandNameView;
    private TUrlImageView mCountryView;

    private SearchUrlImageView mP4pIcon;

    /**
     * Holds the item bound last. It stays null until the first render, and every click and gesture
     * handler does nothing while it is null.
     */
    private AuctionBaseBean mBean;
    /**
     * Holds the adapter position from the last bind. A single tap only triggers the jump when this
     * value is zero or more.
     */
    private int mPosition;
    /**
     * Optional in the layout. A click listener is attached only if the view was found.
     */
    private View mShopInfoLine;
    /**
     * Passed unchanged to the shop jump when the shop line is clicked.
     */
    private static final String SHOP_CLICK_SPM = "a2141.7631686.card.1";


    /**
     * The layout is inflated with attachToRoot false, so the recycler can add the view itself.
     * initViews must run before bindListener, because bindListener sets listeners on the views
     * that initViews looks up.
     */
    public TmallAuctionCellWidget(int resourceId, @NonNull Activity activity, @NonNull IWidgetHolder parent, ViewGroup rootContainerView, @NonNull ListStyle listStyle, int stickyLayer, CommonModelAdapter modelAdapter) {
        super(LayoutInflater.from(activity).inflate(resourceId, rootContainerView, false), activity, parent, listStyle, stickyLayer, modelAdapter);
        initViews();
        bindListener();
    }

    private void bindListener() {
        addCartButton.setOnClickListener(this);
        moreFuncBtn.setOnClickListener(this);
        // Converts the raw touch stream on the cell into tap and long-press callbacks. Both
        // callbacks read mBean and mPosition at the moment they fire, not at the time of binding.
        final GestureDetector action = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Before any bind, or with a negative position, a tap only falls through to the
                // default handling.
                if (mBean != null && mPosition >= 0) {
                    // The item is marked as clicked and its title is recoloured before navigating,
                    // so the new state is already shown when the user returns.
                    storeClickItemAndChangeColor(getActivity(), itemView, mBean, true);
                    JumpModule.auctionClickAndJump(mActivity, mPosition, mBean, getModel().getScopeDatasource().getKeyword(), com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()), null, getModel().getScopeDatasource());
                    // Both branches return the superclass result, so the value this method returns
                    // does not depend on whether a jump happened.
                    return super.onSingleTapUp(e);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mBean != null) {
                    // A long press is always reported with the item id and the keyword, even when
                    // it then opens the similar-items page instead of the long-press layer.
                    ArrayMap trackMap = new ArrayMap();
                    trackMap.put("item_id", mBean.itemId);
                    trackMap.put("keyword", getModel().getScopeDatasource().getKeyword());
                    RainbowUTUtil.ctrlClicked("longpress", trackMap);

                    // A non-empty similarSameUrl takes priority, and in that case no long-press
                    // event is posted. Otherwise the event goes to the "childPageWidget" scope.
                    if (!onSimilarSameClick(mBean)) {
                        postScopeEvent(LongPressEvent.MainSearchLongPress.create(mBean, (ViewGroup) itemView, false), "childPageWidget");
                        super.onLongPress(e);
                    }
                }
            }
        });
        // Returning true consumes every touch on the cell, so the detector sees the whole sequence
        // starting from the down event, which it needs to recognise taps and long presses. The
        // cell's own click and long-click listeners are therefore never triggered.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                action.onTouchEvent(event);
                return true;
            }
        });

        if (mShopInfoLine != null) {
            mShopInfoLine.setOnClickListener(this);
        }
    }

    /**
     * Each cast assumes the view type used by the inflated layout. A view with a missing id yields
     * null, which later code only tolerates for the views it checks, such as mDecisionInfo,
     * shopNickTextView and mShopInfoLine.
     */
    protected void initViews() {
        pic = (SearchUrlImageView) itemView.findViewById(R.id.goodsimage);
        title = (TextView) itemView.findViewById(R.id.title);
        mDecisionInfo = (TextView) itemView.findViewById(R.id.decision_info);
        mSummaryTipsView = (SummaryTipsView) itemView.findViewById(R.id.tv_summary_tips);
        cornerIcon = (ImageView) itemView.findViewById(R.id.corner_icon);

        shopNickTextView = (TextView) itemView.findViewById(R.id.shop_nick);
        priceView = (PriceView) itemView.findViewById(R.id.priceBlock);
        moreFuncBtn = itemView.findViewById(R.id.more_func_btn);
        addCartButton = itemView.findViewById(R.id.add_cart_btn);
        iconListRow = (IconListView) itemView.findViewById(R.id.icon_list_row);

        mShopInfoLine = itemView.findViewById(R.id.shop_info_line);

        mPreviewContainer = (LinearLayout) itemView.findViewById(R.id.ll_preview_container);
        mBrandInfoContainer = (LinearLayout) itemView.findViewById(R.id.ll_brand_info_container);
        mBrandNameView = (TextView) itemView.findViewById(R.id.tv_brand_name);
        mCountryView = (TUrlImageView) itemView.findViewById(R.id.imv_country_icon);
        mP4pIcon = (SearchUrlImageView) itemView.findViewById(R.id.imv_p4p_icon);
        mAuctionLayout = (ViewGroup) itemView.findViewById(R.id.auction_layout);
    }

    public void render(TmallAuctionBean bean, int position, int pagePos) {
        mBean = bean;
        mPosition = position;
        // The helpers expect the search module's own ListStyle, so the framework style is
        // converted once and reused for the picture and title renderers.
        com.taobao.search.mmd.datasource.bean.ListStyle style = com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle());

        //加载图片
        AuctionPicRenderHelper.renderAuctionPic(pic, bean, style, AuctionMarginUtil.getMainWaterfallTotalMargin());

        //加载角标
        AuctionPicRenderHelper.renderCornerIcon(cornerIcon, bean);

        //加载标题
        AuctionTitleRenderHelper.renderTitle(title, bean, style);
        // Waterfall titles are limited to one line, and every other style allows two.
        title.setLines(getListStyle() == ListStyle.WATERFALL ? 1 : 2);

        // Any Throwable thrown while rendering decision info is caught, so the rest of the cell
        // still renders. The decision text is then made invisible but keeps its space, and the
        // error is logged.
        try {
            renderDecisionInfo(bean);
        } catch (Throwable e) {
            if (mDecisionInfo != null) {
                mDecisionInfo.setVisibility(View.INVISIBLE);
            }
            SearchLog.Loge(LOG_TAG, "渲染决策信息失败");
        }

        //加载已售件数
        renderSoldCount(bean);

        //加载新排版小图标
        if (getListStyle() == ListStyle.LIST) {
            // In list style the sales text is never hidden, and the shop nick and list icon row
            // are always rendered.
            displayListPriceBlock(bean);
            renderShopNick(bean);
            iconListRow.render(bean.listIconArray);
        } else {
            // renderSoldCount has already shown the sales text, so this call runs afterwards and
            // can hide it again when the price is long. Swapping the two calls would undo that
            // hiding.
            displayWaterfallPriceBlock(bean);
            // An empty waterfall icon list hides the row completely, so it takes no space.
            if (bean.waterfallIconArray.size() > 0) {
                iconListRow.render(bean.waterfallIconArray);
            } else {
                iconListRow.setVisibility(View.GONE);
            }
        }

        // Exactly one of the two buttons is visible, depending on whether the data source supports
        // adding to the cart. Both are set on every bind so that a reused cell does not keep the
        // previous state.
        if (getModel().getScopeDatasource().isAddCartSupported()) {
            addCartButton.setVisibility(View.VISIBLE);
            moreFuncBtn.setVisibility(View.GONE);
        } else {
            moreFuncBtn.setVisibility(View.VISIBLE);
            addCartButton.setVisibility(View.GONE);
        }

        renderBrandInfo(bean);

        // This runs after renderCornerIcon, because when a p4p icon is present it hides the corner
        // icon that the earlier call may have shown.
        renderP4pIcon(bean);
    }

    /**
     * Sizes and offsets come from the bean in dp and are converted to pixels. The layout params
     * are changed in place on the existing views.
     */
    private void renderP4pIcon(AuctionBaseBean bean) {
        if (!TextUtils.isEmpty(bean.p4pIconUrl)) {
            mP4pIcon.setVisibility(View.VISIBLE);
            cornerIcon.setVisibility(View.GONE);
            mP4pIcon.setImageUrl(bean.p4pIconUrl);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mP4pIcon.getLayoutParams();
            lp.width = SearchDensityUtil.dip2px(bean.p4pIconWidth);
            lp.height = SearchDensityUtil.dip2px(bean.p4pIconHeight);
            // List style places the icon with the list offsets. Waterfall style uses the waterfall
            // offsets and also adjusts the top margin of the auction layout.
            if (getListStyle() == ListStyle.LIST) {
                lp.leftMargin = SearchDensityUtil.dip2px(bean.p4pIconListLeft);
                lp.topMargin = SearchDensityUtil.dip2px(bean.p4pIconListTop);
            } else {
                lp.leftMargin = SearchDensityUtil.dip2px(bean.p4pIconWfLeft);
                lp.topMargin = SearchDensityUtil.dip2px(bean.p4pIconWfTop);
                // A negative waterfall top offset moves the icon up, and the auction layout is
                // pushed down by the same amount. For example, with p4pIconWfTop at -6 the icon's
                // top margin is dip2px(-6) and the auction layout's top margin is dip2px(6). Zero
                // or a positive value resets the layout margin to 0.
                ViewGroup.MarginLayoutParams auctionLp = (ViewGroup.MarginLayoutParams) mAuctionLayout.getLayoutParams();
                // 负值时由商品布局的上边距留出图标的位置
                if (bean.p4pIconWfTop < 0) {
                    auctionLp.topMargin = SearchDensityUtil.dip2px(Math.abs(bean.p4pIconWfTop));
                } else {
                    auctionLp.topMargin = 0;
                }
            }
        } else {
            // Without an icon, the waterfall margin is reset to 0 so that a reused cell does not
            // keep a shift from an earlier item.
            mP4pIcon.setVisibility(View.GONE);
            if (getListStyle() != ListStyle.LIST) {
                ((ViewGroup.MarginLayoutParams) mAuctionLayout.getLayoutParams()).topMargin = 0;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Without a model, a null data source is passed to the recorder. Nothing is recorded until
        // data has been bound.
        if (getData() != null) {
            SearchUserBehaviorRecorder.recordItemAppear(getData().tmallAuctionBean, getDataPosition(), getModel() != null ? getModel().getScopeDatasource() : null, itemView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getData() != null) {
            SearchUserBehaviorRecorder.recordItemDisappear(getData().tmallAuctionBean, itemView);
        }
    }


    /**
     * In waterfall style, preview pictures take priority over summary tips. In list style, the
     * shop discount text takes priority over summary tips. Each branch sets the visibility of the
     * views it uses, so a reused cell does not show content from an earlier item.
     */
    private void renderDecisionInfo(TmallAuctionBean auction) {
        if (getListStyle() == ListStyle.WATERFALL) {
            // 看一下是否有预览图
            if (auction.previewPics != null && !auction.previewPics.isEmpty()) {
                mPreviewContainer.setVisibility(View.VISIBLE);
                mSummaryTipsView.setVisibility(View.GONE);

                // The old previews are removed first, so they do not pile up across binds. Each
                // bind then creates one new image view for every URL.
                mPreviewContainer.removeAllViews();
                for (String previewPic : auction.previewPics) {
                    TUrlImageView imageView = obtainPreviewView();
                    imageView.setImageUrl(previewPic);
                    mPreviewContainer.addView(imageView);
                }
            } else {
                mPreviewContainer.setVisibility(View.GONE);
                // 有摘要就显示摘要了
                if (auction.summaryTipList != null && !auction.summaryTipList.isEmpty()) {
                    mSummaryTipsView.setVisibility(View.VISIBLE);
                    mSummaryTipsView.setSummaryTips(auction.summaryTipList);
                } else {
                    mSummaryTipsView.setVisibility(View.GONE);
                }
            }
        } else {
            // 决策信息
            if (!TextUtils.isEmpty(auction.shopDiscountInfo)) {
                mSummaryTipsView.setVisibility(View.GONE);
                mDecisionInfo.setVisibility(View.VISIBLE);
                // The discount text is always drawn in this fixed colour, which is parsed from the
                // hex string on every bind.
                mDecisionInfo.setTextColor(Color.parseColor("#ff0062"));
                mDecisionInfo.setText(auction.shopDiscountInfo);
            } else {
                mDecisionInfo.setVisibility(View.GONE);
                // 摘要
                if (auction.summaryTipList == null || auction.summaryTipList.size() == 0) {
                    mSummaryTipsView.setVisibility(View.GONE);
                } else {
                    mSummaryTipsView.setVisibility(View.VISIBLE);
                    mSummaryTipsView.setSummaryTips(auction.summaryTipList);
                }
            }
        }
    }

    /**
     * 展示shop_nick，昵称为空时不渲染
     */
    private void renderShopNick(@NonNull AuctionBaseBean bean) {
        // The nick is set to an empty string instead of being left alone, so a reused cell does
        // not show the previous item's nick. If the layout has no nick view, nothing happens.
        if (!TextUtils.isEmpty(bean.nick) && shopNickTextView != null) {
            shopNickTextView.setText(bean.nick);
        } else if (shopNickTextView != null) {
            shopNickTextView.setText("");
        }
    }

    /**
     * Only waterfall style touches the brand views. In any other style they stay in whatever state
     * they already have.
     */
    private void renderBrandInfo(TmallAuctionBean bean) {
        if (getListStyle() == ListStyle.WATERFALL) {
            if (TextUtils.isEmpty(bean.brandName)) {
                mBrandInfoContainer.setVisibility(View.GONE);
            } else {
                mBrandInfoContainer.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(bean.countryIcon)) {
                    // 不显示图片
                    mCountryView.setVisibility(View.GONE);
                } else {
                    mCountryView.setVisibility(View.VISIBLE);
                    mCountryView.setImageUrl(bean.countryIcon);
                }
                mBrandNameView.setText(bean.brandName);
            }
        }
    }


    /**
     * Builds a new 30x30 dp image view with a 5 dp right margin and 2 dp rounded corners. A new
     * instance is created on every call.
     */
    private TUrlImageView obtainPreviewView() {
        TUrlImageView imageView = new TUrlImageView(getActivity());
        int width = SearchDensityUtil.dip2px(30);
        int height = SearchDensityUtil.dip2px(30);

        // 设置layout属性
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(0, 0, SearchDensityUtil.dip2px(5), 0);
        imageView.setLayoutParams(layoutParams);

        // 设置圆角
        ImageShapeFeature imageShapeFeature = new ImageShapeFeature();
        imageShapeFeature.setShape(1);
        int cornerRadius = SearchDensityUtil.dip2px(2);
        imageShapeFeature.setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        imageView.addFeature(imageShapeFeature);

        return imageView;
    }

    /**
     * 瀑布流价格区块，价格过长时隐藏销量
     */
    protected void displayWaterfallPriceBlock(@NonNull AuctionBaseBean dataObject) {
        AuctionPriceDisplayHelper.displayPriceBlock(dataObject, priceView);
        // More than 11 characters hides the sales text. For example, "12345678.90" has 11
        // characters and keeps it, while "123456789.00" has 12 and hides it. This assumes price is
        // not null.
        if (dataObject.price.length() > 11) {
            AuctionSaleDisplayHelper.hideSale(priceView);
        }
    }

    protected void displayListPriceBlock(@NonNull AuctionBaseBean dataObject) {
        AuctionPriceDisplayHelper.displayPriceBlock(dataObject, priceView);
    }

    protected void renderSoldCount(@NonNull TmallAuctionBean data) {
        AuctionSaleDisplayHelper.displaySale(priceView, data);
    }

    /**
     * 点击后存储点击数据，改变列表中title的颜色
     *
     * @param isMainSearchMode 是否是主搜模式
     */
    protected void storeClickItemAndChangeColor(Context ctx, View view, @NonNull AuctionBaseBean searchAuctionDO, boolean isMainSearchMode) {
        if (isMainSearchMode) {
            ClickBehaviorRecorder.getInstance().recordClickBehavior(getModel().getScopeDatasource().getTab(), searchAuctionDO.itemId, String.valueOf(System.currentTimeMillis()));
        }
        TextView titleView = (TextView) view.findViewById(R.id.title);

        searchAuctionDO.isClicked = true;
        if (titleView != null) {
            titleView.setTextColor(ctx.getResources().getColor(R.color.list_item_click_title_color));
        }
    }

    @Override
    public void onClick(View v) {
        // The handler dispatches by comparing the clicked view with each stored view. Every branch
        // does nothing while mBean is null.
        if (v == addCartButton) {
            if (mBean != null) {
                //添加到购物车
                SFSearchAddCartUtil.getInstance().addCart(mBean.itemId, getModel().getScopeDatasource(), true, mBean, getActivity());
            }
        } else if (v == moreFuncBtn) {
            if (mBean != null) {
                //点击了更多按钮
                ArrayMap trackMap = new ArrayMap();
                // This branch takes the keyword from the current data source, while the other
                // handlers use the scope data source.
                trackMap.put("keyword", getModel().getCurrentDatasource().getKeyword());
                trackMap.put("item_id", mBean.itemId);
                trackMap.put("search_action", "passive");
                RainbowUTUtil.ctrlClicked("More", trackMap);

                // When a similar-items link is present, it opens that page instead of posting the
                // rates layer event.
                if (!onSimilarSameClick(mBean)) {
                    postScopeEvent(AuctionRatesEvent.ShowAuctionRates.create(mBean, (ViewGroup) itemView, mPosition), "childPageWidget");
                }
            }
        } else if (v == mShopInfoLine) {
            if (mBean != null) {
                JumpModule.shopInfoClickAndJump(mActivity, mBean, getModel().getScopeDatasource().getKeyword(), SHOP_CLICK_SPM, mPosition);
            }
        }
    }

    @Override
    protected void onBind(int position, TmallAuctionCellBean tmallAuctionCellBean) {
        // The page position from the cell bean is forwarded to render along with the adapter
        // position.
        render(tmallAuctionCellBean.tmallAuctionBean, position, tmallAuctionCellBean.pagePos);
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Returns true only after it has navigated, which happens when similarSameUrl is not empty.
     * Callers use the result to skip their own event. The list style sent with the jump is read
     * from the data source's UI style, not from getListStyle.
     */
    private boolean onSimilarSameClick(@NonNull AuctionBaseBean auction) {
        if (!TextUtils.isEmpty(auction.similarSameUrl)) {
            com.taobao.search.mmd.datasource.bean.ListStyle listStyle = com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getModel().getScopeDatasource().getUIListStyle());
            JumpModule.similarSameAuctionClickAndJump(getActivity(), auction, getModel().getScopeDatasource().getKeyword(), "MoreSimilarSame", listStyle.getValue(), pic);
            return true;
        }
        return false;
    }
}
