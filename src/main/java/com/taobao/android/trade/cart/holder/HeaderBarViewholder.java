/*
 * The cart header row, with a back button, title and subtitle, a manage/edit button and a
 * background that can be themed. The constructor picks the manage button's mode. In edit-all mode
 * a click posts EVENT_BIZ_EDIT_ALL_GOODS. In managing mode, used for the TAOBAO_CLIENT source when
 * CartUtils.isManageSwitchOpen() is true, a click flips the global CartManageUtil flag and posts
 * EVENT_BIZ_CLICK_MANAGE. onBind registers mSubscriber for that event and for resume, and onUnbind
 * unregisters it. Through it, the button text and the background are refreshed without a rebind.
 */
package com.taobao.android.trade.cart.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.CartStatus;
import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.taobao.android.trade.cart.CartActivity;
import com.taobao.android.trade.cart.CartFragment;
import com.taobao.android.trade.cart.CartTabActivity;
import com.taobao.android.trade.cart.clean.usertrack.UserTrackerHelper;
import com.taobao.android.trade.cart.model.HeaderBarComponent;
import com.taobao.android.trade.cart.util.CartFromPage;
import com.taobao.android.trade.cart.util.CartUtils;
import com.taobao.android.trade.cart.util.SkinUtil;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;
import com.taobao.wireless.trade.mcart.sdk.utils.CartManageUtil;

public class HeaderBarViewholder extends AbsCartViewHolder<View, HeaderBarComponent> implements View.OnClickListener {

    public static final String TAG = "HeaderBarViewholder";
    /**
     * True selects edit-all mode for the manage button; false selects the global managing mode.
     */
    protected boolean isEditButton = true;
    protected TextView    mButtonManage;
    protected TextView    mButtonBack;
    protected TextView    mTextViewCartTitle;
    protected TextView    mTextViewCartSubTitle;
    protected CartFrom mCartFrom;

    protected TUrlImageView mBgUrlImageView;

    public HeaderBarViewholder(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine,
                               Class<? extends HeaderBarComponent> dataClass) {
        super(context, engine, dataClass, HeaderBarViewholder.class);
        mCartFrom = engine.getCartFrom();
        // Managing mode needs both conditions; any other cart source, or the switch being off,
        // keeps edit-all mode.
        if (CartFrom.TAOBAO_CLIENT.equals(engine.getCartFrom()) && CartUtils.isManageSwitchOpen()) {
            isEditButton = false;
        }
    }

