/*
 * Shows one search-result item in a list cell: picture, ad or corner badge, title, discount or
 * summary tips, shop line, price, sales, icon row, store distance and an add-to-cart or "more"
 * button, plus an optional dynamic tag card. onBind passes the cell bean to render, which stores
 * the item and position for later touch and click handling and then fills each block through
 * helper methods. Touches on the whole cell feed a gesture detector: a single tap opens the item,
 * and a long press opens a layer. The shop line is resized after layout so that its middle text
 * fits between the fixed-width parts, using a width taken from the first layout pass.
 */
package com.taobao.search.sf.widgets.list.listcell.newindustryauction;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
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
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.jarvis.SearchUserBehaviorRecorder;
import com.taobao.search.jarvis.bean.DynamicCardBean;
import com.taobao.search.mmd.component.AuctionAreaDisplayHelper;
import com.taobao.search.mmd.component.AuctionPriceDisplayHelper;
import com.taobao.search.mmd.component.AuctionSaleDisplayHelper;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.uikit.PriceView;
import com.taobao.search.mmd.uikit.iconlist.IconListView;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.mmd.util.TextMeasureUtil;
import com.taobao.search.mmd.viewholder.helper.AuctionPicRenderHelper;
import com.taobao.search.mmd.viewholder.helper.AuctionTitleRenderHelper;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.realtimetag.IRealTimeTagContainer;
import com.taobao.search.sf.realtimetag.RealTimeTagRenderUtil;
import com.taobao.search.sf.util.SFSearchAddCartUtil;
import com.taobao.search.sf.widgets.list.layer.longpress.event.LongPressEvent;
import com.taobao.search.sf.widgets.list.layer.rate.event.AuctionRatesEvent;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Serves as view holder, click, layout-change and touch listener at once, so each listener
 * callback checks which view fired or relies on fields set by the last render.
 */
public class NewIndustryAuctionListCellWidget extends WidgetViewHolder<SFAuctionBaseCellBean, CommonModelAdapter> implements View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener, IRealTimeTagContainer {

    private static final String LOG_TAG = "NewIndustryListCell";

    /**
     * SPM value passed along when the shop line is clicked and opens the shop.
     */
    private static final String SHOP_CLICK_SPM = "a2141.7631557.card.1";

    protected SearchUrlImageView mAuctionPic;

    private ImageView mCornerIcon;
    private SearchUrlImageView mP4pIcon;

    private TextView mTitle;
    private TextView mDecisionInfo;

    private View mMoreFuncBtn;
    private View mAddCartButton;

    private PriceView mPriceView;

    private IconListView mIconListView;
    private TextView mShopInfo;
    private TextView mHighlightShopInfo;
    private View mShopInfoLine;
    private TextView mShopInfoTail;
    private TIconFontTextView mShopInfoIcon;
    private View mShopDiscountIcon;
    /**
     * Reset to false by each render and set true once the shop line has been resized, so that bind
     * is resized at most once.
     */
    private boolean mIsShopInfoLineAdapted;
    /**
     * Pixel width of the shop line, taken from the first layout change that gives a width above
     * zero and kept for every later bind of this holder.
     */
    private int mShopInfoLineWidth;
    private TUrlImageView mShopIcon;

    protected SummaryTipsView mSummaryTipsView;
    private ViewGroup mRealTimeTagContainer;
    private LinearLayout mO2OLbsContainer;
    private TextView mTvLbsDistance;

    /**
     * The item from the latest render; tap, long press and click handlers read it, and each
     * returns early while it is null.
     */
    private AuctionBaseBean mBean;
    private int mPosition;
    /**
     * Receives every touch on the cell from onTouch and turns it into tap or long-press callbacks
     * on mGestureListener.
     */
    private GestureDetector mAction;
    protected GestureDetector.SimpleOnGestureListener mGestureListener;

    /**
     * Wraps a view that is already built; views are looked up before listeners are attached
     * because bindListener uses them.
     */
    public NewIndustryAuctionListCellWidget(View view, @NonNull Activity parentActivity, @NonNull IWidgetHolder parent, ViewGroup subPageRootView, @NonNull ListStyle listStyle, int pagePos, CommonModelAdapter dataSource) {
        super(view, parentActivity, parent, listStyle, pagePos, dataSource);
        initViews();
        bindListener();
    }

