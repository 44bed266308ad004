/*
 * Binds a search-result item bean to a grid cell view. onBind calls render, which fills the base
 * cell and then adds the shop-info line, the discount or summary tips, the store distance and an
 * optional promotion icon; onBind then attaches or clears a dynamic card. Every touch on the cell
 * is routed through a GestureDetector fed by onTouch, so a tap opens the item and a long press
 * opens similar items or posts a long-press event, while button and shop-line taps reach onClick.
 * render saves the bean and position in fields that these handlers read later. The shop-info text
 * width is fitted once per render, and only after the shop line's width has been captured from a
 * layout pass.
 */
package com.taobao.search.sf.widgets.list.listcell.newindustryauction;

import android.app.Activity;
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
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.common.uikit.SummaryTipsView;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.jarvis.bean.DynamicCardBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.mmd.util.TextMeasureUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.realtimetag.RealTimeTagRenderUtil;
import com.taobao.search.sf.util.SFSearchAddCartUtil;
import com.taobao.search.sf.widgets.list.layer.longpress.event.LongPressEvent;
import com.taobao.search.sf.widgets.list.layer.rate.event.AuctionRatesEvent;
import com.taobao.search.sf.widgets.list.listcell.baseauction.BaseAuctionCellWidget;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class NewIndustryAuctionWfCellWidget extends BaseAuctionCellWidget<SFAuctionBaseCellBean>
    implements View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener {
    private static final String TAG = "NewIndustryWfCell";
    /**
     * Tracking value passed with the shop-line jump in onClick.
     */
    private static final String SHOP_CLICK_SPM = "a2141.7631557.card.1";
    /**
     * Key read from the dynamic card's weex model; only the string "true" shows the two-in-one
     * background.
     */
    private static final String TWO_IN_ONE_KEY = "2in1";

    private SearchUrlImageView mP4pIcon;
    private TextView mHighlightShopInfo;
    private TextView mShopInfo;
    private TIconFontTextView mShopInfoIcon;
    private View mShopInfoLine;
    private View mAuctionLayout;

    private TUrlImageView mShopIcon;
    /**
     * Width of the shop-info line in pixels, captured by the first onLayoutChange that sees a
     * non-positive value; zero until then, which keeps adaptShopInfoWidth from running.
     */
    private int mShopInfoLineWidth;
    /**
     * Reset to false by each render and set by adaptShopInfoWidth, so a recycled cell is fitted at
     * most once per bind.
     */
    private boolean mIsShopInfoLineAdapted;

    protected SummaryTipsView summaryTipsView;
    private LinearLayout llSummaryTipsLine;
    private LinearLayout mO2OLbsContainer;
    private TextView mTvLbsDistance;
    /**
     * Bean and position stored by render; the click, tap and long-press handlers read them, and a
     * null bean makes them do nothing.
     */
    private AuctionBaseBean mBean;
    private int mPosition;
    protected GestureDetector.SimpleOnGestureListener mGestureListener;
    /**
     * Detector fed by onTouch; it turns raw touch events into calls on mGestureListener.
     */
    private GestureDetector mAction;

    /**
     * Optional in the layout, so every use checks it for null.
     */
    @Nullable
    private View mDynamicCard2in1BgView;

    public NewIndustryAuctionWfCellWidget(View itemView,
                                          @NonNull Activity activity,
                                          @NonNull IWidgetHolder hostAdapter,
                                          ViewGroup parent,
                                          @NonNull ListStyle listStyle,
                                          int boundWidth,
                                          CommonModelAdapter commonModelAdapter) {
        super(itemView, activity, hostAdapter, listStyle, boundWidth, commonModelAdapter);
        bindListener();
    }

    public NewIndustryAuctionWfCellWidget(int layoutId,
                                          @NonNull Activity activity,
                                          @NonNull IWidgetHolder hostAdapter,
                                          ViewGroup parent,
                                          @NonNull ListStyle listStyle,
                                          int boundWidth,
                                          CommonModelAdapter commonModelAdapter) {
        // Inflates with attachToRoot false so the list can add the view to its parent itself.
        super(LayoutInflater.from(activity).inflate(layoutId, parent, false),
              activity,
              hostAdapter,
              listStyle,
              boundWidth,
              commonModelAdapter);
        bindListener();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mAuctionLayout = itemView.findViewById(R.id.auction_layout);
        mShopInfoLine = itemView.findViewById(R.id.shop_info_line);
        // The listener lets onLayoutChange record the line's width once it is first laid out.
        mShopInfoLine.addOnLayoutChangeListener(this);
        mHighlightShopInfo = (TextView) itemView.findViewById(R.id.highlight_shop_info);
        mShopInfo = (TextView) itemView.findViewById(R.id.shop_info);
        mShopInfoIcon = (TIconFontTextView) itemView.findViewById(R.id.shop_info_icon);
        llSummaryTipsLine = (LinearLayout) itemView.findViewById(R.id.ll_summary_line);
        summaryTipsView = (SummaryTipsView) itemView.findViewById(R.id.v_summary_tips);
        mO2OLbsContainer = (LinearLayout) itemView.findViewById(R.id.ll_tmall_o2o_container);
        mTvLbsDistance = (TextView) itemView.findViewById(R.id.tv_tmall_o2o_distance);
        mShopIcon = (TUrlImageView) itemView.findViewById(R.id.imv_shop_info_icon);
        mP4pIcon = (SearchUrlImageView) itemView.findViewById(R.id.imv_p4p_icon);
        mDynamicCard2in1BgView = itemView.findViewById(R.id.dynamic_card_2in1_bg);
    }

    /**
     * Uses the bean's waterfallIconArray rather than any other icon list.
     */
    @Override
    protected void renderIconList(AuctionBaseBean bean) {
        mIconListView.render(bean.waterfallIconArray);
    }

    private void bindListener() {
        addCartButton.setOnClickListener(this);
        moreFuncBtn.setOnClickListener(this);
        // Single tap opens the item only when a bean is bound and the position is not negative; in
        // either case the result comes from the default listener.
        mGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                boolean result;
                if (mBean != null && mPosition >= 0){
                    storeClickItemAndChangeColor(getActivity(), mBean, true);
                    JumpModule.auctionClickAndJump(mActivity, mPosition, mBean, getModel().getScopeDatasource().getKeyword(),
                            com.taobao.search.mmd.datasource.bean.ListStyle
                                    .convertFromSFStyle(getListStyle()),
                            NewIndustryAuctionWfCellWidget.this,
                            getModel().getScopeDatasource());
                    result = super.onSingleTapUp(e);
                }else{
                    result = super.onSingleTapUp(e);
                }
                return result;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long press does nothing for beans that are not touchable or are disabled. It
                // logs the press with the item id and keyword, then tries the similar-same page
                // and posts a long-press event only when that page was not opened.
                if (mBean != null && mBean.touch && !mBean.disable) {
                    ArrayMap<String,String> args = new ArrayMap<String, String>();
                    args.put("item_id", mBean.itemId);
                    args.put("keyword", getModel().getScopeDatasource().getKeyword());
                    RainbowUTUtil.ctrlClicked("longpress", args);
                    boolean didShowSimilarSame = onSimilarSameClick(mBean);
                    if (!didShowSimilarSame) {
                        postScopeEvent(
                                LongPressEvent
                                        .MainSearchLongPress
                                        .create(mBean,
                                                (ViewGroup) itemView, true), "childPageWidget");
                        super.onLongPress(e);
                    }
                }
            }
        };
        // Created after the listener so the detector dispatches to the instance assigned above.
        mAction = new GestureDetector(getActivity(), mGestureListener);
        // Installing this touch listener means itemView taps reach the gesture detector rather
        // than an ordinary click listener.
        itemView.setOnTouchListener(this);
        if(mShopInfoLine != null){
            mShopInfoLine.setOnClickListener(this);
        }
    }


    /**
     * 同款比价
     */
    private boolean onSimilarSameClick(AuctionBaseBean bean) {
        // Returns true only when the bean has a similar-same URL and the jump was started, which
        // lets callers skip their fallback action.
        if (!TextUtils.isEmpty(bean.similarSameUrl)) {
            ListStyle uiListStyle = getModel().getScopeDatasource().getUIListStyle();
            com.taobao.search.mmd.datasource.bean.ListStyle listStyle = com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(uiListStyle);
            JumpModule.similarSameAuctionClickAndJump(getActivity(),
                    bean, getModel().getScopeDatasource().getKeyword(),
                    "MoreSimilarSame", listStyle.getValue(), pic);
            return true;
        }
        return false;
    }

    /**
     * The base render runs first; the steps after it override parts of the view state that the
     * base may have set.
     */
    @Override
    public void render(AuctionBaseBean bean, int position, int pagePos) {
        super.render(bean, position, pagePos);
        // Clearing the flag lets the new bean's shop text be fitted again, even though the line
        // width itself is kept.
        mIsShopInfoLineAdapted = false;
        mBean = bean;
        mPosition = position;
        // Button visibility is set here only when no promotion progress is shown; otherwise the
        // buttons keep whatever state onRenderPromotionProgress left. With add-to-cart supported,
        // only the cart button shows; otherwise the more button shows when bean.more is true and
        // the bean is not disabled.
        if(!bean.promotionProgress) {
            if (getModel().getScopeDatasource().isAddCartSupported()) {
                addCartButton.setVisibility(View.VISIBLE);
                moreFuncBtn.setVisibility(View.GONE);
            } else {
                if (bean.more) {
                    moreFuncBtn.setVisibility(View.VISIBLE);
                } else {
                    moreFuncBtn.setVisibility(View.GONE);
                }
                if (mBean.disable) {
                    moreFuncBtn.setVisibility(View.GONE);
                }
                addCartButton.setVisibility(View.GONE);
            }
        }
        renderShopInfo(bean);
        renderDiscountOrSummaryTips();
        renderO2OInfo(bean);
        // A promotion icon replaces the corner icon and takes its size and offsets, in dp, from
        // the bean.
        if (!TextUtils.isEmpty(bean.p4pIconUrl)) {
            mP4pIcon.setVisibility(View.VISIBLE);
            cornerIcon.setVisibility(View.GONE);
            mP4pIcon.setImageUrl(bean.p4pIconUrl);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mP4pIcon.getLayoutParams();
            lp.width = SearchDensityUtil.dip2px(bean.p4pIconWidth);
            lp.height = SearchDensityUtil.dip2px(bean.p4pIconHeight);
            lp.leftMargin = SearchDensityUtil.dip2px(bean.p4pIconWfLeft);
            lp.topMargin = SearchDensityUtil.dip2px(bean.p4pIconWfTop);

            ViewGroup.MarginLayoutParams auctionLp = (ViewGroup.MarginLayoutParams) mAuctionLayout.getLayoutParams();
            // A negative top offset lifts the icon above the card, so the item layout is pushed
            // down by the same amount. For example, p4pIconWfTop -6 gives the icon a margin of
            // dip2px(-6) and the layout a top margin of dip2px(6).
            if(bean.p4pIconWfTop < 0){
                auctionLp.topMargin = SearchDensityUtil.dip2px(Math.abs(bean.p4pIconWfTop));
            }else{
                auctionLp.topMargin = 0;
            }

        } else {
            // The margin is reset here because a recycled cell may still carry the offset from an
            // earlier promotion-icon bean.
            mP4pIcon.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams auctionLp = (ViewGroup.MarginLayoutParams) mAuctionLayout.getLayoutParams();
            auctionLp.topMargin = 0;
        }
    }

    /**
     * Shows the store-distance row only when the bean has distance text.
     */
    private void renderO2OInfo(AuctionBaseBean bean) {
        if (!TextUtils.isEmpty(bean.newStoreDistance)) {
            mO2OLbsContainer.setVisibility(View.VISIBLE);
            mTvLbsDistance.setText(bean.newStoreDistance);
        } else {
            mO2OLbsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both action buttons while promotion progress is shown; render then leaves them alone.
     */
    @Override
    protected void onRenderPromotionProgress() {
        moreFuncBtn.setVisibility(View.GONE);
        addCartButton.setVisibility(View.GONE);
    }

    @Override
    protected void renderPostFeeAndArea(AuctionBaseBean dataObject) {
        super.renderPostFeeAndArea(dataObject);
        // The area text is cleared when it is empty, so a recycled cell does not keep the previous
        // item's area.
        if (dataObject != null) {
            if (!TextUtils.isEmpty(dataObject.area)) {
                salesArea.setText(dataObject.area);
            } else {
                salesArea.setText("");
            }
        }
    }

    /**
     * Builds the shop line from three optional parts: highlight text, plain shop text and a shop
     * icon. The line is hidden when the bean says not to show it.
     */
    private void renderShopInfo(AuctionBaseBean auction) {
        if (!auction.isShowShopInfoLine) {
            mShopInfoLine.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(auction.shopInfoColor)) {
                // An unparsable color falls back to #999999, and the icon uses the same color as
                // the text; with no color given, the icon gets the darker #666666 instead.
                int auctionShopInfoColor = ParseUtil.parseColor(auction.shopInfoColor, Color.parseColor("#999999"));
                mShopInfo.setTextColor(auctionShopInfoColor);
                mShopInfoIcon.setTextColor(auctionShopInfoColor);
            } else {
                mShopInfo.setTextColor(Color.parseColor("#999999"));
                mShopInfoIcon.setTextColor(Color.parseColor("#666666"));
            }
            StringBuilder highLightBuilder = new StringBuilder();
            // Highlight entries are joined with single spaces; for example, ["A","B"] gives "A B".
            if (auction.highlightShopInfoList != null && auction.highlightShopInfoList.size() > 0) {
                for (String info : auction.highlightShopInfoList) {
                    if (highLightBuilder.length() > 0) {
                        highLightBuilder.append(" ");
                    }
                    highLightBuilder.append(info);
                }
                mHighlightShopInfo.setText(highLightBuilder.toString());
                mHighlightShopInfo.setVisibility(View.VISIBLE);
            } else {
                mHighlightShopInfo.setText("");
                mHighlightShopInfo.setVisibility(View.GONE);
            }

            if (auction.shopInfoList != null && auction.shopInfoList.size() > 0) {
                boolean hasHighLightInfo = false;
                StringBuilder shopInfoBuilder = new StringBuilder();
                // When highlight text exists, the plain text starts with a middle dot and its
                // entries are appended with no spaces. For example, ["x","y"] gives "・xy" after a
                // highlight and "x y" without one.
                if(highLightBuilder.length() > 0){
                    shopInfoBuilder.append("\u30fb");
                    hasHighLightInfo = true;
                }
                for (String info : auction.shopInfoList) {
                    if (shopInfoBuilder.length() > 0 && !hasHighLightInfo) {
                        shopInfoBuilder.append(" ");
                    }
                    shopInfoBuilder.append(info);
                }
                mShopInfo.setText(shopInfoBuilder.toString());
                mShopInfo.setVisibility(View.VISIBLE);
            } else {
                mShopInfo.setText("");
                mShopInfo.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(auction.shopIcon)){
                mShopIcon.setVisibility(View.VISIBLE);
                mShopIcon.setImageUrl(auction.shopIcon);
            }else{
                mShopIcon.setVisibility(View.GONE);
            }

            mShopInfoLine.setVisibility(View.VISIBLE);
            // Fits the text now if the line width is already known; otherwise onLayoutChange does
            // it after layout.
            adaptShopInfoWidth(mShopInfoLineWidth);
        }
    }

    /**
     * Caps the plain shop text so that it shares the line with the highlight text, the font icon
     * and the shop image. Everything is skipped when the remote switch disables the feature.
     */
    private void adaptShopInfoWidth(int shopInfoLineWidth) {
        if(!SearchOrangeUtil.isAdaptShopInfoDisabled()){
            // The flag is set before measuring, so this body runs at most once between two
            // renders.
            if(mShopInfoLineWidth > 0 && !mIsShopInfoLineAdapted){
                mIsShopInfoLineAdapted = true;
                SearchLog.Logd(TAG, "adapt shop info width: " + mPosition);
                // Passing 0 for both specs measures each child at its natural size, with no bound.
                mShopInfoLine.measure(0,0);
                int highLightWidht = 0;
                if(mHighlightShopInfo.getVisibility() == View.VISIBLE) {
                    highLightWidht = mHighlightShopInfo.getMeasuredWidth();
                }
                int shopInfoIconWidth = mShopInfoIcon.getMeasuredWidth();
                int shopIconWidth = 0;
                if(mShopIcon.getVisibility() == View.VISIBLE){
                    // The shop image is counted as a fixed 18dp rather than by its measured width.
                    shopIconWidth = SearchDensityUtil.dip2px(18);
                }
                // For example, a 300px line with an 80px highlight, a 20px font icon and a 36px
                // shop image (18dp at density 2) leaves a maximum of 164px.
                int maxShopInfoWidth = shopInfoLineWidth - highLightWidht - shopInfoIconWidth - shopIconWidth;
                int shopInfoWidth = TextMeasureUtil.measureText(mShopInfo);
                ViewGroup.LayoutParams lp = mShopInfo.getLayoutParams();
                // Text wider than the room left, or a negative measurement, is capped at the
                // maximum: 200px becomes 164px. Narrower text keeps its own width, so 120px stays
                // 120px.
                if(shopInfoWidth > maxShopInfoWidth || shopInfoWidth < 0){
                    lp.width = maxShopInfoWidth;
                }else{
                    lp.width = shopInfoWidth;
                }
                mShopInfo.setLayoutParams(lp);
            }
        }
    }

    /**
     * Handles the three click targets registered in bindListener: add to cart, the more button and
     * the shop-info line. Each one does nothing when no bean is bound.
     */
    @Override
    public void onClick(View view) {
        if(view == addCartButton){
            if(mBean!=null){
                SFSearchAddCartUtil.getInstance().addCart(mBean.itemId, getModel().getScopeDatasource(), true, mBean, getActivity());
            }
        }else if(view == moreFuncBtn){
            if(mBean!=null){
                ArrayMap<String,String> args = new ArrayMap<String, String>();
                // The keyword here comes from the current datasource, while the other handlers
                // read it from the scope datasource.
                args.put("keyword", getModel().getCurrentDatasource().getKeyword());
                args.put("item_id", mBean.itemId);
                args.put("search_action", "passive");
                RainbowUTUtil.ctrlClicked("More", args);
                // The more button prefers the similar-same page and falls back to posting an event
                // that shows the item's rates.
                boolean didShowSimilarSame = onSimilarSameClick(mBean);
                if (!didShowSimilarSame) {
                    postScopeEvent(
                            AuctionRatesEvent
                                    .ShowAuctionRates
                                    .create(mBean,
                                            (ViewGroup) itemView, mRenderPosition), "childPageWidget");
                }
            }
        }else if(view == mShopInfoLine){
            if(mBean != null) {
                JumpModule.shopInfoClickAndJump(mActivity, mBean,
                        getModel().getScopeDatasource().getKeyword(), SHOP_CLICK_SPM, mPosition);
            }
        }
    }

    /**
     * Always returns true, so itemView consumes every touch and taps are handled only through the
     * gesture detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mAction != null) {
            mAction.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Renders the item first, then the dynamic card. For a bean without a card, the container and
     * the two-in-one background are cleared so a recycled cell does not show another item's card.
     */
    @Override
    protected void onBind(int position, SFAuctionBaseCellBean sfAuctionBaseCellBean) {
        render(sfAuctionBaseCellBean.auctionBaseBean, position, sfAuctionBaseCellBean.pagePos);
        if (sfAuctionBaseCellBean.dynamicCardBean != null) {
            renderDynamicCard(sfAuctionBaseCellBean.dynamicCardBean, position);
        } else {
            mRealTimeTagContainer.removeAllViews();
            if (mDynamicCard2in1BgView != null) {
                mDynamicCard2in1BgView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the card view with the real-time tag renderer and puts it into the container in place
     * of any earlier content.
     */
    private void renderDynamicCard(DynamicCardBean dynamicCardBean, int renderPosition) {
        View realTimeTagWxView = RealTimeTagRenderUtil.renderWeex(this, getActivity(), dynamicCardBean, renderPosition);
        mRealTimeTagContainer.removeAllViews();
        mRealTimeTagContainer.addView(realTimeTagWxView);
        // 第一次展示执行缩放动画
        if (dynamicCardBean.firstRender) {
            // Scales Y from 0 to full height with the default top-left pivot, so the card grows
            // downward over 500 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1);
            scaleAnimation.setDuration(500);
            realTimeTagWxView.startAnimation(scaleAnimation);
            // Clearing the flag on the bean stops the animation from replaying when the same bean
            // is bound again.
            dynamicCardBean.firstRender = false;
        }
        if (mDynamicCard2in1BgView != null) {
            // The background is shown only when the card model holds the exact string "true" under
            // the two-in-one key.
            boolean twoIn1 = TextUtils.equals(
                    dynamicCardBean.mWeexCellBean.mWeexBean.model.getString(TWO_IN_ONE_KEY), "true");
            if (twoIn1) {
                mDynamicCard2in1BgView.setVisibility(View.VISIBLE);
            } else {
                mDynamicCard2in1BgView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    public AuctionBaseBean getBean(){
        return mBean;
    }

    /**
     * Records the shop line's width once; later layouts keep the first width, and a later render
     * refits the text against it.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if(mShopInfoLineWidth <= 0){
            SearchLog.Logd(TAG, "adapt shop by layout");
            mShopInfoLineWidth = right - left;
            adaptShopInfoWidth(mShopInfoLineWidth);
        }
    }

    /**
     * 渲染下方描述信息
     */
    private void renderDiscountOrSummaryTips() {
        // The row is hidden first, so it stays hidden when no bean is bound.
        llSummaryTipsLine.setVisibility(View.GONE);
        if (mBean != null) {
            // Shop discount text takes precedence over summary tips; when neither is present, the
            // row stays hidden.
            if (!TextUtils.isEmpty(mBean.shopDiscountInfo)) {
                llSummaryTipsLine.setVisibility(View.VISIBLE);
                shopDiscountIcon.setVisibility(View.VISIBLE);
                wfShopDiscountText.setVisibility(View.VISIBLE);
                summaryTipsView.setVisibility(View.GONE);
                wfShopDiscountText.setText(mBean.shopDiscountInfo);
            } else if (mBean.summaryTipList != null && !mBean.summaryTipList.isEmpty()) {
                llSummaryTipsLine.setVisibility(View.VISIBLE);
                shopDiscountIcon.setVisibility(View.GONE);
                wfShopDiscountText.setVisibility(View.GONE);
                summaryTipsView.setVisibility(View.VISIBLE);
                summaryTipsView.setSummaryTips(mBean.summaryTipList);
            } else {
                llSummaryTipsLine.setVisibility(View.GONE);
            }
        }
    }
}