    public static final IViewHolderFactory<View, HeaderBarComponent, HeaderBarViewholder> FACTORY
            = new IViewHolderFactory<View, HeaderBarComponent, HeaderBarViewholder>() {
        @Override
        public HeaderBarViewholder create(Context context,
                                          AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new HeaderBarViewholder(context,
                    engine,
                    HeaderBarComponent
                            .class);
        }
    };

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        View root = mLayoutInflater.inflate(R.layout.cart_header_view, parent, false);
        root.setTag(R.id.item_no_padding,"true");
        return root;
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mButtonBack = (TextView) view.findViewById(R.id.button_back);
        // Falls back to TAOBAO and to no back button when the engine has no activity.
        CartFromPage cartFromPage = CartFromPage.TAOBAO;
        Activity activity = mEngine.getContext();
        boolean hasBackBtn = false;
        if (activity != null) {
            cartFromPage = CartUtils.getCartFromPage(activity.getIntent());
            hasBackBtn = CartUtils.hasBackParams(activity.getIntent());
        }
        // In a CartActivity, a back state already stored on the fragment wins. Otherwise the state
        // is decided from the intent: shown when the cart was opened from the detail or
        // supermarket page, or when back parameters are present. That decision is then stored on
        // the fragment, so views created later reuse it.
        if (activity != null && activity instanceof CartActivity) {
            CartFragment fragment = ((CartActivity) activity).getFragment();
            if (fragment.getBackIconState() != null) {
                if ("visible".equals(fragment.getBackIconState())) {
                    mButtonBack.setVisibility(View.VISIBLE);
                    mButtonBack.setOnClickListener(this);
                } else {
                    mButtonBack.setVisibility(View.GONE);
                    mButtonBack.setOnClickListener(null);
                }
            } else {
                if (CartFromPage.DETAIL.equals(cartFromPage) || CartFromPage.TMALL_SUPERMARKET.equals(cartFromPage)
                    || hasBackBtn) {
                    mButtonBack.setVisibility(View.VISIBLE);
                    mButtonBack.setOnClickListener(this);
                    fragment.setBackIconState("visible");
                } else {
                    mButtonBack.setVisibility(View.GONE);
                    mButtonBack.setOnClickListener(null);
                    fragment.setBackIconState("gone");
                }
            }

        } else if (activity instanceof CartTabActivity) {
            if (((CartTabActivity) activity).getFragment() instanceof CartFragment) {
                CartFragment fragment = ((CartTabActivity) activity).getFragment();
                mButtonBack.setVisibility(View.GONE);
                mButtonBack.setOnClickListener(null);
                fragment.setBackIconState("gone");
            }
        }
        mTextViewCartTitle = (TextView) view.findViewById(R.id.textview_title);
        mTextViewCartSubTitle = (TextView) view.findViewById(R.id.textview_desc);
        mButtonManage = (TextView) view.findViewById(R.id.button_manage);
        mButtonManage.setOnClickListener(this);
        mBgUrlImageView = (TUrlImageView) view.findViewById(R.id.cart_head_bg_view);

