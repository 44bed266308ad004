/*
 * Renders one item in the main search result list on top of the base auction cell. Every touch on
 * the card goes through a GestureDetector. A single tap marks the item as clicked and jumps to its
 * detail page. A long press opens the long-press layer, unless a similar-item page is opened
 * instead. render decides whether the add-to-cart button or the "more" button shows, and fills the
 * line that holds either a shop discount or summary tags. onBind simply forwards the bean's
 * auction data and page position to render.
 */
package com.taobao.search.sf.widgets.list.listcell.mainauction;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.OvalTagListView;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.util.SFSearchAddCartUtil;
import com.taobao.search.sf.widgets.list.layer.longpress.event.LongPressEvent;
import com.taobao.search.sf.widgets.list.layer.rate.event.AuctionRatesEvent;
import com.taobao.search.sf.widgets.list.listcell.baseauction.BaseAuctionCellWidget;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

public class MainAuctionCellWidget extends BaseAuctionCellWidget<SFAuctionBaseCellBean> implements View.OnClickListener, View.OnTouchListener {

    private final static String TAG = "MainAuctionCellWidget";

    /**
     * Built in bindListener and fed every touch event from onTouch.
     */
    private GestureDetector mAction;
    private AuctionBaseBean mBean;
    /**
     * Stored by render; a negative value stops the single-tap jump.
     */
    private int mPosition;

    private LinearLayout llSummaryTipsLine;
    private OvalTagListView summaryTipsView;

    public MainAuctionCellWidget(int layoutResId, @NonNull Activity activity, @NonNull IWidgetHolder parent, ViewGroup viewGroup, @NonNull ListStyle style, int boundWidth, CommonModelAdapter modelAdapter) {
        super(LayoutInflater.from(activity).inflate(layoutResId, viewGroup, false), activity, parent, style, boundWidth, modelAdapter);
        bindListener();

        llSummaryTipsLine = (LinearLayout) itemView.findViewById(R.id.ll_summary_line);
        summaryTipsView = (OvalTagListView) itemView.findViewById(R.id.v_summary_tips);
    }