    public NewIndustryAuctionListCellWidget(int resId, @NonNull Activity parentActivity, @NonNull IWidgetHolder parent, ViewGroup subPageRootView, @NonNull ListStyle listStyle, int pagePos, CommonModelAdapter dataSource) {
        // Inflates the layout without attaching it, since the list adds the item view to its
        // parent itself.
        super(LayoutInflater.from(parentActivity).inflate(resId, subPageRootView, false), parentActivity, parent, listStyle, pagePos, dataSource);
        initViews();
        bindListener();
    }

    private void initViews() {
        mAuctionPic = itemView.findViewById(R.id.goodsimage);
        mTitle = itemView.findViewById(R.id.title);
        mDecisionInfo = itemView.findViewById(R.id.decision_info);
        mCornerIcon = itemView.findViewById(R.id.corner_icon);
        mP4pIcon = itemView.findViewById(R.id.imv_p4p_icon);
        mPriceView = itemView.findViewById(R.id.priceBlock);
        mMoreFuncBtn = itemView.findViewById(R.id.more_func_btn);
        mAddCartButton = itemView.findViewById(R.id.add_cart_btn);
        mIconListView = itemView.findViewById(R.id.icon_list_row);
        mShopInfoLine = itemView.findViewById(R.id.shop_info_line);
        // The layout listener is added here so the line width can be captured the first time the
        // shop line is laid out.
        mShopInfoLine.addOnLayoutChangeListener(this);
        mHighlightShopInfo = itemView.findViewById(R.id.highlight_shop_info);
        mShopInfo = itemView.findViewById(R.id.shop_info);
        mShopInfoTail = itemView.findViewById(R.id.shop_info_tail);
        mShopInfoIcon = itemView.findViewById(R.id.shop_info_icon);
        mShopDiscountIcon = itemView.findViewById(R.id.notification_icon);
        mRealTimeTagContainer = itemView.findViewById(R.id.realtime_tag_container);
        mSummaryTipsView = itemView.findViewById(R.id.tv_summary_tips);
        mO2OLbsContainer = itemView.findViewById(R.id.ll_tmall_o2o_container);
        mTvLbsDistance = itemView.findViewById(R.id.tv_tmall_o2o_distance);
        mShopIcon = itemView.findViewById(R.id.imv_shop_info_icon);
    }

