/*
 * Shows one cart item that can no longer be bought, as one list row. onViewCreated looks up the
 * child views and sets click and long-click listeners on the root, so it must run before onBind.
 * onBind fills the image, status badge, reason and title, then shows either a discovery widget or
 * a find-similar button. It also saves the bound component and its item component in fields that
 * the click handlers read later. A tap on the root opens the item's detail page, a tap on the
 * similarity button posts a show-similar event, and a long press posts a delete event together
 * with tracking events.
 */
package com.alibaba.android.cart.kit.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.cart.kit.CartGlobal;
import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.model.CartGoodsComponent;
import com.alibaba.android.cart.kit.model.InvalidGoodsComponent;
import com.alibaba.android.cart.kit.protocol.image.ACKImageLoader;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.protocol.widget.IACKDiscoveryView;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.CartUIBusiness;
import com.alibaba.android.cart.kit.utils.HolderCornerUtils;
import com.alibaba.android.cart.kit.utils.SPMResolver;
import com.alibaba.android.cart.kit.utils.SafeParser;
import com.alibaba.android.cart.kit.utils.SafeString;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.Locale;

/**
 * Holder for invalid goods component, displaying one invalid goods.
 */
public class InvalidGoodsViewHolder extends AbsCartViewHolder<View, InvalidGoodsComponent> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The adapter calls this factory to create a holder bound to InvalidGoodsComponent data.
     */
    public static final IViewHolderFactory<View, InvalidGoodsComponent, InvalidGoodsViewHolder>
            FACTORY = new IViewHolderFactory<View, InvalidGoodsComponent, InvalidGoodsViewHolder>() {
        @Override
        public InvalidGoodsViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new InvalidGoodsViewHolder(context, engine, InvalidGoodsComponent.class);
        }
    };
    protected TextView mTextViewGoodsTitle;
    protected ViewGroup mLayoutGoodsDetail;
    protected ImageView mImageViewGoodsIcon;
    protected TextView mButtonSimilarity;
    protected TextView mTextViewInvalidReason;
    protected LinearLayout mDiscoveryLayout;
    protected Button mButtonInvalid;
    protected View mViewBottomLine;
    protected ViewGroup mLayoutIcon;
    /**
     * Set by onBind and read by onClick and onLongClick, so those handlers use whatever component
     * was bound last.
     */
    private CartGoodsComponent mCartInvalidGoodsComponent;
    /**
     * Taken from the bound component, and may be null; each use in onBind and in the detail tap
     * branch checks it first.
     */
    private ItemComponent mItemComponent;

    public InvalidGoodsViewHolder(@NonNull Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine, Class<? extends InvalidGoodsComponent> dataClass) {
        super(context, engine, dataClass, InvalidGoodsViewHolder.class);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.ack_listview_item_invalid, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mViewBottomLine = mRootView.findViewById(R.id.view_bottom_line);
        mTextViewGoodsTitle = (TextView) mRootView.findViewById(R.id.textview_goods_title);
        mTextViewInvalidReason = (TextView) mRootView.findViewById(R.id.textview_invalid_reason);
        mLayoutIcon = (ViewGroup) mRootView.findViewById(R.id.layout_icon);
        mLayoutGoodsDetail = (ViewGroup) mRootView.findViewById(R.id.layout_goods_detail);
        mImageViewGoodsIcon = (ImageView) mRootView.findViewById(R.id.imageview_goods_icon);
        mButtonSimilarity = (TextView) mRootView.findViewById(R.id.button_invalid_similarity);
        mDiscoveryLayout = (LinearLayout) mRootView.findViewById(R.id.discovery);
        mButtonInvalid = (Button) mRootView.findViewById(R.id.button_invalid);

        // onClick dispatches on view id, so the detail branch runs only if the root view in the
        // inflated layout has the id layout_root.
        mRootView.setOnClickListener(this);
        mRootView.setOnLongClickListener(this);
    }

    @Override
    protected void onBind(InvalidGoodsComponent data) {
        // A null component hides the whole row and returns early, without clearing the stored
        // components.
        if (data == null) {
            mRootView.setVisibility(View.GONE);
            return;
        }
        // Rows are reused, so a row that an earlier null bind hid must be shown again here.
        mRootView.setVisibility(View.VISIBLE);

        mCartInvalidGoodsComponent = data;

        // Corners are set only when the corner type is not NONE, and the radius depends on the
        // engine's cart source.
        if (data.getCornerType() != Component.CornerType.NONE) {
            HolderCornerUtils.setCorner(
                    mRootView, -1, data.getCornerType(),
                    HolderCornerUtils.getCornerSize(mEngine.getCartFrom()));
        }

        mItemComponent = mCartInvalidGoodsComponent.getItemComponent();

        if (mItemComponent != null) {
            // Loads the full-size picture rather than the thumbnail; when the URL is empty, no
            // load starts and the image view keeps its current image.
            String url = getOriPicLinker(mItemComponent.getPic());
            if (!TextUtils.isEmpty(url)) {
                ACKImageLoader.loadImage(url, mImageViewGoodsIcon);
            }
        }

        if (null != mItemComponent) {
            String invalidTitle = mItemComponent.getTitleInCheckBox();
            // A null or empty badge title falls back to the ack_invalid string resource.
            if (invalidTitle != null && invalidTitle.length() > 0) {
                mButtonInvalid.setText(invalidTitle);
            } else {
                mButtonInvalid.setText(R.string.ack_invalid);
            }

            String colorStr = mItemComponent.getTitleInCheckBoxColor();
            if (null != colorStr && colorStr.length() > 0) {
                // A color string that fails to parse falls back to 0x999999, and it tints only a
                // GradientDrawable background; an empty color string instead restores the default
                // border drawable.
                int color = SafeParser.parseColor(colorStr, 0x999999);
                if (mButtonInvalid.getBackground() instanceof GradientDrawable) {
                    ((GradientDrawable) mButtonInvalid.getBackground()).setColor(color);
                }
            } else {
                //use default color in this condition
                mButtonInvalid.setBackgroundResource(R.drawable.ack_invalid_border);
            }
        }

        // The reason line shows only when the item has a non-empty code message; otherwise it is
        // hidden, so a reused row loses any old reason.
        if (mItemComponent != null && mItemComponent.getCodeMsg() != null
                && mItemComponent.getCodeMsg().length() > 0) {
            mTextViewInvalidReason.setVisibility(View.VISIBLE);
            String desc = mItemComponent.getCodeMsg();
            mTextViewInvalidReason.setText(desc);
        } else {
            mTextViewInvalidReason.setVisibility(View.GONE);
        }

        if (mItemComponent != null) {
            String title = mItemComponent.getTitle();
            if (!TextUtils.isEmpty(title)) {
                mTextViewGoodsTitle.setText(TextUtils.isEmpty(mItemComponent.getTitle()) ? "" : title);
                mTextViewGoodsTitle.setVisibility(View.VISIBLE);
            } else {
                mTextViewGoodsTitle.setVisibility(View.GONE);
            }
        } else {
            mTextViewGoodsTitle.setVisibility(View.GONE);
        }

        // For these two cart sources a discovery widget takes the place of the similarity button;
        // if updateDiscovery returns false, control falls through to updateSimilarity.
        if (mEngine.getCartFrom() == CartFrom.TMALL_CLIENT || mEngine.getCartFrom() == CartFrom.TSM_NATIVE_TMALL) {
            if (updateDiscovery()) {
                mButtonSimilarity.setVisibility(View.GONE);
                mButtonSimilarity.setOnClickListener(null);
                return;
            }
        }

        updateSimilarity();
    }

    /**
     * Shows the button only when the engine for this cart source returns a non-empty recommend
     * URL. The label comes from the findSimilarBtnText control parameter, with a built-in text as
     * the default. The cast of the layout params requires the button's parent to be a FrameLayout.
     */
    private void updateSimilarity() {
        String url = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getInvalidItemRecommendUrl();
        if (url != null && !TextUtils.isEmpty(CartEngineForMtop.getInstance(mEngine.getCartFrom()).getInvalidItemRecommendUrl())) {
            mButtonSimilarity.setOnClickListener(this);
            mButtonSimilarity.setVisibility(View.VISIBLE);
            String text = CartEngine.getInstance(mEngine.getCartFrom()).getContext().getControlParas().getString("findSimilarBtnText");
            if (TextUtils.isEmpty(text)) {
                text = "找相似";
            }
            mButtonSimilarity.setText(text);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mButtonSimilarity.getLayoutParams();
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mButtonSimilarity.setLayoutParams(lp);
        } else {
            mButtonSimilarity.setVisibility(View.GONE);
            mButtonSimilarity.setOnClickListener(null);
        }
    }

    /**
     * Returns true only when the item has discover data and the widget factory gives a non-null
     * view. In every other case the discovery container is hidden, so a reused row shows no old
     * widget.
     */
    private boolean updateDiscovery() {
        boolean hasDiscovery = false;

        if (null != mItemComponent && null != mItemComponent.getDiscover()) {
            final IACKDiscoveryView iDiscoveryView = ACKWidgetFactory.newDiscoveryView(
                    mContext
            );

            final View realView = iDiscoveryView.getRealView();

            if (null != realView) {
                // Old children are removed first, so binding the same row again does not stack
                // several discovery widgets.
                mDiscoveryLayout.removeAllViews();
                mDiscoveryLayout.addView(realView);
                mDiscoveryLayout.setVisibility(View.VISIBLE);

                final String discoverUrl = mItemComponent.getDiscover().getString("url");
                hasDiscovery = true;
            } else {
                mDiscoveryLayout.setVisibility(View.GONE);
            }

        } else {
            mDiscoveryLayout.setVisibility(View.GONE);
        }

        return hasDiscovery;
    }

    /**
     * Removes a trailing "_sum.jpg": for example "p/a.jpg_sum.jpg" becomes "p/a.jpg", which is 8
     * characters shorter. A null value or any other URL is returned unchanged.
     */
    private String getOriPicLinker(String picUrl) {
        final String sumSuffix = "_sum.jpg";
        if (null != picUrl && picUrl.endsWith(sumSuffix)) {
            return picUrl.substring(0,picUrl.length() - sumSuffix.length());
        }
        return  picUrl;
    }

    @Override
    protected void onApplyStyle() {
        // Only the similarity button takes a style from the style key here.
        StyleRender.renderSingleView(mButtonSimilarity, "invalid_button_similarity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_invalid_similarity:
                String ttid = SafeString.get(CartGlobal.INSTANCE.getTtid());
                // The similar-items URL is built from the bound component and the ttid string,
                // which SafeString.get wraps.
                String url = CartUIBusiness.getInvalidRecommendUrl(mCartInvalidGoodsComponent, ttid);
                // MAKE SPM, spm is used to track source page, previous page and etc.
                String spm = SPMResolver.Convenience.goToSimilarFromInvalidGoods();
                // Joins with "&", so "x?id=1" becomes "x?id=1&spm=<spm>"; the built URL is
                // expected to already carry a query string.
                url = String.format(Locale.getDefault(), "%s&spm=%s", url, spm);
                // The holder does not navigate itself; it posts the show-similar event with the
                // final URL as its parameter, and the same URL goes into the tracking event.
                mEventCenter.postEvent(CartEvent.Builder.of(
                        EventDefs.EVENT_BIZ_SHOW_SIMILAR, mEngine)
                        .putParam(url).build());

                UserTrackManager.postEvent(UserTrackEvent
                        .Builder.page(mEngine, UserTrackKey.UT_INVALID_GOODS_GOTO_SIMILAR)
                        .putParam(mCartInvalidGoodsComponent)
                        .putExtraByKeyValue("url", url).build());
                break;
            case R.id.layout_root:
                // A tap on the root does nothing when no item component is bound. Otherwise it
                // opens the outer URL if there is one, and else a detail URL built from the item
                // id.
                if(mItemComponent != null) {
                    url = mItemComponent.getOuterUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // MAKE SPM, spm is used to track source page, previous page and etc.
                        spm = SPMResolver.Convenience.goToDetailFromValidGoods();
                        url = String.format(Locale.getDefault(), "%s&spm=%s", url, spm);
                        ACKNavigator.openUrl(mContext, url, null);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "buycart");
                        // Prefers the component's real picture URL and falls back to the item's
                        // own picture.
                        if(mCartInvalidGoodsComponent.getRealPicUrl() != null) {
                            bundle.putString("picurl", mCartInvalidGoodsComponent.getRealPicUrl());
                        } else {
                            bundle.putString("picurl", mItemComponent.getPic());
                        }
                        bundle.putString("title", mItemComponent.getTitle());
                        // The price is an empty string when the item has no pay info.
                        if(mItemComponent.getItemPay() != null) {
                            bundle.putString("price", mItemComponent.getItemPay().getNowTitle());
                        } else {
                            bundle.putString("price", "");
                        }

                        url = "http://a.m.taobao.com/i" + mItemComponent.getItemId() + ".htm";
                        // MAKE SPM, spm is used to track source page, previous page and etc.
                        spm = SPMResolver.Convenience.goToDetailFromValidGoods();
                        // This URL has no query string yet, so spm is added with "?" instead of
                        // "&".
                        url = String.format(Locale.getDefault(), "%s?spm=%s", url, spm);
                        ACKNavigator.openUrl(mContext, url, bundle);
                    }

                    // Tracks whichever URL was actually opened, either the outer one or the one
                    // built from the item id.
                    UserTrackManager.postEvent(UserTrackEvent.Builder
                            .page(mEngine, UserTrackKey.UT_INVALID_GOODS_GOTO_DETAIL)
                            .putParam(mItemComponent)
                            .putExtraByKeyValue("url", url)
                            .build());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Posts a delete event with the bound item component. It then sends two tracking events,
        // one for the delete and one for showing the long-press dialog.
        mEventCenter.postEvent(CartEvent.Builder.of(
                EventDefs.EVENT_BIZ_DELETE, mEngine)
                .putParam(mCartInvalidGoodsComponent.getItemComponent()).build());

        UserTrackManager.postEvent(UserTrackEvent.Builder.page(
                mEngine, UserTrackKey.UT_DELETE_INVALID_GOODS_ON_LONG_CLICK_DIALOG)
                .putParam(mCartInvalidGoodsComponent.getItemComponent()).build());

        UserTrackManager.postEvent(UserTrackEvent.Builder.page(
                mEngine, UserTrackKey.UT_INVALID_GOODS_SHOW_LONG_CLICK_DIALOG)
                .putParam(mItemComponent).build());
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