    private void bindListener() {
        addCartButton.setOnClickListener(this);
        moreFuncBtn.setOnClickListener(this);
        mAction = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Both the stored bean and a non-negative position are required before the clicked
                // colour is applied and the jump is made.
                if (mBean != null && mPosition >= 0) {
                    storeClickItemAndChangeColor(getActivity(), mBean, true);

                    JumpModule.auctionClickAndJump(mActivity, mPosition, mBean,
                            getModel().getScopeDatasource().getKeyword(),
                            com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(getListStyle()),
                            MainAuctionCellWidget.this, getModel().getScopeDatasource());
                    return super.onSingleTapUp(e);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mBean != null) {
                    // The conditions short-circuit, so the similar-item jump is tried only for
                    // items that are touchable and not disabled. If that jump happens, the
                    // long-press event and its log are skipped.
                    if (mBean.touch && !mBean.disable && !onSimilarSameClick(mBean)) {
                        postScopeEvent(LongPressEvent.MainSearchLongPress.create(mBean, (ViewGroup) itemView, true), "childPageWidget");
                        ArrayMap<String, String> args = new ArrayMap<>();
                        args.put("item_id", mBean.itemId);
                        args.put("keyword", getModel().getScopeDatasource().getKeyword());
                        RainbowUTUtil.ctrlClicked("longpress", args);
                        super.onLongPress(e);
                    }
                }
            }
        });
        // Touch handling goes through onTouch and the detector, not through a click listener on
        // the card.
        itemView.setOnTouchListener(this);
    }

    /**
     * Returns true only when a similar-item URL exists and the jump to it was started; callers use
     * that to skip their own action.
     */
    private boolean onSimilarSameClick(AuctionBaseBean bean) {
        boolean jumped = false;
        if (!TextUtils.isEmpty(bean.similarSameUrl)) {
            com.taobao.search.mmd.datasource.bean.ListStyle listStyle = com.taobao.search.mmd.datasource.bean.ListStyle
                    .convertFromSFStyle(getModel().getScopeDatasource().getUIListStyle());

            JumpModule.similarSameAuctionClickAndJump(getActivity(), bean,
                    getModel().getScopeDatasource().getKeyword(), "MoreSimilarSame", listStyle.getValue(), pic);
            jumped = true;
        }
        return jumped;
    }

    @Override
    public void render(AuctionBaseBean bean, int position, int pagePos) {
        super.render(bean, position, pagePos);
        mBean = bean;
        mPosition = position;
        // When promotionProgress is true, the button visibility is left unchanged here.
        if (!bean.promotionProgress) {
            if (getModel().getScopeDatasource().isAddCartSupported()) {
                addCartButton.setVisibility(View.VISIBLE);
                moreFuncBtn.setVisibility(View.GONE);
            } else {
                // When cart adding is not supported, the "more" button shows only if the bean
                // allows it and is not disabled. The add-to-cart button is always hidden in this
                // branch.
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
        renderDiscountOrSummaryTips();
    }


    @Override
    protected void onRenderPromotionProgress() {
        moreFuncBtn.setVisibility(View.GONE);
        addCartButton.setVisibility(View.GONE);
    }

    @Override
    protected void renderPostFeeAndArea(AuctionBaseBean dataObject) {
        super.renderPostFeeAndArea(dataObject);
        // The area text is always written, as an empty string when absent, so a recycled cell
        // never keeps the previous item's area.
        if (dataObject != null) {
            if (!TextUtils.isEmpty(dataObject.area)) {
                salesArea.setText(dataObject.area);
            } else {
                salesArea.setText("");
            }
        }
    }
    /**
     * 优惠或Summary展示
     */
    private void renderDiscountOrSummaryTips(){
        // Hidden first so that a null bean leaves the whole line hidden.
        llSummaryTipsLine.setVisibility(View.GONE);
        if (mBean == null) {
            return;
        }
        // Discount info takes precedence; summary tags show only when there is no discount text.
        if (!TextUtils.isEmpty(mBean.shopDiscountInfo)) {
            // 优惠
            llSummaryTipsLine.setVisibility(View.VISIBLE);
            shopDiscountIcon.setVisibility(View.VISIBLE);
            wfShopDiscountText.setVisibility(View.VISIBLE);
            summaryTipsView.setVisibility(View.GONE);
            wfShopDiscountText.setText(mBean.shopDiscountInfo);
        } else if (mBean.summaryTipList != null && !mBean.summaryTipList.isEmpty()) {
            // summary
            llSummaryTipsLine.setVisibility(View.VISIBLE);
            shopDiscountIcon.setVisibility(View.GONE);
            wfShopDiscountText.setVisibility(View.GONE);
            summaryTipsView.setVisibility(View.VISIBLE);
            summaryTipsView.setTags(mBean.summaryTipList);
        } else {
            // 优惠与summary都没有,不展示整行
            llSummaryTipsLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == addCartButton) {
            if (mBean != null) {
                SFSearchAddCartUtil.getInstance().addCart(mBean.itemId, getModel().getScopeDatasource(), true, mBean, getActivity());
            }
        } else if (v == moreFuncBtn && mBean != null) {
            // The "more" button also prefers a similar-item jump and posts the rates layer event
            // only when no such URL exists.
            if (!onSimilarSameClick(mBean)) {
                postScopeEvent(
                        AuctionRatesEvent.ShowAuctionRates.create(
                                mBean, (ViewGroup) itemView, mRenderPosition),
                        "childPageWidget");
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mAction != null) {
            mAction.onTouchEvent(event);
        }
        // Returning true consumes every event, so the detector receives each full gesture from
        // down to up.
        return true;
    }

    @Override
    protected void onBind(int position, SFAuctionBaseCellBean sfAuctionBaseBean) {
        // Both the auction data and the page position come from the cell bean that the list binds.
        render(sfAuctionBaseBean.auctionBaseBean, position, sfAuctionBaseBean.pagePos);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Returns the auction data from the last render, or null before the first one.
     */
    public AuctionBaseBean getBean() {
        return mBean;
    }
}
