/*
 * Renders one auction item cell in the search result list and handles its taps, long presses and
 * button clicks. onBind hands the cell bean's auction data to render. render stores the data and
 * position in mBean and mPosition, then fills the picture, corner icon, title, decision info, shop
 * line, sales, price and icon rows, and picks between the add-cart and more buttons. Every touch
 * on the item goes to a GestureDetector, which opens the item on a single tap or posts a
 * long-press event. The shop line's width is taken from its first layout change and cached; after
 * that, the shop text is narrowed at most once per render so the tail and arrow still fit.
 */
package com.taobao.search.sf.widgets.list.listcell.industryauction;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.RadiusBackgroundSpan;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.common.util.ClickBehaviorRecorder;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.jarvis.SearchUserBehaviorRecorder;
import com.taobao.search.mmd.component.AuctionPriceDisplayHelper;
import com.taobao.search.mmd.component.AuctionSaleDisplayHelper;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.uikit.PriceView;
import com.taobao.search.mmd.uikit.iconlist.IconListView;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.mmd.util.TextMeasureUtil;
import com.taobao.search.mmd.viewholder.helper.AuctionPicRenderHelper;
import com.taobao.search.mmd.viewholder.helper.AuctionTitleRenderHelper;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.realtimetag.IRealTimeTagContainer;
import com.taobao.search.sf.util.SFSearchAddCartUtil;
import com.taobao.search.sf.widgets.list.layer.longpress.event.LongPressEvent;
import com.taobao.search.sf.widgets.list.layer.rate.event.AuctionRatesEvent;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class IndustryAuctionCellWidget extends WidgetViewHolder<SFAuctionBaseCellBean, CommonModelAdapter>
        implements View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener, IRealTimeTagContainer {

    /**
     * Used in this class's log calls and returned by getLogTag.
     */
    private static final String LOG_TAG = "IndustryListCell";

    /**
     * Passed to JumpModule.shopInfoClickAndJump when the shop line is clicked.
     */
    private static final String SHOP_CLICK_SPM = "a2141.7631557.card.1";

    private SearchUrlImageView mAuctionPic;

    private TextView mTitle;
    private TextView mDecisionInfo;
    private ImageView mCornerIcon;
    public PriceView mPriceView;

    private TextView mShopInfo;
    private TextView mShopInfoTail;
    private TIconFontTextView mShopInfoIcon;
    private View mShopDiscountIcon;
    /**
     * Captured in initViews before any recolouring, so renderShopInfo can restore them when a
     * reused cell shows an item that hasn't been clicked.
     */
    private ColorStateList mShopInfoTailDefaultColor;
    private ColorStateList mShopInfoIconDefaultColor;

    private IconListView mIconListView;

    private View mAddCartButton;
    private View mMoreFuncBtn;

    /**
     * Set only by render. The click and gesture handlers check mBean for null because they can
     * fire before the first render.
     */
    private AuctionBaseBean mBean;
    private int mPosition;

    /**
     * Built in bindListener; onTouch feeds it every touch event on the item.
     */
    private GestureDetector mAction;

    private View mShopInfoLine;

    /**
     * Zero until the shop line's first layout change. onLayoutChange sets it only while it is not
     * positive, so the first positive width is kept for the life of this holder.
     */
    private int mShopInfoLineWidth;

    /**
     * Reset to false by each render and set to true by adaptShopInfoWidth, which limits the width
     * adjustment to once per bind.
     */
    private boolean mIsShopInfoLineAdapted;

    private ViewGroup mRealTimeTagContainer;
    private View mRealTimeTagView;

    public IndustryAuctionCellWidget(int layoutRes, @NonNull Activity activity, @NonNull IWidgetHolder parent,
                              ViewGroup vg, @NonNull ListStyle style, int boundsWidth, CommonModelAdapter commonModelAdapter) {
        // The view is inflated without attaching it to vg. initViews must run before bindListener,
        // because bindListener uses the views that initViews looks up.
        super(LayoutInflater.from(activity).inflate(layoutRes, vg, false), activity, parent, style, boundsWidth, commonModelAdapter);
        initViews();
        bindListener();

    }

    private void initViews() {
        mAuctionPic = itemView.findViewById(R.id.goodsimage);
        mTitle = itemView.findViewById(R.id.title);

        mDecisionInfo = itemView.findViewById(R.id.decision_info);

        mCornerIcon = itemView.findViewById(R.id.corner_icon);

        mPriceView = itemView.findViewById(R.id.priceBlock);

        mMoreFuncBtn = itemView.findViewById(R.id.more_func_btn);
        mAddCartButton = itemView.findViewById(R.id.add_cart_btn);

        mIconListView = itemView.findViewById(R.id.icon_list_row);

        mShopInfoLine = itemView.findViewById(R.id.shop_info_line);
        // Registers this holder so onLayoutChange can capture the line's width once it is laid
        // out.
        mShopInfoLine.addOnLayoutChangeListener(this);

        mShopInfo = itemView.findViewById(R.id.shop_info);
        mShopInfoTail = itemView.findViewById(R.id.shop_info_tail);
        mShopInfoIcon = itemView.findViewById(R.id.shop_info_icon);
        mShopDiscountIcon = itemView.findViewById(R.id.notification_icon);
        mShopInfoTailDefaultColor = mShopInfoTail.getTextColors();
        mShopInfoIconDefaultColor = mShopInfoIcon.getTextColors();

        mRealTimeTagContainer = itemView.findViewById(R.id.realtime_tag_container);

    }

    private void bindListener() {
        mAddCartButton.setOnClickListener(this);
        mMoreFuncBtn.setOnClickListener(this);

        // The anonymous listener reads mBean and mPosition when a gesture fires, not when it is
        // created, so it always acts on the most recently rendered item.
        mAction = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A negative position skips the jump. Otherwise the click is recorded and the
                // title, tail and icon are recoloured before navigation.
                if(mBean != null && mPosition >= 0){
                    //store click history
                    storeClickItemAndChangeColor(getActivity(), mBean, true);
                    //self click
                    JumpModule.auctionClickAndJump(mActivity,
                            mPosition,
                            mBean, getModel().getScopeDatasource().getKeyword(),
                            com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()), IndustryAuctionCellWidget.this, getModel().getScopeDatasource());
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // onSimilarSameClick is tested last and jumps as a side effect. With touch true
                // and disable false, a non-empty similarSameUrl opens that page and no long-press
                // event is posted. If touch is false, neither happens.
                if (mBean != null && mBean.touch && !mBean.disable && !onSimilarSameClick(mBean)) {
                    postScopeEvent(LongPressEvent.MainSearchLongPress.create(mBean, (ViewGroup) itemView, true), "childPageWidget");
                    ArrayMap<String, String> param = new ArrayMap<>();
                    param.put("item_id", mBean.itemId);
                    param.put("keyword", getModel().getScopeDatasource().getKeyword());
                    RainbowUTUtil.ctrlClicked("longpress", param);
                    super.onLongPress(e);
                }

            }
        });
        // The item's touch listener is this holder; see onTouch for how it consumes events.
        itemView.setOnTouchListener(this);

        if(mShopInfoLine != null){
            mShopInfoLine.setOnClickListener(this);
        }

    }


    /**
     * pagePos is received from onBind. A null bean is logged and the cell keeps whatever it showed
     * before.
     */
    public void render(AuctionBaseBean bean, int position, int pagePos) {
        if (bean == null) {
            SearchLog.Loge(LOG_TAG,"render: bean is null");
            return;
        }

        // Clearing the flag lets adaptShopInfoWidth resize again for the new item's text.
        mIsShopInfoLineAdapted = false;
        mBean = bean;
        mPosition = position;

        //render auction picture
        AuctionPicRenderHelper.renderAuctionPic(mAuctionPic, bean, com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()));

        //render Corner icon
        AuctionPicRenderHelper.renderCornerIcon(mCornerIcon, bean);

        //render title
        AuctionTitleRenderHelper.renderTitle(mTitle, bean, com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()));

        //render decisionInfo
        try {
            // Any failure while building the decision info hides it. INVISIBLE keeps its space, so
            // the rows below don't shift.
            renderDecisionInfo(bean);
        } catch (Throwable e) {
            mDecisionInfo.setVisibility(View.INVISIBLE);
            SearchLog.Loge(LOG_TAG,"渲染决策信息失败");
        }

        //render shopInfo
        renderShopInfo(bean);

        //render sold info
        renderSoldCount(bean);

        //render price Block
        renderPriceBlock(bean);

        //render icon list
        renderIconList(bean);

        // Add-cart support takes precedence. Otherwise the more button shows only when more is
        // true and disable is false; for example, more=true with disable=true leaves it GONE.
        if (getModel().getScopeDatasource().isAddCartSupported()) {
            mAddCartButton.setVisibility(View.VISIBLE);
            mMoreFuncBtn.setVisibility(View.GONE);
        } else {
            //render more Func button
            if (mBean.more) {
                mMoreFuncBtn.setVisibility(View.VISIBLE);
            } else {
                mMoreFuncBtn.setVisibility(View.GONE);
            }
            if (mBean.disable) {
                mMoreFuncBtn.setVisibility(View.GONE);
            }

            mAddCartButton.setVisibility(View.GONE);
        }


        // Only the first cell registers the pre-draw hook.
        if (position == 0) {
            notifyFirstCellPreDraw(itemView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Appearance and disappearance are reported only when bound data exists. A null model
        // passes a null data source instead of failing.
        if (getData() != null) {
            SearchUserBehaviorRecorder.recordItemAppear(getData().auctionBaseBean, getDataPosition(), getModel() == null ? null : getModel().getScopeDatasource(), itemView);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        if (getData() != null) {
            SearchUserBehaviorRecorder.recordItemDisappear(getData().auctionBaseBean, itemView);
        }
    }

    /**
     * A shop discount text takes precedence over the summary tips and is shown in a pink colour.
     * Otherwise each tip gets its own RadiusBackgroundSpan plus a trailing space, so ["a","b"]
     * becomes "a b " with two spans. A null or empty tip list leaves the view INVISIBLE.
     */
    private void renderDecisionInfo(AuctionBaseBean auction) {
        if (!TextUtils.isEmpty(auction.shopDiscountInfo)) {
            mShopDiscountIcon.setVisibility(View.VISIBLE);
            mDecisionInfo.setVisibility(View.VISIBLE);
            mDecisionInfo.setTextColor(Color.parseColor("#ff0062"));
            mDecisionInfo.setText(auction.shopDiscountInfo);
        } else {
            mShopDiscountIcon.setVisibility(View.GONE);
            mDecisionInfo.setTextColor(Color.parseColor("#666666"));
            if (auction.summaryTipList == null || auction.summaryTipList.size() == 0) {
                mDecisionInfo.setVisibility(View.INVISIBLE);
            } else {
                SpannableStringBuilder decisionInfoBuilder = new SpannableStringBuilder();
                for (String tip : auction.summaryTipList) {
                    SpannableString spannableTip = new SpannableString(tip);
                    spannableTip.setSpan(new RadiusBackgroundSpan(),
                            0,
                            spannableTip.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    decisionInfoBuilder.append(spannableTip).append(" ");
                }
                mDecisionInfo.setText(decisionInfoBuilder);
                mDecisionInfo.setVisibility(View.VISIBLE);
            }
        }
    }




    /**
     * Shop entries are joined with single spaces, so ["x","y"] gives "x y". The tail gets a
     * leading space only when that joined text is non-empty; for example, the tail "z" becomes "
     * z". An empty or null list hides the shop text.
     */
    private void renderShopInfo(AuctionBaseBean auction) {
        StringBuilder shopInfoBuilder = new StringBuilder();
        if (auction.shopInfoList == null || auction.shopInfoList.size() <= 0) {
            mShopInfo.setText("");
            mShopInfo.setVisibility(View.GONE);
        } else {
            for (String shopInfo : auction.shopInfoList) {
                if (shopInfoBuilder.length() > 0) {
                    shopInfoBuilder.append(" ");
                }
                shopInfoBuilder.append(shopInfo);
            }
            mShopInfo.setText(shopInfoBuilder.toString());
            mShopInfo.setVisibility(View.VISIBLE);
        }


        if (TextUtils.isEmpty(auction.shopInfoTail)) {
            mShopInfoTail.setText("");
            mShopInfoTail.setVisibility(View.GONE);
        } else {
            StringBuilder tailBuilder = new StringBuilder();
            if (shopInfoBuilder.length() > 0) {
                tailBuilder.append(" ");
            }
            tailBuilder.append(auction.shopInfoTail);
            mShopInfoTail.setText(tailBuilder.toString());
            mShopInfoTail.setVisibility(View.VISIBLE);
        }

        // The clicked colour is applied to the tail and icon only; unclicked items get the colours
        // captured in initViews back, because views are reused.
        if (auction.isClicked) {
            int color = getActivity().getResources().getColor(R.color.list_item_click_title_color);
            mShopInfoTail.setTextColor(color);
            mShopInfoIcon.setTextColor(color);
        } else {
            mShopInfoTail.setTextColor(mShopInfoTailDefaultColor);
            mShopInfoIcon.setTextColor(mShopInfoIconDefaultColor);
        }

        // Has no effect until onLayoutChange has cached a positive line width.
        adaptShopInfoWidth(mShopInfoLineWidth);
    }

    private void adaptShopInfoWidth(int shopInfoLineWidth) {
        if (!SearchOrangeUtil.isAdaptShopInfoDisabled()
                && mShopInfoLineWidth > 0
                && !mIsShopInfoLineAdapted) {

            mIsShopInfoLineAdapted = true;
            SearchLog.Logd(LOG_TAG, "adapt shop info width: " + mPosition);

            // Zero measure specs mean UNSPECIFIED with size 0, so the child views report their
            // natural widths.
            mShopInfoLine.measure(0, 0);

            int tailWidth = mShopInfoTail.getMeasuredWidth();
            int arrowWidth = mShopInfoIcon.getMeasuredWidth();

            int maxRemainWidth = shopInfoLineWidth - tailWidth - arrowWidth;
            int shopInfoWidth = TextMeasureUtil.measureText(mShopInfo);

            ViewGroup.LayoutParams lp = mShopInfo.getLayoutParams();

            if (shopInfoWidth > maxRemainWidth
                    || shopInfoWidth < 0) {
                lp.width = maxRemainWidth;
            } else {
                lp.width = shopInfoWidth;
            }

            mShopInfo.setLayoutParams(lp);
        }



    }

    /**
     * Adds a one-shot pre-draw listener. It removes itself on the first call and returns true, so
     * that frame still draws.
     */
    private void notifyFirstCellPreDraw(final View itemView) {
        ViewTreeObserver viewTreeObserver = itemView.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {

        // Each branch ignores clicks that arrive before a bean has been rendered.
        if (v == mAddCartButton) {
            if (mBean != null) {
                SFSearchAddCartUtil.getInstance().addCart(mBean.itemId, getModel().getScopeDatasource(), true, mBean, getActivity());
            }
        } else if (v == mMoreFuncBtn) {
            // When the item has a similar-same URL, the click opens that page instead of posting
            // the rates event.
            if (mBean != null && !onSimilarSameClick(mBean)) {
                postScopeEvent(AuctionRatesEvent.ShowAuctionRates.create(mBean, (ViewGroup) itemView, mPosition), "childPageWidget");
            }
        } else if (v == mShopInfoLine) {
            if (mBean != null) {
                JumpModule.shopInfoClickAndJump(mActivity, mBean, getModel().getScopeDatasource().getKeyword(), SHOP_CLICK_SPM, mPosition);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns true, so the item consumes the whole touch sequence and the
        // GestureDetector sees every event from down to up.
        if (mAction != null) {
            mAction.onTouchEvent(event);
        }
        return true;
    }

    /**
     * LIST uses the plain price block; every other style gets the waterfall variant.
     */
    private void renderPriceBlock(AuctionBaseBean auction) {
        if (getListStyle() == ListStyle.LIST) {
            displayListPriceBlock(auction);
        } else {
            displayWaterfallPriceBlock(auction);
        }
    }

    /**
     * Opens the similar-same page as a side effect when the URL is non-empty, and returns true so
     * the caller skips its own action.
     */
    private boolean onSimilarSameClick(AuctionBaseBean bean) {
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

    protected void displayListPriceBlock(AuctionBaseBean dataObject) {
        AuctionPriceDisplayHelper.displayPriceBlock(dataObject, mPriceView);
    }

    protected void displayWaterfallPriceBlock(AuctionBaseBean dataObject) {
        AuctionPriceDisplayHelper.displayPriceBlock(dataObject, mPriceView);
        // In waterfall style, a price string longer than 11 characters (12, for example) hides the
        // sales figure. This works because render calls renderSoldCount before renderPriceBlock.
        if (dataObject.price.length() > 11) {
            AuctionSaleDisplayHelper.hideSale(mPriceView);
        }
    }

    protected void renderSoldCount(AuctionBaseBean data) {
        AuctionSaleDisplayHelper.displaySale(mPriceView, data);
    }

    /**
     * Only main-search clicks are recorded, with the tab, item id and current time in milliseconds
     * as a string. Setting isClicked makes later renders of this bean restore the clicked colours
     * in renderShopInfo.
     */
    protected void storeClickItemAndChangeColor(Context context, AuctionBaseBean searchAuctionDO, boolean mainSearch) {
        if (mainSearch) {
            ClickBehaviorRecorder.getInstance().recordClickBehavior(getModel().getScopeDatasource().getTab(), searchAuctionDO.itemId, String.valueOf(System.currentTimeMillis()));
        }
        searchAuctionDO.isClicked = true;
        //修改被点击后的状态样式
        int color = context.getResources().getColor(R.color.list_item_click_title_color);
        if (mTitle != null) {
            mTitle.setTextColor(color);
        }
        if (mShopInfoTail != null) {
            mShopInfoTail.setTextColor(color);
        }
        if (mShopInfoIcon != null) {
            mShopInfoIcon.setTextColor(color);
        }
    }

    /**
     * Unpacks the cell bean; render receives its auction data, the data position and pagePos.
     */
    @Override
    protected void onBind(int dataPos, SFAuctionBaseCellBean data) {
        render(data.auctionBaseBean, dataPos, data.pagePos);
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
        return getListStyle();
    }

    /**
     * Removes every real-time tag view currently attached to the container.
     */
    public void clearTag() {
        if (mRealTimeTagContainer != null) {
            mRealTimeTagContainer.removeAllViews();
        }
    }

    /**
     * Captures the width only while none is cached. For example, left 16 and right 316 store 300,
     * and the shop text is then adapted straight away.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if(mShopInfoLineWidth <= 0){
            SearchLog.Logd(LOG_TAG, "adapt shop by layout");
            mShopInfoLineWidth = right - left;
            adaptShopInfoWidth(mShopInfoLineWidth);
        }
    }
}
