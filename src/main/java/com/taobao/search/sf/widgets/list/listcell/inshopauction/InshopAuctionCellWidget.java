/*
 * Builds a goods row for a shop's result list and binds each AuctionBaseBean to it. The
 * constructor wires the add-cart and more buttons to onClick. It also sends every touch on the row
 * through a GestureDetector: a single tap opens the item, and a long press posts an event to the
 * "childPageWidget" scope. onBind hands the cell bean's auction to render, which lets the base
 * class draw the goods first and then stores the bean in mBean. The click and gesture handlers
 * read only that field, so they do nothing before the first render.
 */
package com.taobao.search.sf.widgets.list.listcell.inshopauction;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.htao.android.R;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.InshopResultActivity;
import com.taobao.search.sf.util.SFSearchAddCartUtil;
import com.taobao.search.sf.widgets.list.layer.longpress.event.LongPressEvent;
import com.taobao.search.sf.widgets.list.layer.rate.event.AuctionRatesEvent;
import com.taobao.search.sf.widgets.list.listcell.baseauction.BaseAuctionCellWidget;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * A goods row of a shop's search, in the list or the waterfall layout: the goods, the add-to-cart
 * or more button, the shop's coupon in the waterfall and the video mark. A tap opens the item with
 * the page's spm, a long press posts the in-shop long press for the list's collect layer.
 */
public class InshopAuctionCellWidget extends BaseAuctionCellWidget<SFAuctionBaseCellBean>
        implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "InshopAuctionCellWidget";

    /**
     * Turns the raw touches that onTouch forwards into taps and long presses; it is created once
     * per row, in the constructor.
     */
    private GestureDetector mAction;
    /**
     * The auction last given to render; it is null until then, and every handler returns early
     * while it is null.
     */
    private AuctionBaseBean mBean;

    private TextView shopCouponMessage;
    private TUrlImageView mVideoIconView;

    public InshopAuctionCellWidget(int layoutResId, @NonNull Activity activity, @NonNull IWidgetHolder parent,
                                   ViewGroup viewGroup, @NonNull ListStyle style, int boundWidth,
                                   CommonModelAdapter modelAdapter) {
        // The row view is inflated without being attached to viewGroup, which only supplies the
        // layout params.
        super(LayoutInflater.from(activity).inflate(layoutResId, viewGroup, false), activity, parent, style,
                boundWidth, modelAdapter);
        // findViewById may return null for a layout without these views; render checks both for
        // null before touching them.
        shopCouponMessage = (TextView) itemView.findViewById(R.id.shop_coupon);
        mVideoIconView = (TUrlImageView) itemView.findViewById(R.id.videoIcon);
        addCartButton.setOnClickListener(this);
        moreFuncBtn.setOnClickListener(this);
        mAction = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mBean != null) {
                    // Marks the item as clicked and recolors the row, then opens the detail page
                    // with the current datasource, the list style and the spm from getSpm.
                    storeClickItemAndChangeColor(getActivity(), mBean, false);
                    JumpModule.doBrowserDetail(mBean, mActivity, getModel().getCurrentDatasource(),
                            getListStyle(), getSpm());
                }
                // onTouch returns true whatever this returns, so this value does not decide
                // whether the row takes the touch.
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mBean != null) {
                    // The event carries the bean and the row view, and it goes to the scope named
                    // "childPageWidget".
                    postScopeEvent(LongPressEvent.InshopAuctionLongPress.create(mBean, (ViewGroup) itemView),
                            "childPageWidget");
                }
            }
        });
        // onTouch always returns true, so the row consumes every touch itself; taps and long
        // presses act only through mAction.
        itemView.setOnTouchListener(this);
    }

    private String getSpm() {
        // the in-shop result page counts its own spm; other hosts use the shop's all-goods one
        if (mActivity instanceof InshopResultActivity) {
            return ((InshopResultActivity) mActivity).getSpmCnt();
        }
        return "a2141.7631671.0.0";
    }

    @Override
    public void render(AuctionBaseBean bean, int position, int pagePos) {
        super.render(bean, position, pagePos);
        mBean = bean;
        // Skipped when promotionProgress is true. Otherwise exactly one of the two buttons shows:
        // if the scope datasource supports add-cart, add-cart is VISIBLE and more is GONE, and the
        // reverse if it does not.
        if (!bean.promotionProgress) {
            boolean addCart = getModel().getScopeDatasource().isAddCartSupported();
            addCartButton.setVisibility(addCart ? View.VISIBLE : View.GONE);
            moreFuncBtn.setVisibility(addCart ? View.GONE : View.VISIBLE);
        }
        if (shopCouponMessage != null) {
            // The coupon shows only in the WATERFALL style with a non-empty text; every other case
            // sets GONE, so a recycled row never keeps an earlier item's coupon.
            if (getListStyle() == ListStyle.WATERFALL && !TextUtils.isEmpty(bean.shopCoupon)) {
                shopCouponMessage.setText(bean.shopCoupon);
                shopCouponMessage.setVisibility(View.VISIBLE);
            } else {
                shopCouponMessage.setVisibility(View.GONE);
            }
        }
        if (mVideoIconView != null) {
            // Hidden for an empty videoIcon, and the url is loaded only when present.
            mVideoIconView.setVisibility(TextUtils.isEmpty(bean.videoIcon) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(bean.videoIcon)) {
                mVideoIconView.setImageUrl(bean.videoIcon);
            }
        }
    }

    @Override
    protected void onRenderPromotionProgress() {
        // Both buttons go away while a promotion progress is drawn.
        addCartButton.setVisibility(View.GONE);
        moreFuncBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mBean == null) {
            return;
        }
        if (v == addCartButton) {
            // Adds the item by its itemId through the shared add-cart helper, passing the scope
            // datasource and the bean.
            SFSearchAddCartUtil.getInstance().addCart(mBean.itemId, getModel().getScopeDatasource(), true, mBean,
                    getActivity());
        } else if (v == moreFuncBtn) {
            // Asks the "childPageWidget" scope to show the item's rates over this row, with the
            // row's render position.
            postScopeEvent(AuctionRatesEvent.ShowAuctionRates.create(mBean, (ViewGroup) itemView, mRenderPosition),
                    "childPageWidget");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mAction.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onBind(int position, SFAuctionBaseCellBean bean) {
        // Unwraps the cell bean, so render gets its auction and the bean's page position.
        render(bean.auctionBaseBean, position, bean.pagePos);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
