/*
 * Renders a cross-shop promotion bar from a PromotionBarComponent. A tap on the cross-store area
 * becomes a tracking event plus a cart event that carries the component. FACTORY builds instances
 * for the cart engine. onCreateView inflates the layout, onViewCreated caches the child views and
 * attaches the click listener, and onBind fills them on every bind. The bound component stays in
 * mPromotionBarComponent, so the listener always acts on the most recent bind. A null component
 * hides the whole bar.
 */
package com.alibaba.android.cart.kit.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.extra.crossshop.CrossShopManager;
import com.alibaba.android.cart.kit.protocol.image.ACKImageLoader;
import com.alibaba.android.cart.kit.protocol.image.ACKImageOption;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.Image;
import com.alibaba.android.cart.kit.utils.SafeParser;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.biz.PromotionBarComponent;
import com.taobao.wireless.trade.mcart.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 跨店的满减
 */
public class CrossShopPromotionBarViewHolder extends AbsCartViewHolder<View, PromotionBarComponent> {
    /**
     * Lets the engine create holders without knowing the constructor; the data class passed is
     * always PromotionBarComponent.class.
     */
    public static final IViewHolderFactory<View, PromotionBarComponent, CrossShopPromotionBarViewHolder> FACTORY =
        new IViewHolderFactory<View, PromotionBarComponent, CrossShopPromotionBarViewHolder>() {
            @Override
            public CrossShopPromotionBarViewHolder create(Context context,
                                                          AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
                return new CrossShopPromotionBarViewHolder(context, engine, PromotionBarComponent.class);
            }
        };


    protected View contentView;
    protected View crossStoreView;

    protected TextView mTextViewPromotion;
    protected TextView mNextTitle; //跳转
    protected TextView mCrossShopTitle;
    protected ImageView iconView;
    protected ImageView bgView;
    protected View promotionContentContainer;
    /**
     * Written by onBind and read by the click listener; it is null before the first bind and after
     * a bind with null data.
     */
    protected PromotionBarComponent mPromotionBarComponent = null;

    /**
     * Written from the component URL on each bind; the click listener reads getUrl() from the
     * component itself rather than this field.
     */
    private String mCrossStoreUrl;

