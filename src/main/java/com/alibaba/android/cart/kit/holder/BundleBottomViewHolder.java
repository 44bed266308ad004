/*
 * Renders the footer row of a shop bundle in the cart list. onBind picks the row's text from the
 * shop's Coudan data (subtitle before title), or otherwise from the first promotion title, and
 * shows an optional icon. When a jump URL exists, it makes the row clickable and shows the "next"
 * button. The chosen URL is kept in mCoudanUrl. The click listener appends seller, item, fee and
 * weight parameters from the engine's collect info to that URL and opens it for a result. Exposure
 * and click tracking events are posted along the way, and colours come from StyleRender keys
 * applied in onApplyStyle and resetArrowColor.
 */
package com.alibaba.android.cart.kit.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.core.RequestCode;
import com.alibaba.android.cart.kit.model.CartBundleBottomComponent;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.HolderCornerUtils;
import com.alibaba.android.cart.kit.utils.Image;
import com.alibaba.android.cart.kit.utils.SafeParser;
import com.alibaba.android.cart.kit.utils.SafeString;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ComponentCollectInfo;
import com.taobao.wireless.trade.mcart.sdk.co.biz.Coudan;
import com.taobao.wireless.trade.mcart.sdk.co.biz.PromotionComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

/**
 * 底栏
 */
public class BundleBottomViewHolder extends AbsCartViewHolder<View, CartBundleBottomComponent> {

    /**
     * Shared factory that builds a holder bound to the CartBundleBottomComponent data class.
     */
    public static final IViewHolderFactory<View, CartBundleBottomComponent, BundleBottomViewHolder> FACTORY = new
                                                                                            IViewHolderFactory<View,
                                                                                                                  CartBundleBottomComponent,
                                                                                                                  BundleBottomViewHolder>() {
        @Override
        public BundleBottomViewHolder create(final Context context,
                                             final AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new BundleBottomViewHolder(context, engine, CartBundleBottomComponent.class);
        }
    };

    /**
     * View references are filled in onViewCreated and are valid only after the view has been
     * inflated.
     */
    protected ImageView       mIconView;
    protected TextView        mTextViewPromotion;
    protected View            mCoudanView;
    protected View            mButtonGatherOrder;
    protected TextView mNextTitle;
    protected TextView mNextArrow;

    /**
     * Last bound data, read later by the click listener; it is set before the null check, so a
     * null bind leaves it null.
     */
    protected CartBundleBottomComponent mCartBundleBottomComponent = null;
    /**
     * 记录凑单Url
     */
    private String              mCoudanUrl;
    /**
     * Cart source captured once at construction; it filters the no-URL exposure event and selects
     * the CartEngineForMtop instance on click.
     */
    private CartFrom mCartFrom;

    public BundleBottomViewHolder(@NonNull final Context context,
            final AbsCartEngine<?, ? extends ICartAdapterView<?>> engine, final Class<? extends CartBundleBottomComponent> dataClass) {
        super(context, engine, dataClass, BundleBottomViewHolder.class);
        // The constructor dereferences engine here, so a null engine fails at creation time.
        mCartFrom = engine.getCartFrom();
    }

    @Override
    protected View onCreateView(@Nullable final ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.ack_listview_item_bundlebottom, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull final View view) {
        mIconView = (ImageView) mRootView.findViewById(R.id.image_view_icon);
        mCoudanView = mRootView.findViewById(R.id.rl_coudan_view);
        mTextViewPromotion = (TextView) mRootView.findViewById(R.id.textview_promotion);
        mButtonGatherOrder = mRootView.findViewById(R.id.button_gather_order);
        // The title and arrow are looked up inside the gather-order button, not the root, so the
        // layout must nest them there.
        mNextTitle = (TextView) mButtonGatherOrder.findViewById(R.id.tv_next_title);
        mNextArrow = (TextView) mButtonGatherOrder.findViewById(R.id.icon_arrow);
    }

    @Override
    protected void onApplyStyle() {
        StyleRender.renderSingleView(mCoudanView, "bundleBottom_coudanView");
        StyleRender.renderSingleView(mTextViewPromotion, "bundleBottom_textviewPromotion");
        // The title and arrow share the "bundleBottom_next" key, so the arrow starts with the same
        // style as the title until resetArrowColor overrides its colour.
        StyleRender.renderSingleView(mNextTitle, "bundleBottom_next");
        StyleRender.renderSingleView(mNextArrow, "bundleBottom_next");
        StyleRender.renderSingleView(mButtonGatherOrder, "bundleBottom_buttonGatherOrder");
    }

