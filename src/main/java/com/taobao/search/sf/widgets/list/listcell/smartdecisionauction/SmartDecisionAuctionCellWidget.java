/*
 * Renders one smart-decision auction card in the search list and handles its touches and clicks.
 * onBind calls render, which reads the auction bean inside the cell bean. render fills the
 * picture, an AI layout area whose template is looked up in the total search result by the bean's
 * template key, then the title, tips, shop line, sales, price and icons. After that it saves the
 * bean and position for the handlers to use. Touches on the whole card go through a
 * GestureDetector: a tap records the click, recolours text and jumps, and a long press posts an
 * event. Add-cart, more and shop-line taps go through onClick, and a dynamic card fills the
 * real-time container or the container is emptied.
 */
package com.taobao.search.sf.widgets.list.listcell.smartdecisionauction;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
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
import com.taobao.search.jarvis.bean.DynamicCardBean;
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
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.realtimetag.IRealTimeTagContainer;
import com.taobao.search.sf.realtimetag.RealTimeTagRenderUtil;
import com.taobao.search.sf.util.SFSearchAddCartUtil;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.search.sf.widgets.list.layer.longpress.event.LongPressEvent;
import com.taobao.search.sf.widgets.list.layer.rate.event.AuctionRatesEvent;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.List;

public class SmartDecisionAuctionCellWidget extends WidgetViewHolder<SmartDecisionAuctionBean, CommonModelAdapter>
        implements View.OnClickListener, View.OnTouchListener, IRealTimeTagContainer {
    /**
     * Tag for error logs from this widget, also returned by getLogTag.
     */
    private static final String LOG_TAG = "IndustryAuctionCellWidget";
    /**
     * Tracking spm passed with every shop-line jump.
     */
    private static final String SHOP_CLICK_SPM = "a2141.7631557.card.1";
    /**
     * Read once at class load; adaptShopInfoWidth subtracts the picture width, margins, arrow and
     * tail from it to bound the shop text.
     */
    private static final int SCREEN_WIDTH = ScreenAdaptUtil.getScreenWidth();
    private static final int PIC_WIDTH = SearchDensityUtil.dip2px(140);
    private static final int MARGIN_LEFT = SearchDensityUtil.dip2px(12);
    private static final int MARGIN_RIGHT = SearchDensityUtil.dip2px(50);
    private static final int MARGIN_MIDDLE = SearchDensityUtil.dip2px(0);
    private static final int ARROW_WIDTH = SearchDensityUtil.dip2px(11);
    /**
     * Auction bean from the last successful render; null until then, and every tap, long-press and
     * click handler checks it before acting.
     */
    private AuctionBaseBean mBean;
    /**
     * List position from the last render, passed to jumps and the rates event.
     */
    private int mPosition;
    /**
     * Built in bindListener and fed every touch by onTouch; it turns them into tap and long-press
     * callbacks.
     */
    private GestureDetector mAction;
    private ViewGroup mRealTimeTagContainer;
    private View mRealTimeTagView;
    // 底部tips
    private SummaryTipsView mSummaryTipsView;
    // 商品主图
    private SearchUrlImageView mAuctionPic;
    // 个性化标题布局
    private SmartDecisionView mSmartDecisionView;
    //标题
    private TextView mTitle;
    // 角标
    private ImageView mCornerIcon;
    // 更多按钮
    private View mMoreFuncBtn;
    // 加购按钮
    private View mAddCartButton;
    // icon list
    private IconListView mIconListView;
    private View mShopInfoLine;
    private TextView mShopInfo;
    private TextView mShopInfoTail;
    private TIconFontTextView mShopInfoIcon;
    /**
     * Colours captured from the freshly inflated layout, so renderShopInfoColor can restore them
     * when a recycled view shows an unclicked item after a clicked one.
     */
    private ColorStateList mShopInfoTailDefaultColor;
    private ColorStateList mShopInfoIconDefaultColor;
    // 购买区域
    public PriceView mPriceView;

    public SmartDecisionAuctionCellWidget(int layoutRes, @NonNull Activity activity, @NonNull IWidgetHolder parent,
            ViewGroup vg, @NonNull ListStyle style, int boundsWidth, CommonModelAdapter commonModelAdapter) {
        // The layout is inflated with vg only for layout params and is not attached to it.
        super(LayoutInflater.from(activity).inflate(layoutRes, vg, false),
                activity, parent, style, boundsWidth, commonModelAdapter);
        // Views must be found before bindListener runs, because it sets listeners on the add-cart
        // and more buttons without null checks.
        initViews();
        bindListener();
    }

    private void initViews() {
        mAuctionPic = (SearchUrlImageView) itemView.findViewById(R.id.goodsimage);
        mSmartDecisionView = (SmartDecisionView) itemView.findViewById(R.id.smart_decision_view);

        mTitle = (TextView) itemView.findViewById(R.id.title);
        mCornerIcon = (ImageView) itemView.findViewById(R.id.corner_icon);
        mPriceView = (PriceView) itemView.findViewById(R.id.priceBlock);
        mMoreFuncBtn = itemView.findViewById(R.id.more_func_btn);
        mAddCartButton = itemView.findViewById(R.id.add_cart_btn);
        mIconListView = (IconListView) itemView.findViewById(R.id.icon_list_row);

        mShopInfoLine = itemView.findViewById(R.id.shop_info_line);
        mShopInfo = (TextView) itemView.findViewById(R.id.shop_info);
        mShopInfoTail = (TextView) itemView.findViewById(R.id.shop_info_tail);
        mShopInfoIcon = (TIconFontTextView) itemView.findViewById(R.id.shop_info_icon);
        // Default colours are read here, before any render or click can recolour these views.
        mShopInfoTailDefaultColor = mShopInfoTail != null ? mShopInfoTail.getTextColors() : null;
        mShopInfoIconDefaultColor = mShopInfoIcon != null ? mShopInfoIcon.getTextColors() : null;

        mRealTimeTagContainer = (ViewGroup) itemView.findViewById(R.id.realtime_tag_container);
        mSummaryTipsView = (SummaryTipsView) itemView.findViewById(R.id.tv_summary_tips);
    }


    private void bindListener() {
        mAddCartButton.setOnClickListener(this);
        mMoreFuncBtn.setOnClickListener(this);

        mAction = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Tap does nothing until render has stored a bean; the position check also skips
                // negative positions.
                if (mBean != null && mPosition >= 0) {
                    storeClickItemAndChangeColor(getActivity(), mBean, true);
                    JumpModule.auctionClickAndJump(mActivity, mPosition, mBean, getModel().getScopeDatasource().getKeyword(),
                            com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()),
                            SmartDecisionAuctionCellWidget.this, getModel().getScopeDatasource());
                    // Both branches return the base class result, which does not report the tap as
                    // consumed.
                    return super.onSingleTapUp(e);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long press only acts when the bean allows touch; the event carries the card view
                // and goes to the child page widget scope, then a longpress hit with item id and
                // keyword is tracked.
                if (mBean != null && mBean.touch) {
                    postScopeEvent(LongPressEvent.MainSearchLongPress.create(mBean, (ViewGroup) itemView, true), "childPageWidget");
                    ArrayMap<String, String> args = new ArrayMap<>();
                    args.put("item_id", mBean.itemId);
                    args.put("keyword", getModel().getScopeDatasource().getKeyword());
                    RainbowUTUtil.ctrlClicked("longpress", args);
                    super.onLongPress(e);
                }
            }
        });
        // The whole card uses a touch listener rather than a click listener, so taps and long
        // presses are told apart by the detector.
        itemView.setOnTouchListener(this);
        if (mShopInfoLine != null) {
            // Shop line is optional in the layout, so its click listener is only set when it
            // exists.
            mShopInfoLine.setOnClickListener(this);
        }
    }

    public void render(SmartDecisionAuctionBean smartBean, int position, int pagePos) {
        // A null cell bean only logs and returns, so the views keep whatever the previous bind
        // showed.
        if (smartBean == null) {
            SearchLog.Loge(LOG_TAG, "render: bean is null");
            return;
        }
        AuctionBaseBean bean = smartBean.auctionBaseBean;
        String picUrl;
        // A null or empty wbImage falls back to picUrl; otherwise wbImage wins.
        if (!TextUtils.isEmpty(bean.wbImage)) {
            picUrl = bean.wbImage;
        } else {
            picUrl = bean.picUrl;
        }
        //主图
        mAuctionPic.setImageUrl(picUrl);
        CommonSearchResult result = getModel().getScopeDatasource().getTotalSearchResult();
        // The AI layout area is rendered only when the search result has a template map and that
        // map has an entry for this bean's template key; otherwise the smart decision view is not
        // called.
        if (result != null && result.aiLayoutTemplates != null) {
            List<AiLayoutInfo> template = result.aiLayoutTemplates.get(bean.auctionTemplateKey);
            if (template != null) {
                mSmartDecisionView.render(template, bean.smartStyleInfo);
            }
        }
        AuctionPicRenderHelper.renderCornerIcon(mCornerIcon, bean);//角标
        AuctionTitleRenderHelper.renderTitle(mTitle, bean,
                com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()));
        renderSummaryTips(bean);
        renderShopInfo(bean);
        // renderSoldCount runs before renderPriceBlock, so a long price in the waterfall branch
        // can hide the sales just shown.
        renderSoldCount(bean);
        renderPriceBlock(bean);
        renderIconList(bean);
        // Bean and position are saved only after the card is drawn, so the handlers act on the
        // item now on screen.
        mBean = bean;
        mPosition = position;
        // When the datasource supports add-cart, that button shows and more hides; otherwise
        // add-cart hides and more follows bean.more.
        if (getModel().getScopeDatasource().isAddCartSupported()) {
            mAddCartButton.setVisibility(View.VISIBLE);
            mMoreFuncBtn.setVisibility(View.GONE);
        } else {
            if (bean.more) {
                mMoreFuncBtn.setVisibility(View.VISIBLE);
            } else {
                mMoreFuncBtn.setVisibility(View.GONE);
            }
            mAddCartButton.setVisibility(View.GONE);
        }
        // Only the cell at position 0 gets the one-shot pre-draw listener.
        if (position == 0) {
            notifyFirstCellPreDraw(itemView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (getData() != null) {
            // Appear and disappear records pair with attach and detach, and are skipped when no
            // data is bound; a null model passes a null datasource.
            SearchUserBehaviorRecorder.recordItemAppear(getData().auctionBaseBean, getDataPosition(), getModel() != null ? getModel().getScopeDatasource() : null, itemView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getData() != null) {
            SearchUserBehaviorRecorder.recordItemDisappear(getData().auctionBaseBean, itemView);
        }
    }

    private void renderSummaryTips(AuctionBaseBean auction) {
        if (auction.summaryTipList == null || auction.summaryTipList.isEmpty()) {
            // INVISIBLE rather than GONE keeps the tips' space, so the card height does not change
            // with or without tips.
            mSummaryTipsView.setVisibility(View.INVISIBLE);
        } else {
            mSummaryTipsView.setSummaryTips(auction.summaryTipList);
            mSummaryTipsView.setVisibility(View.VISIBLE);
        }
    }

    private void renderShopInfo(AuctionBaseBean auction) {
        // Parts are joined with single spaces, so [a, b, c] becomes "a b c"; a null or empty list
        // clears the text and hides the view.
        if (auction.shopInfoList != null && auction.shopInfoList.size() > 0) {
            StringBuilder shopInfoBuilder = new StringBuilder();
            for (String shopInfo : auction.shopInfoList) {
                if (shopInfoBuilder.length() > 0) {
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
            // Two leading spaces set the tail apart from the shop text, and they are counted when
            // the tail is measured for width fitting.
            mShopInfoTail.setText("  " + auction.shopInfoTail);
            mShopInfoTail.setVisibility(View.VISIBLE);
        } else {
            mShopInfoTail.setText("");
            mShopInfoTail.setVisibility(View.GONE);
        }
        // Colour is applied before width fitting; any width-fitting error is only logged, so
        // render goes on.
        renderShopInfoColor(auction);
        try {
            adaptShopInfoWidth();
        } catch (Throwable e) {
            SearchLog.Loge(LOG_TAG, "适配店铺信息宽度错误");
        }
    }

    private void renderShopInfoColor(AuctionBaseBean auction) {
        // Clicked items show the click colour on the tail and icon and return early; otherwise the
        // captured defaults are restored so recycled views drop an earlier click colour.
        if (auction.isClicked) {
            int color = getActivity().getResources().getColor(R.color.list_item_click_title_color);
            mShopInfoTail.setTextColor(color);
            if (mShopInfoIcon != null) {
                mShopInfoIcon.setTextColor(color);
            }
            return;
        }
        if (mShopInfoTailDefaultColor != null) {
            mShopInfoTail.setTextColor(mShopInfoTailDefaultColor);
        }
        if (mShopInfoIcon != null && mShopInfoIconDefaultColor != null) {
            mShopInfoIcon.setTextColor(mShopInfoIconDefaultColor);
        }
    }

    /**
     * 适配店铺信息文本：当店铺信息+尾巴文案长度大于容器可容纳的长度时，原始信息omit并显示，尾巴文案全部显示；
     * 反之显示原始信息和尾巴文案
     **/
    private void adaptShopInfoWidth() {
        int shopInfoTailWidth = TextMeasureUtil.measureText(mShopInfoTail);
        // Example with screen 1080, picture 420, left 36, right 150, arrow 33, middle 0 and a 100
        // px tail: the shop text may take up to 341 px.
        int maxShopInfoWidth = SCREEN_WIDTH - PIC_WIDTH - MARGIN_LEFT - MARGIN_RIGHT - ARROW_WIDTH
                - shopInfoTailWidth - MARGIN_MIDDLE;
        int shopInfoWidth = TextMeasureUtil.measureText(mShopInfo);
        // Text that fits keeps its measured width; longer text, or a negative measurement, is
        // clamped to the maximum so the tail keeps its full width.
        if (shopInfoWidth <= maxShopInfoWidth && shopInfoWidth >= 0) {
            mShopInfo.setWidth(shopInfoWidth);
        } else {
            mShopInfo.setWidth(maxShopInfoWidth);
        }
    }

    private void notifyFirstCellPreDraw(final View itemView) {
        ViewTreeObserver vto = itemView.getViewTreeObserver();
        vto.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself on the first pre-draw and returns true, so
                        // that frame draws as normal.
                        itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each branch needs a rendered bean; add-cart sends the item id and datasource, more posts
        // a rates event with the card view and position, and the shop line jumps with
        // SHOP_CLICK_SPM.
        if (v == mAddCartButton) {
            if (mBean != null) {
                SFSearchAddCartUtil.getInstance().addCart(mBean.itemId, getModel().getScopeDatasource(), true, mBean, getActivity());
            }
        } else if (v == mMoreFuncBtn) {
            if (mBean != null) {
                postScopeEvent(
                        AuctionRatesEvent.ShowAuctionRates.create(mBean, (ViewGroup) itemView, mPosition)
                        , "childPageWidget");
            }
        } else if (v == mShopInfoLine && mBean != null) {
            JumpModule.shopInfoClickAndJump(mActivity, mBean, getModel().getScopeDatasource().getKeyword(),
                    SHOP_CLICK_SPM, mPosition);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mAction != null) {
            // Every touch is forwarded so the detector sees full down, move and up sequences.
            mAction.onTouchEvent(event);
        }
        // Returning true consumes every touch, so the item view's own touch handling is skipped
        // and clicks come only from the detector.
        return true;
    }

    private void renderPriceBlock(AuctionBaseBean auction) {
        // LIST style shows the price only; any other style also hides sales when the price is
        // long.
        if (getListStyle() == ListStyle.LIST) {
            displayListPriceBlock(auction);
        } else {
            displayWaterfallPriceBlock(auction);
        }
    }

    /**
     * 渲染图标列表
     */
    protected void renderIconList(AuctionBaseBean auction) {
        mIconListView.render(auction.listIconArray);
    }

    /**
     * 宝贝价格
     */
    protected void displayListPriceBlock(AuctionBaseBean dataObject) {
        AuctionPriceDisplayHelper.displayPriceBlock(dataObject, mPriceView);
    }

    /**
     * 价格过长时，不显示销量
     */
    protected void displayWaterfallPriceBlock(AuctionBaseBean dataObject) {
        AuctionPriceDisplayHelper.displayPriceBlock(dataObject, mPriceView);
        // Prices of 12 characters or more hide the sales, e.g. "12345678.99" (11 characters) keeps
        // them and "123456789.99" hides them.
        if (dataObject.price.length() > 11) {
            AuctionSaleDisplayHelper.hideSale(mPriceView);
        }
    }

    protected void renderSoldCount(AuctionBaseBean data) {
        AuctionSaleDisplayHelper.displaySale(mPriceView, data);
    }

    protected void storeClickItemAndChangeColor(Context ctx, AuctionBaseBean searchAuctionDO, boolean isMainSearchMode) {
        // In main search mode the click is stored with the tab, item id and current time in
        // milliseconds.
        if (isMainSearchMode) {
            ClickBehaviorRecorder.getInstance().recordClickBehavior(getModel().getScopeDatasource().getTab(),
                    searchAuctionDO.itemId,
                    String.valueOf(System.currentTimeMillis()));
        }
        // Marks the bean clicked, so later renders of it keep the click colour through
        // renderShopInfoColor.
        searchAuctionDO.isClicked = true;
        // 修改文字颜色
        int color = ctx.getResources().getColor(R.color.list_item_click_title_color);
        // Each target view is null-checked before it is recoloured.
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

    @Override
    protected void onBind(int position, SmartDecisionAuctionBean sfAuctionBaseBean) {
        // render runs first; then the real-time container gets the dynamic card, or is emptied so
        // a recycled view drops the previous item's card.
        render(sfAuctionBaseBean, position, sfAuctionBaseBean.pagePos);
        if (sfAuctionBaseBean.dynamicCardBean != null) {
            renderDynamicCard(sfAuctionBaseBean.dynamicCardBean, position);
        } else {
            mRealTimeTagContainer.removeAllViews();
        }
    }

    private void renderDynamicCard(DynamicCardBean dynamicCardBean, int index) {
        View dynamicCardView = RealTimeTagRenderUtil.renderWeex(this, getActivity(), dynamicCardBean, index);
        // The container is cleared before adding, so it holds only this card.
        mRealTimeTagContainer.removeAllViews();
        mRealTimeTagContainer.addView(dynamicCardView);
        // The grow-in animation (vertical scale 0.3 to 1 over 300 ms) plays only on the card's
        // first render; clearing the flag stops rebinds from replaying it.
        if (dynamicCardBean.firstRender) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0.3f, 1);
            scaleAnimation.setDuration(300);
            dynamicCardView.startAnimation(scaleAnimation);
            dynamicCardBean.firstRender = false;
        }
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Null until render has stored a bean.
     */
    public AuctionBaseBean getBean() {
        return mBean;
    }

    @Override
    public ListStyle getContainerListStyle() {
        // Reports the holder's list style to callers of the real-time tag container.
        return getListStyle();
    }

    public void clearTag() {
        // Empties the real-time tag container when it exists.
        if (mRealTimeTagContainer != null) {
            mRealTimeTagContainer.removeAllViews();
        }
    }
}
