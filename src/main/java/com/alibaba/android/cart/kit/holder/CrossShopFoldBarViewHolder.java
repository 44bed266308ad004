/*
 * Renders the fold bar that hides part of a cross-shop group. onBind shows the bar's title and,
 * when present, a "next" text block. Clicking the bar while the data reports it is folded posts a
 * tracking event and then an unfold event carrying the bound FoldingBarComponent, and the
 * expansion itself is left to the event's subscribers. When the CrossShopManager service supports
 * it, the tracking event also carries a Source taken from the page's promotionBusinessId.
 */
package com.alibaba.android.cart.kit.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.extra.crossshop.CrossShopManager;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.biz.FoldingBarComponent;
import com.taobao.wireless.trade.mcart.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CrossShopFoldBarViewHolder extends AbsCartViewHolder<View,FoldingBarComponent> {

    /**
     * Shared factory that builds a holder bound to the FoldingBarComponent data class.
     */
    public static final IViewHolderFactory<View, FoldingBarComponent, CrossShopFoldBarViewHolder> FACTORY = new IViewHolderFactory<View, FoldingBarComponent, CrossShopFoldBarViewHolder>() {
        @Override
        public CrossShopFoldBarViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new CrossShopFoldBarViewHolder(context, engine, FoldingBarComponent.class);
        }
    };

    /**
     * Set only on non-null binds, so after a null bind it still holds the previous component; the
     * hidden view then blocks clicks.
     */
    protected FoldingBarComponent mFoldingBarComponent;
    protected View foldingBarView;
    protected TextView mTextViewMore;
    protected TextView mNextTextView;
    protected View mUnfoldTextContainer;


    /**
     * A click acts only if the bar is visible, comes from the fold view, and the inherited mData
     * is non-null and folded; otherwise it is ignored.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (getView().getVisibility() == View.VISIBLE &&
                    view.getId() == R.id.ll_unfold_view &&
                    mData != null &&
                    mData.isFolded()) {
                // Stays empty unless the cross-shop service exists and reports support, so
                // tracking then carries no Source.
                HashMap<String, String> extraParams = new HashMap<>();
                CrossShopManager crossShopManager = mEngine.getService(CrossShopManager.class);
                if (null != crossShopManager &&
                        crossShopManager.support()) {
                    Map<String, String> crossShopMeta = crossShopManager.parseSourceMeta(mEngine.getContext());
                    // Defaults to a single space when the metadata or its promotionBusinessId
                    // entry is missing, so Source is always present once support is confirmed.
                    String promotionBusinessID = " ";
                    if (null != crossShopMeta &&
                            null != crossShopMeta.get("promotionBusinessId")){
                        promotionBusinessID = crossShopMeta.get("promotionBusinessId");
                    }
                    extraParams.put("Source", promotionBusinessID);
                }

                // The tracking event is posted before the unfold event, and both carry
                // mFoldingBarComponent rather than mData.
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UC_CROSS_SHOP_UNFOLD_BAR).putParam(mFoldingBarComponent).putExtraByMap(extraParams).build());
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_CROSS_SHOP_UNFOLD, mEngine).putParam(mFoldingBarComponent).build());
            }
        }
    };

    /**
     * Uses the base constructor without a holder class argument, unlike the other holders here
     * that pass their own class.
     */
    public CrossShopFoldBarViewHolder(@NonNull Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine, Class<? extends FoldingBarComponent> dataClass) {
        super(context, engine, dataClass);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.ack_list_item_folding_bar, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        // Only the fold view receives the click listener, which matches the id check in onClick.
        foldingBarView = getView().findViewById(R.id.ll_unfold_view);
        mTextViewMore = (TextView)getView().findViewById(R.id.text_view_more);
        mNextTextView = (TextView)getView().findViewById(R.id.tv_next_title);
        mUnfoldTextContainer = getView().findViewById(R.id.ll_unfold_text_container);
        foldingBarView.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onBind(FoldingBarComponent data) {
        if(data == null) {
            getView().setVisibility(View.GONE);
        }else {
            mFoldingBarComponent = data;
            String title = data.getTitle();
            // A blank title is replaced with a single space before it is shown.
            if (StringUtils.isBlank(title)) {
                title = " ";
            }
            mTextViewMore.setText(title);

            String nextTitle = data.getNextTitle();
            // The next-title container is shown only for non-blank text; otherwise the whole
            // container is hidden, not just the text view.
            if(!StringUtils.isBlank(nextTitle)) {
                mNextTextView.setText(nextTitle);
                mUnfoldTextContainer.setVisibility(View.VISIBLE);
            }else {
                mUnfoldTextContainer.setVisibility(View.GONE);
            }

            // The bar becomes visible only after its texts have been updated for the new data.
            getView().setVisibility(View.VISIBLE);
        }
    }
}