        // The background is applied once here and again on each resume event through mSubscriber.
        onApplyFestivalAtmosphere();
    }

    @Override
    protected void onBind(HeaderBarComponent data) {
        if (data == null) {
            return;
        }

        // In edit-all mode, the text follows the bound item: EditMode.NON shows the edit label,
        // and any other mode shows done. In managing mode it follows the global managing flag.
        if (isEditButton) {
            if (data.getEditMode() == EditMode.NON) {
                mButtonManage.setText(R.string.ack_text_edit);
            } else {
                mButtonManage.setText(R.string.ack_text_done);
            }
        } else {
            setTBEditTitle();
        }

        // With no goods there is nothing to manage, so the button is removed from the layout.
        mButtonManage.setVisibility(data.getGoodsNum() > 0 ? View.VISIBLE : View.GONE);

        // An empty title or subtitle leaves the text view's previous text in place rather than
        // clearing it.
        if (!TextUtils.isEmpty(data.getTitle())) {
            mTextViewCartTitle.setText(data.getTitle());
        }

        if (!TextUtils.isEmpty(data.getSubTitle())) {
            mTextViewCartSubTitle.setText(data.getSubTitle());
        }

        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        // Only RecyclerView layout params are adjusted. With zero goods just the bottom margin
        // goes to 0. Otherwise the height and margin come from the banner or the plain dimension
        // resources, chosen by hasTopSpecialComponenet().
        if(data.getGoodsNum() <= 0 && (layoutParams instanceof RecyclerView.LayoutParams)) {
            ((RecyclerView.LayoutParams)layoutParams).bottomMargin = 0;
            mRootView.requestLayout();
        } else if (layoutParams instanceof RecyclerView.LayoutParams) {
            if (data.hasTopSpecialComponenet()) {
                layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.cart_head_view_height_has_banner);
                ((RecyclerView.LayoutParams)layoutParams).bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.cart_head_view_bottom_margin_has_banner);
            } else {
                layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.cart_head_view_height);
                ((RecyclerView.LayoutParams)layoutParams).bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.cart_head_view_bottom_margin);
            }
            mRootView.requestLayout();
        }

        // Registration happens on every bind and is undone in onUnbind.
        mEventCenter.register(EventDefs.EVENT_BIZ_CLICK_MANAGE, mSubscriber);
        mEventCenter.register(EventDefs.EVENT_ON_RESUME, mSubscriber);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        mEventCenter.unregister(EventDefs.EVENT_BIZ_CLICK_MANAGE, mSubscriber);
        mEventCenter.unregister(EventDefs.EVENT_ON_RESUME, mSubscriber);
    }

    /**
     * One subscriber serves both events: a manage click refreshes the button text, and a resume
     * re-applies the background. Any event returns SUCCESS.
     */
    protected AbsCartSubscriber mSubscriber = new AbsCartSubscriber() {

        @Override
        protected EventResult onHandleEvent(CartEvent event) {
            int eventId = event.getEventId();
            if (eventId == EventDefs.EVENT_BIZ_CLICK_MANAGE) {
                setTBEditTitle();
            } else if (eventId == EventDefs.EVENT_ON_RESUME) {
                onApplyFestivalAtmosphere();
            }
            return EventResult.SUCCESS;
        }
    };

    @Override
    public void onClick(View v) {
        // Back finishes only when the holder's context is an Activity; otherwise the click only
        // logs.
        if (v.getId() == R.id.button_back) {
            CartLogProfiler.e(TAG, "onClick:button_back");
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        } else if (v.getId() == R.id.button_manage) {
            CartLogProfiler.e(TAG, "onClick:button_manage");
            if (isEditButton) {
                editAll();
            } else {
                // The text is not set here. The posted EVENT_BIZ_CLICK_MANAGE reaches mSubscriber,
                // which reads the flag just flipped and updates the label.
                CartManageUtil.setManaging(!CartManageUtil.isManaging());
                mEngine.getEventCenter().postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_CLICK_MANAGE,
                        mEngine)
                        .build());
                //Track
                UserTrackerHelper.onClick("Button-NewEdit", null);
            }
        }
    }

    /**
     * The tracking key depends on the editing state before the click: an editing cart logs the
     * uncheck key, and any other cart logs the checked key. The edit-all event is then posted
     * whatever the tracking branch did.
     */
    private void editAll() {
        if (mEngine != null) {
            CartStatus status = mEngine.getService(CartStatus.class);
            if (status.mIsEditing) {
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine,
                        UserTrackKey.UT_ACTIONBAR_EDIT_ALL_UNCHECK).build());
            } else {
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine,
                        UserTrackKey.UT_ACTIONBAR_EDIT_ALL_CHECKED).build());
            }
        }
        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_EDIT_ALL_GOODS, mEngine).build());
    }

    private void onApplyFestivalAtmosphere() {
        // Outside the festival window the default drawable is used. Inside it, a skin picture URL
        // is preferred. Next comes a parsed skin color, and last the default drawable. If the
        // color string cannot be parsed, the exception is caught and the background keeps its
        // previous state, since the image URL is only cleared after a successful parse.
        boolean isInValidTimeRange = SkinUtil.isFestival();
        if (!isInValidTimeRange) {
            mBgUrlImageView.setImageUrl(null);
            mBgUrlImageView.setBackgroundResource(R.drawable.cart_yellow_orange_header);
        } else {
            String skinPic = SkinUtil.getSkinPic();
            String skinColor = SkinUtil.getActionBarBgColor();
            if (!TextUtils.isEmpty(skinPic)) {
                mBgUrlImageView.setImageUrl(skinPic);
            } else if (!TextUtils.isEmpty(skinColor)) {
                try {
                    int color = Color.parseColor(skinColor);
                    mBgUrlImageView.setImageUrl(null);
                    mBgUrlImageView.setBackgroundColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                mBgUrlImageView.setImageUrl(null);
                mBgUrlImageView.setBackgroundResource(R.drawable.cart_yellow_orange_header);
            }
        }
    }

    /**
     * Sets the manage button text according to the managing state.
     */
    private void setTBEditTitle() {
        boolean isManaing = CartManageUtil.isManaging();
        if (isManaing) {
            mButtonManage.setText(mContext.getResources().getString(R.string.cart_text_done));
        } else {
            mButtonManage.setText(mContext.getResources().getString(R.string.cart_text_manage));
        }
    }

}