    private void bindListener() {
        mAddCartButton.setOnClickListener(this);
        mMoreFuncBtn.setOnClickListener(this);
        mGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A negative position means no valid list index, so the tap does nothing besides
                // the default handling.
                if (mBean == null || mPosition < 0) {
                    return super.onSingleTapUp(e);
                }

                // Records the click and tints the title and shop text before leaving for the item
                // page.
                storeClickItemAndChangeColor(getActivity(), mBean, true);
                JumpModule.auctionClickAndJump(mActivity, mPosition, mBean, getModel().getScopeDatasource().getKeyword(),
                        com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()), NewIndustryAuctionListCellWidget.this,
                        getModel().getScopeDatasource());
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mBean == null) {
                    return;
                }
                // Long press works only for items marked as touchable and not disabled.
                if (!mBean.touch || mBean.disable) {
                    return;
                }

                ArrayMap<String, String> args = new ArrayMap<>();
                args.put("item_id", mBean.itemId);
                args.put("keyword", getModel().getScopeDatasource().getKeyword());
                // The long press is logged before the similar-same check, so it is counted even
                // when that jump runs instead.
                RainbowUTUtil.ctrlClicked("longpress", args);

                // When the item has a similar-same link, that page opens and no long-press layer
                // is posted.
                if (onSimilarSameClick(mBean)) {
                    // 点击了其他同款按钮，不响应长按
                    return;
                }
                postScopeEvent(LongPressEvent.MainSearchLongPress.create(mBean, (ViewGroup) itemView, true), "childPageWidget");
                super.onLongPress(e);
            }
        };
        mAction = new GestureDetector(getActivity(), mGestureListener);
        // The cell's touch listener forwards every event to the gesture detector, so all taps and
        // long presses on the cell go through it.
        itemView.setOnTouchListener(this);
        if (mShopInfoLine != null) {
            // Clicking the shop line opens the shop page through onClick.
            mShopInfoLine.setOnClickListener(this);
        }
    }

    public void render(AuctionBaseBean bean, int position, int pagePos) {
        // A null item is logged and leaves the cell showing whatever it showed before.
        if (bean == null) {
            SearchLog.Loge(LOG_TAG, "render: bean is null");
            return;
        }

        // Clears the resize flag so that the shop line, which gets new text below, is resized
        // again for this item.
        mIsShopInfoLineAdapted = false;
        mBean = bean;
        mPosition = position;

        AuctionPicRenderHelper.renderAuctionPic(mAuctionPic, bean, com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()));
        // An ad icon URL takes the corner slot: its size and offsets come from the bean in dp and
        // become pixels, for example 14 dp at density 3 gives 42 px, and the normal corner icon is
        // hidden.
        if (!TextUtils.isEmpty(bean.p4pIconUrl)) {
            mP4pIcon.setVisibility(View.VISIBLE);
            mCornerIcon.setVisibility(View.GONE);
            mP4pIcon.setImageUrl(bean.p4pIconUrl);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mP4pIcon.getLayoutParams();
            lp.width = SearchDensityUtil.dip2px(bean.p4pIconWidth);
            lp.height = SearchDensityUtil.dip2px(bean.p4pIconHeight);
            lp.leftMargin = SearchDensityUtil.dip2px(bean.p4pIconListLeft);
            lp.topMargin = SearchDensityUtil.dip2px(bean.p4pIconListTop);
        } else {
            mP4pIcon.setVisibility(View.GONE);
            AuctionPicRenderHelper.renderCornerIcon(mCornerIcon, bean);
        }
        AuctionTitleRenderHelper.renderTitle(mTitle, bean, com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()));
        // A failure while drawing the decision info only hides that line, so the rest of the cell
        // still renders.
        try {
            renderDecisionInfo(bean);
        } catch (Throwable t) {
            mDecisionInfo.setVisibility(View.INVISIBLE);
            SearchLog.Loge(LOG_TAG, "渲染决策信息失败");
        }
        renderShopInfo(bean);
        renderSoldCount(bean);
        displayListPriceBlock(bean, mPriceView);

        renderIconList(bean);

        renderO2OInfo(bean);

        // Add-to-cart support in the data source shows the cart button and hides "more"; otherwise
        // "more" shows only when the item allows it and is not disabled.
        if (getModel().getScopeDatasource().isAddCartSupported()) {
            mAddCartButton.setVisibility(View.VISIBLE);
            mMoreFuncBtn.setVisibility(View.GONE);
        } else {
            if (bean.more) {
                mMoreFuncBtn.setVisibility(View.VISIBLE);
            } else {
                mMoreFuncBtn.setVisibility(View.GONE);
            }
            if (mBean.disable) {
                mMoreFuncBtn.setVisibility(View.GONE);
            }
            mAddCartButton.setVisibility(View.GONE);
        }

        // Only the cell at position 0 gets the pre-draw hook.
        if (position == 0) {
            notifyFirstCellPreDraw(itemView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (getData() != null) {
            // Reports that the item has become visible, with its data position and the data source
            // when a model exists.
            SearchUserBehaviorRecorder.recordItemAppear(getData().auctionBaseBean, getDataPosition(),
                    getModel() != null ? getModel().getScopeDatasource() : null, itemView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getData() != null) {
            SearchUserBehaviorRecorder.recordItemDisappear(getData().auctionBaseBean, itemView);
        }
    }

    // O2O lbs info
    private void renderO2OInfo(AuctionBaseBean bean) {
        if (!TextUtils.isEmpty(bean.newStoreDistance)) {
            mO2OLbsContainer.setVisibility(View.VISIBLE);
            mTvLbsDistance.setText(bean.newStoreDistance);
        } else {
            mO2OLbsContainer.setVisibility(View.GONE);
        }
    }

    // 决策信息
    private void renderDecisionInfo(AuctionBaseBean auction) {
        // Shop discount text takes priority: it shows in a fixed pink with its icon and hides the
        // summary tips.
        if (!TextUtils.isEmpty(auction.shopDiscountInfo)) {
            mSummaryTipsView.setVisibility(View.GONE);
            mShopDiscountIcon.setVisibility(View.VISIBLE);
            mDecisionInfo.setVisibility(View.VISIBLE);
            mDecisionInfo.setTextColor(Color.parseColor("#ff0062"));
            mDecisionInfo.setText(auction.shopDiscountInfo);
        } else {
            mShopDiscountIcon.setVisibility(View.GONE);
            mDecisionInfo.setVisibility(View.GONE);
            mSummaryTipsView.setVisibility(View.VISIBLE);
            // With no summary tips the view turns INVISIBLE, not GONE, so it still keeps its space
            // in the layout.
            if (auction.summaryTipList == null || auction.summaryTipList.size() == 0) {
                mSummaryTipsView.setVisibility(View.INVISIBLE);
            } else {
                mSummaryTipsView.setSummaryTips(auction.summaryTipList);
            }
        }
    }

    // 店铺信息
    private void renderShopInfo(AuctionBaseBean auction) {
        // A color from the bean is used for both the shop text and the arrow icon; a value that
        // cannot be parsed falls back to grey.
        if (!TextUtils.isEmpty(auction.shopInfoColor)) {
            int color = ParseUtil.parseColor(auction.shopInfoColor, Color.parseColor("#999999"));
            mShopInfo.setTextColor(color);
            mShopInfoIcon.setTextColor(color);
        } else {
            mShopInfo.setTextColor(Color.parseColor("#999999"));
            mShopInfoIcon.setTextColor(Color.parseColor("#666666"));
        }

        StringBuilder highlightShopInfoBuilder = new StringBuilder();
        // Highlight entries are joined with single spaces, for example ["A","B"] gives "A B"; an
        // empty or null list hides the view and clears its text.
        if (auction.highlightShopInfoList != null && auction.highlightShopInfoList.size() > 0) {
            for (String highlightShopInfo : auction.highlightShopInfoList) {
                if (highlightShopInfoBuilder.length() > 0) {
                    highlightShopInfoBuilder.append(" ");
                }
                highlightShopInfoBuilder.append(highlightShopInfo);
            }
            mHighlightShopInfo.setText(highlightShopInfoBuilder.toString());
            mHighlightShopInfo.setVisibility(View.VISIBLE);
        } else {
            mHighlightShopInfo.setText("");
            mHighlightShopInfo.setVisibility(View.GONE);
        }

        StringBuilder shopInfoBuilder = new StringBuilder();
        if (auction.shopInfoList != null && auction.shopInfoList.size() > 0) {
            boolean hasHighlightInfo = false;
            // When highlight text exists, the shop text starts with a separator character, so the
            // gap between the two views shows that mark.
            if (highlightShopInfoBuilder.length() > 0) {
                shopInfoBuilder.append("\u30fb");
                hasHighlightInfo = true;
            }
            for (String shopInfo : auction.shopInfoList) {
                // The length threshold is 1 after a leading separator, so no space follows it:
                // with highlight text, ["x","y"] gives the separator then "x y", and without it
                // gives "x y".
                if (shopInfoBuilder.length() > (hasHighlightInfo ? 1 : 0)) {
                    shopInfoBuilder.append(" ");
                }
                shopInfoBuilder.append(shopInfo);
            }
            mShopInfo.setText(shopInfoBuilder.toString());
            mShopInfo.setVisibility(View.VISIBLE);
        } else {
            mShopInfo.setText("");
            mShopInfo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(auction.shopInfoTail)) {
            StringBuilder tailBuilder = new StringBuilder();
            // The tail gets a leading space only when some highlight or shop text comes before it.
            if (highlightShopInfoBuilder.length() > 0 || shopInfoBuilder.length() > 0) {
                tailBuilder.append(" ");
            }
            buildShopInfoTail(auction, tailBuilder);
            mShopInfoTail.setText(tailBuilder.toString());
            mShopInfoTail.setTextColor(Color.parseColor("#999999"));
            mShopInfoTail.setVisibility(View.VISIBLE);
        } else {
            mShopInfoTail.setText("");
            mShopInfoTail.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(auction.shopIcon)) {
            mShopIcon.setVisibility(View.VISIBLE);
            mShopIcon.setImageUrl(auction.shopIcon);
        } else {
            mShopIcon.setVisibility(View.GONE);
        }

        // Resizes at once if the line width is already known from an earlier layout; otherwise
        // onLayoutChange does it later.
        adaptShopInfoWidth(mShopInfoLineWidth);
    }

    /**
     * 店铺信息尾部
     */
    protected void buildShopInfoTail(AuctionBaseBean auction, StringBuilder builder) {
        builder.append(auction.shopInfoTail);
    }

    /**
     * Fits the middle shop text into the space the other parts leave: line width minus highlight,
     * tail, arrow and an 18 dp shop icon, each counted only when visible.
     */
    private void adaptShopInfoWidth(int shopInfoLineWidth) {
        // A remote switch can turn the resize off, and the shop text then keeps its layout width.
        if (SearchOrangeUtil.isAdaptShopInfoDisabled()) {
            return;
        }

        if (mShopInfoLineWidth <= 0) {
            return;
        }
        if (mIsShopInfoLineAdapted) {
            return;
        }
        mIsShopInfoLineAdapted = true;

        SearchLog.Logd(LOG_TAG, "adapt shop info width: " + mPosition);
        // Measuring with spec 0, which means UNSPECIFIED, gives each child its natural width so
        // the measured widths below reflect the new text.
        mShopInfoLine.measure(0, 0);
        int highlightWidth;
        if (mHighlightShopInfo.getVisibility() == View.VISIBLE) {
            highlightWidth = mHighlightShopInfo.getMeasuredWidth();
        } else {
            highlightWidth = 0;
        }
        SearchLog.Logd(LOG_TAG, "highlight width: " + highlightWidth);
        int tailWidth;
        if (mShopInfoTail.getVisibility() == View.VISIBLE) {
            tailWidth = mShopInfoTail.getMeasuredWidth();
        } else {
            tailWidth = 0;
        }
        SearchLog.Logd(LOG_TAG, "tail width: " + tailWidth);
        int arrowWidth = mShopInfoIcon.getMeasuredWidth();
        SearchLog.Logd(LOG_TAG, "arrow width: " + arrowWidth);
        int iconWidth;
        if (mShopIcon.getVisibility() == View.VISIBLE) {
            iconWidth = SearchDensityUtil.dip2px(18);
        } else {
            iconWidth = 0;
        }

        int maxRemainWidth = shopInfoLineWidth - highlightWidth - tailWidth - arrowWidth - iconWidth;
        SearchLog.Logd(LOG_TAG, "max remain width: " + maxRemainWidth);

        int shopInfoWidth = TextMeasureUtil.measureText(mShopInfo);
        ViewGroup.LayoutParams lp = mShopInfo.getLayoutParams();
        // Text wider than the space, or a negative measurement, gets the remaining width;
        // otherwise the view is exactly as wide as its text, so 400 becomes 336 while 200 stays
        // 200.
        if (shopInfoWidth > maxRemainWidth || shopInfoWidth < 0) {
            lp.width = maxRemainWidth;
        } else {
            lp.width = shopInfoWidth;
        }
        mShopInfo.setLayoutParams(lp);
    }

    // Registers a one-shot pre-draw listener on the first cell
    private void notifyFirstCellPreDraw(View itemView) {
        final ViewTreeObserver viewTreeObserver = itemView.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on the first pre-draw and returns true, so that
                // frame is still drawn.
                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three click targets share this listener and are told apart by identity.
        if (v == mAddCartButton) {
            if (mBean != null) {
                SFSearchAddCartUtil.getInstance().addCart(mBean.itemId, getModel().getScopeDatasource(),
                        true, mBean, getActivity());
            }
        } else if (v == mMoreFuncBtn) {
            //点击了更多的按钮
            if (mBean == null) {
                return;
            }
            // Logs the "More" click with the keyword, item id and a passive search action before
            // deciding what opens.
            ArrayMap<String, String> args = new ArrayMap<>();
            args.put("keyword", getModel().getCurrentDatasource().getKeyword());
            args.put("item_id", mBean.itemId);
            args.put("search_action", "passive");
            RainbowUTUtil.ctrlClicked("More", args);
            // A similar-same link takes over from the rates layer here, as it does for long press.
            if (onSimilarSameClick(mBean)) {
                return;
            }
            postScopeEvent(AuctionRatesEvent.ShowAuctionRates.create(mBean, (ViewGroup) itemView, mPosition), "childPageWidget");
        } else if (v == mShopInfoLine) {
            if (mBean == null) {
                return;
            }
            JumpModule.shopInfoClickAndJump(mActivity, mBean, getModel().getScopeDatasource().getKeyword(), SHOP_CLICK_SPM, mPosition);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mAction != null) {
            mAction.onTouchEvent(event);
        }
        // Always returns true, so the cell consumes every touch whatever the gesture detector
        // makes of it.
        return true;
    }

    private void renderAreaBlock(AuctionBaseBean auction) {
        // The area or location text is drawn inside the price view, not in a separate view.
        AuctionAreaDisplayHelper.displayArea(mPriceView, auction);
    }

    private boolean onSimilarSameClick(AuctionBaseBean bean) {
        // Returns true after opening the similar-same page, which tells callers to skip their own
        // action; returns false when the link is empty.
        if (!TextUtils.isEmpty(bean.similarSameUrl)) {
            com.taobao.search.mmd.datasource.bean.ListStyle listStyle = com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getModel().getScopeDatasource().getUIListStyle());
            JumpModule.similarSameAuctionClickAndJump(getActivity(), bean, getModel().getScopeDatasource().getKeyword(), "MoreSimilarSame", listStyle.getValue(), mAuctionPic);
            return true;
        }
        return false;
    }

    protected void renderIconList(AuctionBaseBean auction) {
        mIconListView.render(auction.listIconArray);
    }

    protected void displayListPriceBlock(AuctionBaseBean dataObject, PriceView priceView) {
        AuctionPriceDisplayHelper.displayPriceBlock(dataObject, priceView);
        // The suffix color is applied only when given, with white as the fallback for a value that
        // cannot be parsed.
        priceView.setPriceIconSuffix(dataObject.priceIconSuffixText);
        if (!TextUtils.isEmpty(dataObject.priceIconSuffixColor)) {
            priceView.setIconSuffixColor(ParseUtil.parseColor(dataObject.priceIconSuffixColor, Color.WHITE));
        }
        renderAreaBlock(dataObject);
    }

    protected void renderSoldCount(AuctionBaseBean data) {
        AuctionSaleDisplayHelper.displaySale(mPriceView, data);
    }

    /**
     * Flags the item as clicked on the bean and recolors the title, shop tail and arrow; the click
     * history with a timestamp is stored only in main-search mode.
     */
    protected void storeClickItemAndChangeColor(Context context, AuctionBaseBean searchAuctionDO, boolean isMainSearchMode) {
        // Only main-search clicks are written to the click history, under the current tab.
        if (isMainSearchMode) {
            ClickBehaviorRecorder.getInstance().recordClickBehavior(
                    getModel().getScopeDatasource().getTab(),
                    searchAuctionDO.itemId,
                    String.valueOf(System.currentTimeMillis()));
        }
        searchAuctionDO.isClicked = true;
        int textColor = context.getResources().getColor(R.color.list_item_click_title_color);
        if (mTitle != null) {
            mTitle.setTextColor(textColor);
        }
        if (mShopInfoTail != null) {
            mShopInfoTail.setTextColor(textColor);
        }
        if (mShopInfoIcon != null) {
            mShopInfoIcon.setTextColor(textColor);
        }
    }

    @Override
    protected void onBind(int position, SFAuctionBaseCellBean sfAuctionBaseBean) {
        // Renders the item first; the dynamic card then fills or clears the tag container.
        render(sfAuctionBaseBean.auctionBaseBean, position, sfAuctionBaseBean.pagePos);
        if (sfAuctionBaseBean.dynamicCardBean != null) {
            renderDynamicCard(sfAuctionBaseBean.dynamicCardBean, position);
        } else {
            // Without a dynamic card the container is emptied, so a reused holder does not keep
            // the previous item's tag.
            mRealTimeTagContainer.removeAllViews();
        }
    }

    private void renderDynamicCard(DynamicCardBean dynamicCardBean, int position) {
        // Builds the tag view with this holder as its container and puts it in place of any
        // earlier view.
        View view = RealTimeTagRenderUtil.renderWeex(this, getActivity(), dynamicCardBean, position);
        mRealTimeTagContainer.removeAllViews();
        mRealTimeTagContainer.addView(view);
        // The card grows in from zero height over 300 ms only the first time; clearing the flag on
        // the bean stops a rebind of the same item from playing it again.
        if (dynamicCardBean.firstRender) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1);
            scaleAnimation.setDuration(300);
            view.startAnimation(scaleAnimation);
            dynamicCardBean.firstRender = false;
        }
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    public AuctionBaseBean getBean() {
        return mBean;
    }

    @Override
    public ListStyle getContainerListStyle() {
        // Gives the real-time tag renderer this cell's list style.
        return getListStyle();
    }

    public void clearTag() {
        // Clears any tag card; the null check lets this run even if the container view was not
        // found.
        if (mRealTimeTagContainer != null) {
            mRealTimeTagContainer.removeAllViews();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only the first layout with a width is stored; if right minus left is 0 the field stays 0
        // and the next layout change tries again.
        if (mShopInfoLineWidth <= 0) {
            SearchLog.Logd(LOG_TAG, "adapt shop by layout");
            mShopInfoLineWidth = right - left;
            adaptShopInfoWidth(mShopInfoLineWidth);
        }
    }
}