    /**
     * A click does something only while the bar is visible, comes from the cross-store view, and
     * the bound component has a non-blank URL; any other click is ignored.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (contentView.getVisibility() == View.VISIBLE) {
                if (v.getId() == R.id.ll_cross_store_view) {
                    if (mPromotionBarComponent != null && !StringUtils.isBlank(mPromotionBarComponent.getUrl())) {
                        Map<String, String> params = new HashMap<String, String>();
                        CrossShopManager crossShopManager = mEngine.getService(CrossShopManager.class);
                        Map<String, String> source = crossShopManager.parseSourceMeta(mEngine.getContext());
                        // The Source value defaults to a single space when the parsed source map
                        // is null or has no promotionBusinessId, so the tracking event always
                        // carries the key.
                        String businessId = " ";
                        if (source != null && source.get("promotionBusinessId") != null) {
                            businessId = source.get("promotionBusinessId");
                        }
                        params.put("Source", businessId);
                        UserTrackManager.postEvent(
                            UserTrackEvent.Builder.page(mEngine, UserTrackKey.UC_CROSS_SHOP_SHOW_PROMOTION).putExtraByMap(params)
                                .build());
                        // Posted after the tracking event, with the bound component itself as the
                        // event parameter.
                        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_CROSS_SHOP_PROMOTION_LIST, mEngine).putParam(mPromotionBarComponent).build());
                    }
                }
            }

        }
    };


    public CrossShopPromotionBarViewHolder(@NonNull Context context,
                                           AbsCartEngine<?, ? extends ICartAdapterView<?>> engine,
                                           Class<? extends PromotionBarComponent> dataClass) {
        super(context, engine, dataClass);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.ack_list_item_promotion_bar, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        // The root view toggles the whole bar's visibility in onBind, and the listener checks that
        // visibility.
        contentView = getView();
        iconView = (ImageView) getView().findViewById(R.id.image_view_icon);
        crossStoreView = contentView.findViewById(R.id.ll_cross_store_view);
        mCrossShopTitle = (TextView) contentView.findViewById(R.id.tv_cross_shop_title);
        mTextViewPromotion = (TextView) contentView.findViewById(R.id.textview_promotion);
        mNextTitle = (TextView) contentView.findViewById(R.id.tv_next_title);
        bgView = (ImageView) contentView.findViewById(R.id.image_view_background);
        promotionContentContainer = contentView.findViewById(R.id.promotion_content_container);
        // The listener is attached only to the cross-store view, which matches the id check inside
        // onClick.
        crossStoreView.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onBind(PromotionBarComponent data) {
        this.mPromotionBarComponent = data;
        // Null data only hides the root; the child views keep whatever the previous bind set.
        if (this.mPromotionBarComponent == null) {
            contentView.setVisibility(View.GONE);
        } else {

            // ------------ BACK BEGIN --------------
            String bgUrl = mPromotionBarComponent.getBackgroundPic();
            // A non-blank image URL takes priority, and the color fields are then ignored. The
            // container gets plain white while bgView shows the picture.
            if (!StringUtils.isBlank(bgUrl)) {
                bgView.setVisibility(View.VISIBLE);
                ACKImageOption imageOption = new ACKImageOption.ImageOptionBuilder().setBizId(97).build();
                ACKImageLoader.loadImage(bgUrl, bgView, imageOption);
                promotionContentContainer.setBackgroundColor(Color.WHITE);
            } else {
                bgView.setVisibility(View.GONE);
                String leftColor = mPromotionBarComponent.getBackgroundLeftColor();
                String rightColor = mPromotionBarComponent.getBackgroundRightColor();
                // 291 marks a color that could not be parsed
                int lc = SafeParser.parseColor(leftColor, 291);
                int rc = SafeParser.parseColor(rightColor, 291);

                // Both colors parsed gives a left-to-right gradient with square corners. If only
                // one parses, that color becomes a solid fill; for example, left "#FF0000" with an
                // unparsable right gives solid red. If neither parses, the fill falls back to
                // white.
                if (lc != 291 && rc != 291) {
                    int[] colors = new int[]{lc, rc};
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setCornerRadius(0f);
                    promotionContentContainer.setBackgroundDrawable(gradientDrawable);
                }
                else if (lc != 291 && rc == 291) {
                    promotionContentContainer.setBackgroundColor(lc);
                }
                else if (lc == 291 && rc != 291) {
                    promotionContentContainer.setBackgroundColor(rc);
                }else {
                    promotionContentContainer.setBackgroundColor(Color.WHITE);
                }
            }
            // ------------ BACK END --------------

            // ------------ ICON BEGIN --------------
            String picUrl = mPromotionBarComponent.getPic();
            // The icon is shown only for a non-blank URL, and Image.setImageViewLayout handles it
            // from there. A blank URL hides the icon.
            if (!StringUtils.isBlank(picUrl)) {
                iconView.setVisibility(View.VISIBLE);
                Image.setImageViewLayout(iconView, picUrl);
            } else {
                iconView.setVisibility(View.GONE);
            }
            // ------------ ICON END --------------


            // ------------ CROSS TITLE BEGIN --------------
            String crossTitle = mPromotionBarComponent.getCrossShopTitle();
            if (!StringUtils.isBlank(crossTitle)) {
                mCrossShopTitle.setVisibility(View.VISIBLE);
                mCrossShopTitle.setText(crossTitle);
            } else {
                mCrossShopTitle.setVisibility(View.GONE);
            }
            // The cross title, title and action label all take their color from getFontColor. The
            // two titles fall back to opaque gray 0xff999999, and the label falls back to the
            // darker 0xff333333. The color is applied even when the text view is hidden.
            int crossFontColor = SafeParser.parseColor(mPromotionBarComponent.getFontColor(), 0xff999999);
            mCrossShopTitle.setTextColor(crossFontColor);
            // ------------ CROSS TITLE END --------------


            // ------------ TITLE BEGIN --------------
            String title = mPromotionBarComponent.getTitle();
            // A blank title hides its view, so the layout collapses around the remaining text.
            if (!StringUtils.isBlank(title)) {
                mTextViewPromotion.setVisibility(View.VISIBLE);
                mTextViewPromotion.setText(title);
            } else {
                mTextViewPromotion.setVisibility(View.GONE);
            }
            int titleFontColor = SafeParser.parseColor(mPromotionBarComponent.getFontColor(), 0xff999999);
            mTextViewPromotion.setTextColor(titleFontColor);
            // ------------ TITLE END --------------


            // ------------ NEXT TITLE BEGIN --------------
            mCrossStoreUrl = mPromotionBarComponent.getUrl();
            String nextTitle = mPromotionBarComponent.getNextTitle();
            // A blank next title falls back to the fixed label, so a bar with a URL always shows
            // some action text.
            if (StringUtils.isBlank(nextTitle)) {
                nextTitle = "去领取";
            }
            // Without a URL the label text is emptied while the view stays visible; the click
            // listener also ignores taps in that case.
            if (!StringUtils.isBlank(mCrossStoreUrl)) {
                mNextTitle.setText(nextTitle);
            } else {
                mNextTitle.setText("");
            }
            int nextFontColor = SafeParser.parseColor(mPromotionBarComponent.getFontColor(), 0xff333333);
            mNextTitle.setTextColor(nextFontColor);
            // ------------ NEXT TITLE END --------------

            contentView.setVisibility(View.VISIBLE);
        }

    }

}
