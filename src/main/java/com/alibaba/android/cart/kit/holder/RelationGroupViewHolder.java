/*
 * Renders the header row of a cart group in one of three forms: a fixed label for relation items,
 * a plain group title, or a promotion banner with background color, optional icon, optional "next"
 * link and an exposure event. onBind picks the form. When the animation switch is on and the
 * engine is rebuilding or refreshing with a new subtitle, the ViewFlipper slides and a delayed
 * message with what 0 comes back through handleMessage to handleGroupPromotion. onUnbind cancels
 * that message and returns the flipper to its first child. Clicks on the row open the promotion
 * URL and post tracking events.
 */
package com.alibaba.android.cart.kit.holder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.core.RequestCode;
import com.alibaba.android.cart.kit.extra.crossshop.CrossShopManager;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.protocol.trigger.ACKSwitch;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.Image;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupPromotion;

import java.util.HashMap;
import java.util.Map;

public class RelationGroupViewHolder extends AbsCartViewHolder<View, GroupComponent> implements Handler.Callback,
        View.OnClickListener {

    /**
     * Shared factory that builds holders whose data class is GroupComponent.
     */
    public static final IViewHolderFactory<View, GroupComponent, RelationGroupViewHolder> FACTORY = new
            IViewHolderFactory<View, GroupComponent, RelationGroupViewHolder>() {

                @Override
                public RelationGroupViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>>
                        engine) {
                    return new RelationGroupViewHolder(context, engine, GroupComponent.class);
                }
            };

    protected TextView mGroupTextView;
    protected TextView mNextTitle;
    protected TextView mNextArrow;
    protected View mShowPromotionView;
    protected ImageView mPromotionIcon;
    protected ViewFlipper mFlipper;
    protected TextView mFlipperTips;
    protected GroupPromotion mGroupPromotion;

    private Handler mHandler;
    private Animation mSlideInAnimation;
    private Animation mSlideOutAnimation;
    /**
     * Read once in the constructor; onBind uses it to decide whether a subtitle change may be
     * animated.
     */
    private boolean mEnablePromotionAnimation = false;

    public RelationGroupViewHolder(@NonNull Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>>
            engine, Class<? extends GroupComponent> dataClass) {
        super(context, engine, dataClass, RelationGroupViewHolder.class);
        // The holder is the callback, so delayed messages sent through this handler arrive in
        // handleMessage.
        mHandler = new Handler(this);
        mEnablePromotionAnimation = ACKSwitch.enablePromotionAnimation();
        // Both animations are loaded once per holder and reused for every flip.
        mSlideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_upward_in);
        mSlideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_upward_out);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.ack_listview_item_relation_item_group, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        // The root, the group text and the promotion container all route to onClick, which acts
        // only when the bound promotion has a URL.
        mRootView.setOnClickListener(this);
        mGroupTextView = (TextView) mRootView.findViewById(R.id.tv_relation_item_group);
        mGroupTextView.setOnClickListener(this);
        mNextArrow = (TextView) mRootView.findViewById(R.id.icon_arrow);
        mNextTitle = (TextView) mRootView.findViewById(R.id.tv_next_title);
        mShowPromotionView = mRootView.findViewById(R.id.ll_show_promotion);
        mShowPromotionView.setOnClickListener(this);
        mPromotionIcon = (ImageView) mRootView.findViewById(R.id.iv_promotion_icon);
        mFlipper = (ViewFlipper) mRootView.findViewById(R.id.flipper);
        mFlipperTips = (TextView) mRootView.findViewById(R.id.flipper_tips);
    }

    @Override
    protected void onApplyStyle() {
        StyleRender.renderSingleView(mGroupTextView, "relationGroup_groupTextView");
        StyleRender.renderSingleView(mNextTitle, "relationGroup_nextTitle");
        StyleRender.renderSingleView(mNextArrow, "relationGroup_next");
        // mNextTitle also gets the style key used for the arrow, after its own key.
        StyleRender.renderSingleView(mNextTitle, "relationGroup_next");
        StyleRender.renderSingleView(mFlipper, "relationGroup_promotionView");
    }

    @Override
    protected void onBind(GroupComponent data) {
        // Kept in a field so onClick and the delayed message work on the promotion from the latest
        // bind.
        mGroupPromotion = data.getGroupPromotion();
        // Relation items show the fixed label on white and hide the icon, next title and arrow
        // whether or not a promotion exists.
        if (data.getIsRelationItem()) {
            mGroupTextView.setText("搭配宝贝套餐");
            mPromotionIcon.setVisibility(View.GONE);
            mNextTitle.setVisibility(View.GONE);
            mNextArrow.setVisibility(View.GONE);
            mRootView.setBackgroundColor(Color.WHITE);
        } else {
            if (mGroupPromotion != null) {
                if (mEnablePromotionAnimation) {
                    String title = mGroupPromotion.getTitle();
                    String subTitle = mGroupPromotion.getSubTitle();
                    // Without a distinct subtitle there is nothing to slide to, so the promotion
                    // is applied at once.
                    if (TextUtils.isEmpty(subTitle) || TextUtils.equals(title, subTitle)) {
                        handleGroupPromotion();
                    } else if (mEngine != null && (mEngine.isRebuildingBody() || mEngine.isRefreshingBody()) &&
                            !subTitle.equals(mGroupTextView.getText())) {
                        // Reached only during an engine rebuild or refresh when the subtitle
                        // differs from the shown text; e.g. text "A" and subtitle "B" make the
                        // flipper slide now and the text change about 600 ms later.
                        mFlipper.setInAnimation(mSlideInAnimation);
                        mFlipper.setOutAnimation(mSlideOutAnimation);
                        mFlipper.showNext();
                        // Apply the new promotion text once the slide animation has played
                        mHandler.sendEmptyMessageDelayed(0, 600L);
                    } else {
                        // Outside a rebuild or refresh, or when the subtitle is already shown, the
                        // text is applied without replaying the slide.
                        handleGroupPromotion();
                    }
                } else {
                    handleGroupPromotion();
                }
            } else if (!TextUtils.isEmpty(data.getTitle())) {
                // With no promotion the plain title is shown on a transparent background; with
                // neither promotion nor title, the views keep what the previous bind set.
                mGroupTextView.setText(data.getTitle());
                mPromotionIcon.setVisibility(View.GONE);
                mNextTitle.setVisibility(View.GONE);
                mNextArrow.setVisibility(View.GONE);
                mRootView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    private void handleGroupPromotion() {
        // Re-checks the bound state because this also runs from handleMessage after the delay.
        if (mData != null && !mData.getIsRelationItem() && mGroupPromotion != null) {
            String bgColor = mData.getBackgroundColor();
            // An empty color falls back to the default, and a value without '#' gets one prefixed,
            // so "FF0000" becomes "#FF0000".
            if (TextUtils.isEmpty(bgColor)) {
                bgColor = "#FEF7EA";
            } else {
                if (!bgColor.startsWith("#")) {
                    bgColor = "#" + bgColor;
                }
            }
            // Color.parseColor throws on an unknown format; the exception is swallowed and the
            // background stays as it was.
            try {
                int color = Color.parseColor(bgColor);
                mRootView.setBackgroundColor(color);
            } catch (Exception e) {
            }

            String title = mGroupPromotion.getTitle();
            String subTitle = mGroupPromotion.getSubTitle();
            // Same rule as in onBind: the subtitle wins only when it is non-empty and differs from
            // the title.
            if (TextUtils.isEmpty(subTitle) || TextUtils.equals(title, subTitle)) {
                setTitle(title);
            } else {
                setSubTitle(subTitle);
            }
            if (!TextUtils.isEmpty(mGroupPromotion.getPic())) {
                mPromotionIcon.setVisibility(View.VISIBLE);
                Image.setImageViewLayout(mPromotionIcon, mGroupPromotion.getPic());
            } else {
                mPromotionIcon.setVisibility(View.GONE);
            }
            // The next title and arrow appear only when both the URL and the next title are
            // non-empty.
            if (TextUtils.isEmpty(mGroupPromotion.getUrl()) || TextUtils.isEmpty(mGroupPromotion.getNextTitle())) {
                mShowPromotionView.findViewById(R.id.tv_next_title).setVisibility(View.GONE);
                mShowPromotionView.findViewById(R.id.icon_arrow).setVisibility(View.GONE);
            } else {
                TextView showPromotionTV = (TextView) mShowPromotionView.findViewById(R.id.tv_next_title);
                showPromotionTV.setText(mGroupPromotion.getNextTitle());
                showPromotionTV.setOnClickListener(this);
                showPromotionTV.setVisibility(View.VISIBLE);
                mShowPromotionView.findViewById(R.id.icon_arrow).setVisibility(View.VISIBLE);
            }
            // Exposure is posted each time the promotion is applied, so every bind or delayed
            // update counts once.
            exposureEventTrack(mGroupPromotion);
        }
    }

    private void setTitle(String title) {
        mGroupTextView.setText(title);
    }

    private void setSubTitle(String subTitle) {
        mGroupTextView.setText(subTitle);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        // Stops automatic flipping before the holder is reused.
        if (mFlipper.isFlipping()) {
            mFlipper.stopFlipping();
        }
        // Dropping the pending message keeps a delayed update from landing on data bound later.
        mHandler.removeMessages(0);
        resetFlipper();
    }

    /**
     * Returns the flipper to child 0 with no animation so a reused holder starts from the first
     * view.
     */
    private void resetFlipper() {
        mFlipper.setInAnimation(null);
        mFlipper.setOutAnimation(null);
        // showNext wraps past the last child, so the loop ends at child 0; with two children shown
        // at index 1, one call is enough.
        while (mFlipper.getDisplayedChild() != 0) {
            mFlipper.showNext();
        }
    }

    /**
     * Posts nothing when the engine has no CrossShopManager service.
     */
    private void exposureEventTrack(GroupPromotion groupPromotion) {
        if (groupPromotion != null) {
            CrossShopManager crossShopManager = mEngine.getService(CrossShopManager.class);
            if (crossShopManager != null) {
                Map<String, String> source = crossShopManager.getSourceMeta(groupPromotion.getUrl());
                Map<String, String> params = new HashMap<>();
                // A single space is sent as Source when the URL's source meta has no
                // promotionBusinessId.
                String businessId = " ";
                if (source != null && source.get("promotionBusinessId") != null) {
                    businessId = source.get("promotionBusinessId");
                }
                params.put("Source", businessId);
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine,
                        UserTrackKey.UC_CROSS_SHOP_ENTRANCE_EXPOSURE).putExtraByMap(params).build());
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;

        // Only what 0 is handled; any other message returns false to the Handler.
        if (msg.what == 0) {
            // Advances the flipper once more after the slide, then writes the promotion text and
            // styling.
            mFlipper.showNext();
            handleGroupPromotion();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        // Every clickable view shares this handler; without a promotion URL a click does nothing.
        if (mGroupPromotion != null && !TextUtils.isEmpty(mGroupPromotion.getUrl())) {
            String promotionUrl = mGroupPromotion.getUrl();
            Bundle extra = null;
            try {
                Uri uri = Uri.parse(promotionUrl);
                String path = uri.getPath();
                // Only the cart promotion page gets a cartfrom extra, taken from the engine's cart
                // source converted for cross-shop; other paths, or a failed parse, leave extra
                // null.
                if ("/cart/promotion.html".equals(path)) {
                    extra = new Bundle();
                    extra.putString("cartfrom", mEngine.getCartFrom().convert2cross().getValue());
                }
            } catch (Exception e) {
            }
            // Opened for a result under the group-promotion request code, so the outcome returns
            // to the hosting page.
            ACKNavigator.openUrlForResult(mContext, mGroupPromotion.getUrl(),
                    RequestCode.REQUEST_CODE_TO_GROUP_PROMOTION, extra);
            CrossShopManager crossShopManager = mEngine.getService(CrossShopManager.class);

            //跨店入口点击
            Map<String, String> params = new HashMap<>();
            // Unlike the exposure event, the click event is still posted without CrossShopManager,
            // just with empty extra params.
            if (crossShopManager != null) {
                Map<String, String> source = crossShopManager.getSourceMeta(mGroupPromotion.getUrl());
                String businessId = " ";
                if (source != null && source.get("promotionBusinessId") != null) {
                    businessId = source.get("promotionBusinessId");
                }
                params.put("Source", businessId);
            }
            UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_SHOW_GROUP_PROMOTION_DIALOG)
                    .putParam(mGroupPromotion)
                    .putExtraByMap(params)
                    .putExtraByKeyValue("url", mGroupPromotion.getUrl())
                    .build());

            // A second, common click event is posted for the same tap with the promotion as its
            // parameter.
            UserTrackManager.postEvent(UserTrackEvent.Builder.pageCommon(mEngine,
                    UserTrackKey.UT_STATICSTATE_SCRAPE_CLICK)
                    .putParam(mGroupPromotion)
                    .build());
        }
    }
}
