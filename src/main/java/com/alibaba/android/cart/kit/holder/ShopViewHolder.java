/*
 * Shows a shop header row in a cart list and turns taps on it into cart events and tracking
 * events. The factory builds the holder, and onCreateView, onViewCreated, onApplyStyle and onBind
 * are the base holder's hooks for inflating, finding child views, styling them and filling them
 * from an EditableShopComponent. Binding sets the title, the checkbox state, and the edit and
 * promotion buttons from the edit mode and cart source, then picks the shop icon from a URL, a
 * built-in drawable or a style-kit drawable. The checkbox listener writes the new state into the
 * ShopComponent and posts a check event with the shop's item components, while the click listener
 * posts coupon, edit-shop and go-to-shop events. A static map caches the style-kit icon lookup per
 * shop type code for every holder.
 */
package com.alibaba.android.cart.kit.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.CartBizUtil;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.model.EditableShopComponent;
import com.alibaba.android.cart.kit.protocol.image.ACKImageLoader;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.CartUIBusiness;
import com.alibaba.android.cart.kit.utils.HolderCornerUtils;
import com.alibaba.android.cart.kit.utils.SafeString;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.alibaba.android.cart.kit.view.IconFontTextView;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.utils.CartManageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopViewHolder extends AbsCartViewHolder<View, EditableShopComponent> implements CompoundButton.OnCheckedChangeListener {
    /**
     * Maps a shop type code to a pair of (style kit has an image, drawable id). A (false, -1)
     * entry marks a type with no style image so the lookup is not repeated; a (true, id) entry
     * holds the getIdentifier result, which is 0 when no drawable of that name exists. Being
     * static, it is shared by all holders and never cleared in this class.
     */
    private static final Map<String, Pair<Boolean, Integer>> sShopIconResIdFromStyleKit = new HashMap<>();

    /**
     * Builds holders that declare EditableShopComponent as their data class.
     */
    public static final IViewHolderFactory<View, EditableShopComponent, ShopViewHolder> FACTORY = new IViewHolderFactory<View, EditableShopComponent, ShopViewHolder>() {
        @Override
        public ShopViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new ShopViewHolder(context, engine, EditableShopComponent.class);
        }
    };

    protected ImageView mImageViewShopIcon;
    protected TextView mTextViewShopIcon;
    protected TextView mTextViewShopTitle;
    protected TextView mTextViewEdit;
    protected View mViewSplitLine;
    protected TextView mTextViewPromotion;
    protected CheckBox mCheckBoxShop;
    protected IconFontTextView mIconCheckboxShop;
    protected IconFontTextView mIconCheckboxShopBg;
    protected View mShopBottomDivider;
    /**
     * The bound data, null when onBind got null; mShopComponent below is its inner shop model,
     * refreshed in setShopView on each non-null bind and read by both listeners.
     */
    protected EditableShopComponent mCartShopComponent;
    protected ShopComponent mShopComponent;

    public ShopViewHolder(@NonNull Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine, Class<? extends EditableShopComponent> dataClass) {
        super(context, engine, dataClass, ShopViewHolder.class);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.ack_listview_item_shop, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mImageViewShopIcon = (ImageView) mRootView.findViewById(R.id.imageview_shop_icon);
        mTextViewShopIcon = (TextView) mRootView.findViewById(R.id.textview_shop_icon);
        mTextViewShopTitle = (TextView) mRootView.findViewById(R.id.textview_shop_title);
        mTextViewEdit = (TextView) mRootView.findViewById(R.id.textview_edit);
        mViewSplitLine = mRootView.findViewById(R.id.view_split_line);
        mTextViewPromotion = (TextView) mRootView.findViewById(R.id.textview_promotion);
        mCheckBoxShop = (CheckBox) mRootView.findViewById(R.id.checkbox_shop);
        mIconCheckboxShop = (IconFontTextView) mRootView.findViewById(R.id.icon_checkbox_shop);
        mIconCheckboxShopBg = (IconFontTextView) mRootView.findViewById(R.id.icon_checkbox_shop_bg);
        mShopBottomDivider = mRootView.findViewById(R.id.shop_bottom_divider);

        // The root uses the same listener as the buttons, which matches on view id, so a root tap
        // only posts go-to-shop if the inflated root carries the id layout_root.
        view.setOnClickListener(mOnClickListener);

        // remove the compound drawables of the shop title for Tmall carts
        CartFrom cartFrom = mEngine.getCartFrom();
        // This runs once per created view, so for these carts onBind later finds no right-hand
        // title drawable and its alpha step does nothing.
        if (cartFrom == CartFrom.TMALL_CLIENT || cartFrom == CartFrom.TSM_NATIVE_TMALL) {
            mTextViewShopTitle.setCompoundDrawables(null, null, null, null);
            mTextViewShopTitle.setCompoundDrawablePadding(0);
        }
    }

    @Override
    protected void onApplyStyle() {
        // set style
        StyleRender.renderSingleView(mRootView, "shop_container");
        StyleRender.renderSingleView(mIconCheckboxShop, "shop_checkBox");
        StyleRender.renderSingleView(mImageViewShopIcon, "shop_icon_imageview");
        StyleRender.renderSingleView(mTextViewShopTitle, "shop_name");
        StyleRender.renderSingleView(mTextViewEdit, "shop_btn_edit");
        StyleRender.renderSingleView(mViewSplitLine, "shop_btn_split_line");
        StyleRender.renderSingleView(mTextViewPromotion, "shop_btn_promotion");
        StyleRender.renderSingleView(mShopBottomDivider, "shop_bottomDivider");
    }

    @Override
    protected void onBind(EditableShopComponent data) {
        mCartShopComponent = data;
        // Null data hides the whole row and leaves mShopComponent as it was from the previous
        // bind.
        if (mCartShopComponent == null) {
            mRootView.setVisibility(View.GONE);
        } else {
            // Only the TOP corner case is rounded here; the corner size depends on the cart
            // source.
            if (mCartShopComponent.getCornerType() == Component.CornerType.TOP) {
                HolderCornerUtils.setCorner(mRootView, -1, Component.CornerType.TOP, HolderCornerUtils.getCornerSize(mEngine.getCartFrom()));
            }
            setShopView();
            // The right-hand drawable keeps its place but turns transparent when there is no
            // positive seller id, so the title width does not change between rows; for example
            // sellerId 0 gives alpha 0 and sellerId 42 gives 255.
            Drawable[] titleDrawables = mTextViewShopTitle.getCompoundDrawables();
            if (titleDrawables.length == 4) {
                Drawable dRight = titleDrawables[2];
                if (dRight != null) {
                    if (mShopComponent != null && mShopComponent.getSellerId() > 0) {
                        dRight.setAlpha(255);
                    } else {
                        dRight.setAlpha(0);
                    }
                }
            }
            loadShopIcon();
            // Listeners are set again on each bind; by this point setShopView has already chosen
            // the button visibility, which the next step can still override.
            mTextViewPromotion.setOnClickListener(mOnClickListener);
            mTextViewEdit.setOnClickListener(mOnClickListener);
            // hide the edit button unless the cart comes from TSM native Tmall
            CartFrom cartFrom = mEngine.getCartFrom();
            // Because this runs after setShopView, any other source hides the edit button and
            // split line even in NON mode, where setShopView had made them visible.
            if (cartFrom != CartFrom.TSM_NATIVE_TMALL) {
                mViewSplitLine.setVisibility(View.GONE);
                mTextViewEdit.setVisibility(View.GONE);
            }
        }
    }

    private void setShopView() {
        mRootView.setVisibility(View.VISIBLE);
        // Each bind hides the checkbox background first and only the invalid-shop branch shows it
        // again, so a recycled row does not keep it.
        mShopComponent = mCartShopComponent.getShopComponent();
        // the checkbox background is only shown for invalid shops
        mIconCheckboxShopBg.setVisibility(View.GONE);

        if (mShopComponent != null) {
            mTextViewShopTitle.setText(SafeString.get(mShopComponent.getTitle()));
            mCheckBoxShop.setContentDescription("店铺" + mShopComponent.getTitle());
            mCheckBoxShop.setVisibility(View.VISIBLE);
            mIconCheckboxShop.setVisibility(View.VISIBLE);
            // Clearing the listener before setChecked keeps binding from firing onCheckedChanged
            // and posting a check event. It is put back only in the selectable branch, so an
            // invalid shop outside manage mode stays unchecked and changes to its box post
            // nothing.
            mCheckBoxShop.setOnCheckedChangeListener(null);
            boolean isValid = CartUIBusiness.isValidShop(mShopComponent);
            // An invalid shop is drawn unchecked and dimmed with a background glyph, except in
            // manage mode, where it is handled like a valid shop.
            if (!isValid && !CartManageUtil.isManaging()) {
                mCheckBoxShop.setChecked(false);
                setIconChecked(false);
                mIconCheckboxShop.setAlpha(0.8f);
                mIconCheckboxShop.setTextColor(mContext.getResources().getColor(R.color.ack_G_black_light_5));
                mIconCheckboxShopBg.setText(Html.fromHtml("&#xe699;"));
                mIconCheckboxShopBg.setVisibility(View.VISIBLE);
                mIconCheckboxShopBg.setTextColor(mContext.getResources().getColor(R.color.ack_check_box_bg));
                mIconCheckboxShopBg.setAlpha(0.8f);
            } else {
                mCheckBoxShop.setChecked(mShopComponent.isChecked());
                setIconChecked(mShopComponent.isChecked());
                mCheckBoxShop.setOnCheckedChangeListener(this);
                mIconCheckboxShop.setAlpha(1f);
            }
        } else {
            mTextViewShopTitle.setText("");
            mCheckBoxShop.setVisibility(View.INVISIBLE);
            mIconCheckboxShop.setVisibility(View.INVISIBLE);
        }

        // Edit mode picks the buttons: EDIT_ALL hides promotion, split line and edit; EDIT
        // relabels edit as done and hides promotion and split line; any other mode shows edit and
        // decides promotion below. Example: NON mode, a shop with a bonus, engine not from TSM
        // gives edit, split line and promotion all visible.
        if (mCartShopComponent.getEditMode() == EditMode.EDIT_ALL) {
            mTextViewPromotion.setVisibility(View.GONE);
            mViewSplitLine.setVisibility(View.GONE);
            mTextViewEdit.setVisibility(View.GONE);
        } else {
            if (mCartShopComponent.getEditMode() == EditMode.EDIT) {
                mTextViewEdit.setText(R.string.ack_text_done);
                mTextViewPromotion.setVisibility(View.GONE);
                mViewSplitLine.setVisibility(View.GONE);
            } else {
                mTextViewEdit.setText(R.string.ack_text_edit);
                mTextViewPromotion.setVisibility(View.VISIBLE);
                mViewSplitLine.setVisibility(View.VISIBLE);
                mTextViewEdit.setVisibility(View.VISIBLE);
                // The two views were just made visible; this branch gives their final state, so a
                // shop without a bonus, or any TSM engine, ends with both hidden.
                if (mShopComponent != null && mShopComponent.isHasBonus() && !mEngine.comesFromTSM()) {
                    mTextViewPromotion.setVisibility(View.VISIBLE);
                    // 分割线必须要有
                    mViewSplitLine.setVisibility(View.VISIBLE);
                } else {
                    mTextViewPromotion.setVisibility(View.GONE);
                    mViewSplitLine.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A non-empty icon URL wins: the background is cleared, the text icon hidden and the image
     * loaded. Otherwise the type code picks a built-in background drawable, unknown codes fall
     * back to the text icon, and a style-kit image may then replace the result.
     */
    private void loadShopIcon() {
        if (mShopComponent != null) {
            String iconUrl = mShopComponent.getIcon();
            if (!TextUtils.isEmpty(iconUrl)) {
                mImageViewShopIcon.setBackgroundDrawable(null);
                mTextViewShopIcon.setVisibility(View.GONE);
                mImageViewShopIcon.setVisibility(View.VISIBLE);
                ACKImageLoader.loadImage(iconUrl, mImageViewShopIcon);
            } else {
                String iconType = mShopComponent.getType();
                Drawable icon = null;
                if ("B".equals(iconType)) {
                    icon = mContext.getResources().getDrawable(R.drawable.ack_icon_public_shoptype_tmall);
                } else if ("SM".equals(iconType)) {
                    icon = mContext.getResources().getDrawable(R.drawable.ack_icon_public_shoptype_sm);
                } else if ("HK".equals(iconType)) {
                    icon = mContext.getResources().getDrawable(R.drawable.ack_icon_public_shoptype_hk);
                } else if ("YY".equals(iconType)) {
                    icon = mContext.getResources().getDrawable(R.drawable.ack_icon_public_shoptype_yy);
                }
                ACKImageLoader.loadImage(null, mImageViewShopIcon);
                mImageViewShopIcon.setBackgroundDrawable(icon);
                if (icon != null) {
                    mImageViewShopIcon.setVisibility(View.VISIBLE);
                    mTextViewShopIcon.setVisibility(View.GONE);
                } else {
                    mImageViewShopIcon.setBackgroundDrawable(null);
                    mImageViewShopIcon.setVisibility(View.GONE);
                    mTextViewShopIcon.setVisibility(View.VISIBLE);
                }

                // Runs after the built-in choice so a style-kit drawable for this type can replace
                // or hide it.
                this.onApplyShopIconStyle(iconType);
            }
        } else {
            mImageViewShopIcon.setBackgroundDrawable(null);
            mImageViewShopIcon.setVisibility(View.GONE);
            mTextViewShopIcon.setVisibility(View.VISIBLE);
        }

        // The text icon is styled on every path, whether shown or not.
        StyleRender.renderSingleView(mTextViewShopIcon, "shop_icon_textview");
    }

    /**
     * On the first call for a type code, reads the style kit's image name for that type and
     * resolves it to a drawable id in the app package, then caches the result; an unknown code
     * leaves the name null and caches (false, -1). Example: the first HK row reads the image of
     * shop_icon_hk, resolves it once, and later HK rows use only the cached pair.
     */
    private void onApplyShopIconStyle(String iconType) {
        // 装入样式表中的 icon
        int resId = -1;
        String iconName = null;
        if (!sShopIconResIdFromStyleKit.containsKey(iconType)) {
            if ("B".equals(iconType)) {
                iconName = StyleRender.getViewStyleAttribute("shop_icon_b", "image");
            } else if ("SM".equals(iconType)) {
                iconName = StyleRender.getViewStyleAttribute("shop_icon_sm", "image");
            } else if ("HK".equals(iconType)) {
                iconName = StyleRender.getViewStyleAttribute("shop_icon_hk", "image");
            } else if ("YY".equals(iconType)) {
                iconName = StyleRender.getViewStyleAttribute("shop_icon_yy", "image");
            }

            if (TextUtils.isEmpty(iconName)) {
                // 返回 null 也加入缓存，不然下次还会进入
                sShopIconResIdFromStyleKit.put(iconType, new Pair<Boolean, Integer>(false, -1));
            } else {
                resId = mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName());
                sShopIconResIdFromStyleKit.put(iconType, new Pair<Boolean, Integer>(true, resId));
            }
        }

        Pair<Boolean, Integer> pair = sShopIconResIdFromStyleKit.get(iconType);
        // Only a found style image acts: id 0 hides the image view, any other id clears the image
        // drawable so only the style background shows. A (false, -1) entry leaves the built-in
        // result as it was.
        if (pair.first && pair.second != null) {
            resId = pair.second;
            if (resId == 0)
                mImageViewShopIcon.setVisibility(View.GONE);
            else {
                mImageViewShopIcon.setVisibility(View.VISIBLE);
                mImageViewShopIcon.setImageDrawable(null);
                mImageViewShopIcon.setBackgroundResource(resId);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The icon always follows the box. The model and the tracking event change only when the
        // new state differs from the model, so a repeated state is not tracked twice, but the
        // check event below is posted whenever the shop has item components.
        if (mShopComponent != null) {
            setIconChecked(isChecked);
            if (isChecked != mShopComponent.isChecked()) {
                mShopComponent.setChecked(isChecked);
                if (isChecked) {
                    UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_SHOP_CHECKBOX_CHECKED).putParam(mShopComponent).build());
                } else {
                    UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_SHOP_CHECKBOX_UNCHECK).putParam(mShopComponent).build());
                }
            }

            // Looks up the shop's item components for the current cart source; a null or empty
            // list posts no check event.
            List<Component> checkedComponents = CartBizUtil.getItemComponentsByBundleId(mEngine.getCartFrom(), mShopComponent);
            if (checkedComponents != null && checkedComponents.size() > 0) {
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_CHECK, mEngine)
                        .putParam(checkedComponents)
                        .build());
            }
        }
    }

    /**
     * Swaps the glyph and style key with the state and mirrors it in the selected flag.
     */
    private void setIconChecked(boolean isChecked) {
        if (isChecked) {
            mIconCheckboxShop.setSelected(true);
            mIconCheckboxShop.setText(Html.fromHtml("&#xe618;"));
            StyleRender.renderSingleView(mIconCheckboxShop, "cart_item_cbx_select");
        } else {
            mIconCheckboxShop.setSelected(false);
            mIconCheckboxShop.setText(Html.fromHtml("&#xe617;"));
            StyleRender.renderSingleView(mIconCheckboxShop, "cart_item_cbx");
        }
    }

    /**
     * One listener serves the root and both buttons, telling them apart by view id.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Coupon and tracking events carry the whole EditableShopComponent, not the inner shop
            // model.
            if (R.id.textview_promotion == v.getId()) {
                mEventCenter.postEvent(CartEvent.Builder
                        .of(EventDefs.EVENT_BIZ_SHOW_COUPON, mEngine)
                        .putParam(mCartShopComponent)
                        .build());
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_SHOP_COUPON_BUTTON_CLICK).putParam(mCartShopComponent).build());
            } else if (R.id.textview_edit == v.getId()) {
                if (mCartShopComponent != null) {
                    EditMode curMode = mCartShopComponent.getEditMode();
                    // Tracks only a tap made in NON mode, while the edit-shop event is posted in
                    // every mode.
                    if (null != curMode && curMode == EditMode.NON)//编辑前操作才发埋点
                    {
                        UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_SHOP_EDIT_BUTTON_CLICK).putParam(mCartShopComponent).build());
                    }

                    mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_EDIT_SHOP, mEngine).putParam(mCartShopComponent).build());
                }
            } else if (R.id.layout_root == v.getId()) {
                // Both go-to-shop events carry mShopComponent, which is null when the bound data
                // had no shop model.
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_SHOP_GOTO_SHOP_PAGE).putParam(mShopComponent).build());
                mEventCenter.postEvent(CartEvent.Builder
                        .of(EventDefs.EVENT_BIZ_GOTO_SHOP, mEngine)
                        .putParam(mShopComponent)
                        .build());
            }
        }
    };
}