    /**
     * Picks the arrow colour: ack_G_black_light_5 when not highlighted, otherwise the textColor
     * attribute of the "bundleBottom_next" style. If that attribute cannot be parsed, SafeParser
     * falls back to the ack_orange_1 resource.
     */
    private void resetArrowColor(final boolean isHighLight) {
        int color = mContext.getResources().getColor(R.color.ack_G_black_light_5);
        if (isHighLight) {
            String textColor = StyleRender.getViewStyleAttribute("bundleBottom_next", "textColor");
            color = SafeParser.parseColor(textColor, mContext.getResources().getColor(R.color.ack_orange_1));
        }
        if (mNextArrow != null) {
            mNextArrow.setTextColor(color);
        }
    }

    @Override
    protected void onBind(final CartBundleBottomComponent data) {
        mCartBundleBottomComponent = data;
        if (mCartBundleBottomComponent == null) {
            mRootView.setVisibility(View.GONE);
        } else {
            // Cleared first so that a reused holder never keeps the previous row's URL when the
            // new data has no Coudan.
            mCoudanUrl = null;

            // 1、处理圆角风格
            if (data.getCornerType() == Component.CornerType.BOTTOM) {
                HolderCornerUtils.setCorner(mCoudanView, Color.WHITE, Component.CornerType.BOTTOM,
                        HolderCornerUtils.getCornerSize(mEngine.getCartFrom())); // 如果是底部圆角的，给其设置圆角
            }
            Coudan coudanComponent = null;
            ShopComponent shopComponent = mCartBundleBottomComponent.getShopComponent();
            if (shopComponent != null) {
                coudanComponent = shopComponent.getCoudan();
                // The button is tagged "shopid=<id>" only when a shop is present; otherwise it
                // keeps whatever tag it had before.
                mButtonGatherOrder.setTag("shopid=" + shopComponent.getShopId());
            }
            PromotionComponent promotionComponent = mCartBundleBottomComponent.getPromotionComponent();
            // 2、处理文案
            boolean useSubTitle = false;
            // Coudan text takes precedence over promotion text. For example, subtitle "A" with
            // title "B" shows "A" and sets useSubTitle; an empty subtitle with title "B" shows
            // "B"; if both are empty, the text is hidden.
            if (coudanComponent != null) {
                mTextViewPromotion.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(coudanComponent.getSubTitle())) {
                    useSubTitle = true;
                    mTextViewPromotion.setText(coudanComponent.getSubTitle());
                } else if (!TextUtils.isEmpty(coudanComponent.getTitle())) {
                    mTextViewPromotion.setText(coudanComponent.getTitle());
                } else {
                    mTextViewPromotion.setVisibility(View.GONE);
                }
            } else if (promotionComponent != null && promotionComponent.getTitles() != null
                    && promotionComponent.getTitles().size() > 0) {
                // Only the first promotion title is shown.
                String shopPromotionTipString = promotionComponent.getTitles().get(0);
                mTextViewPromotion.setText(SafeString.get(shopPromotionTipString));
                mTextViewPromotion.setVisibility(View.VISIBLE);
            } else {
                mTextViewPromotion.setVisibility(View.GONE);
            }

            // 3、处理图标和背景
            if (coudanComponent != null) {
                String picUrl = coudanComponent.getPic();
                if (!TextUtils.isEmpty(picUrl)) {
                    mIconView.setVisibility(View.VISIBLE);
                    Image.setImageViewLayout(mIconView, picUrl);
                } else {
                    mIconView.setVisibility(View.GONE);
                }

                // 4、处理跳转
                if (useSubTitle) {
                    mCoudanUrl = coudanComponent.getSubUrl();
                } else {
                    mCoudanUrl = coudanComponent.getUrl();
                }
                // A non-empty URL is what enables the row click and shows the button. The button's
                // visibility is later used by onClick as the gate for navigation.
                if (!TextUtils.isEmpty(mCoudanUrl)) {
                    mCoudanView.setOnClickListener(mOnClickListener);
                    //设置凑单文言
                    String nextTitle = coudanComponent.getNextTitle();
                    boolean isHighLight = false;
                    // A non-empty next title is shown and highlights the arrow; an empty one
                    // clears the text and leaves the arrow in the default colour.
                    if (!TextUtils.isEmpty(nextTitle)) {
                        isHighLight = true;
                        mNextTitle.setText(nextTitle);
                    } else {
                        mNextTitle.setText("");
                    }
                    resetArrowColor(isHighLight);
                    mButtonGatherOrder.setVisibility(View.VISIBLE);
                    // Exposure tagged "_Show-poolorder" is skipped when the engine reports a TSM
                    // origin.
                    if (!mEngine.comesFromTSM()) {
                        UserTrackManager.postEvent(
                                UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_SHOP_COUDAN_EXPOSURE)
                                        .putParam(shopComponent).putExtraByKeyValue("sign", "_Show-poolorder").build());
                    }
                } else {
                    // With no URL, the click listener is removed and the button is hidden, so
                    // onClick could not navigate even if it fired.
                    mCoudanView.setOnClickListener(null);
                    mButtonGatherOrder.setVisibility(View.GONE);
                    // This branch skips tracking only for the two TSM native cart sources, and
                    // tags the exposure "_Show-discount".
                    if (!(mCartFrom == CartFrom.TSM_NATIVE_TAOBAO) && !(mCartFrom == CartFrom.TSM_NATIVE_TMALL)) {
                        UserTrackManager.postEvent(
                                UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_SHOP_COUDAN_EXPOSURE)
                                        .putParam(shopComponent).putExtraByKeyValue("sign", "_Show-discount").build());
                    }
                }
            } else {
                mButtonGatherOrder.setVisibility(View.GONE);
                mIconView.setVisibility(View.GONE);
            }
            // The row is made visible only after every view has been updated for the new data.
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Button visibility doubles as the "has URL" flag, because onBind shows the button
            // only when mCoudanUrl is non-empty.
            if (mButtonGatherOrder.getVisibility() == View.VISIBLE) {
                // 凑单
                if (view.getId() == R.id.rl_coudan_view) {
                    // The parameters are appended directly after mCoudanUrl with no separator
                    // inserted here, so the stored URL's own ending decides how they join.
                    StringBuilder builder = new StringBuilder();
                    builder.append(mCoudanUrl);
                    ShopComponent shopComponent = mCartBundleBottomComponent.getShopComponent();
                    if (shopComponent != null) {
                        // If the collect info lookup returns null, nothing is opened and no click
                        // event is posted.
                        ComponentCollectInfo componentCollectInfo = CartEngineForMtop.getInstance(mCartFrom).getComponentCollectInfoByBundleId(shopComponent);
                        if (componentCollectInfo != null) {
                            builder.append("seller_id=").append(componentCollectInfo.getSellerId()).append("&aucs=")
                                    .append(componentCollectInfo.getAucs()).append("&fee=")
                                    .append(componentCollectInfo.getSumPrice()).append("&weight=")
                                    .append(componentCollectInfo.getSumWeight());
                            // The Coudan title is appended as a message parameter as-is, only when
                            // it is non-empty. It is read from the bound data again, not from the
                            // text that was displayed.
                            if (mCartBundleBottomComponent != null && mCartBundleBottomComponent.getShopComponent() != null
                                    && mCartBundleBottomComponent.getShopComponent().getCoudan() != null
                                    && !TextUtils.isEmpty(mCartBundleBottomComponent.getShopComponent().getCoudan().getTitle())) {
                                builder.append("&message=").append(mCartBundleBottomComponent.getShopComponent().getCoudan().getTitle());
                            }
                            String url = builder.toString();
                            // Opened with REQUEST_CODE_TO_COUDAN so that the result comes back to
                            // the hosting page under that code.
                            ACKNavigator.openUrlForResult(mContext, url, RequestCode.REQUEST_CODE_TO_COUDAN, null);
                            // The click is tracked under a TSM-specific key or the shop key, and
                            // in both cases it carries the full URL that was opened.
                            if (mEngine.comesFromTSM()) {
                                UserTrackManager.postEvent(
                                        UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_TSM_COUDAN_CLICK)
                                                .putParam(shopComponent).putExtraByKeyValue("url", url).build());
                            } else {
                                UserTrackManager.postEvent(
                                        UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_SHOP_COUDAN_CLICK)
                                                .putParam(shopComponent).putExtraByKeyValue("url", url).build());
                            }
                        }

                    }

                }
            }
        }
    };
}
