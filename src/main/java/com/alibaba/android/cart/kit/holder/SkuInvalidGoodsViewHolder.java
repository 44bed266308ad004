/*
 * Binds one cart row for an item whose SKU is invalid, showing its picture, the reason, title, SKU
 * text, up to three tag icons and a checkbox mirroring the item's checked flag. onViewCreated
 * looks up the child views and registers listeners, and each onBind then fills them from the data.
 * onBind stores the data and its item in mSkuInvalidGoodsComponent and mItemComponent, which the
 * check, click, long-click and image-load callbacks read later. User actions reach the cart only
 * as events posted to mEventCenter (check, show SKU, delete) or as navigation, each followed by a
 * tracking event.
 */
package com.alibaba.android.cart.kit.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.CartBizUtil;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.model.SkuInvalidGoodsComponent;
import com.alibaba.android.cart.kit.protocol.image.ACKImageLoadEvent;
import com.alibaba.android.cart.kit.protocol.image.ACKImageLoader;
import com.alibaba.android.cart.kit.protocol.image.ACKImageOption;
import com.alibaba.android.cart.kit.protocol.image.IACKImageLoadListener;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.CartUIBusiness;
import com.alibaba.android.cart.kit.utils.HolderCornerUtils;
import com.alibaba.android.cart.kit.utils.Image;
import com.alibaba.android.cart.kit.utils.SPMResolver;
import com.alibaba.android.cart.kit.utils.SafeString;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.alibaba.android.cart.kit.utils.ViewFiller;
import com.alibaba.android.cart.kit.utils.ViewMetrics;
import com.alibaba.android.cart.kit.view.IconFontTextView;
import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BizIconType;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.Icon;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.utils.CartManageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 无效商品
 */
public class SkuInvalidGoodsViewHolder extends AbsCartViewHolder<View, SkuInvalidGoodsComponent> implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Shared factory that builds holders bound to SkuInvalidGoodsComponent as the data class.
     */
    public static final IViewHolderFactory<View, SkuInvalidGoodsComponent, SkuInvalidGoodsViewHolder> FACTORY
            = new IViewHolderFactory<View, SkuInvalidGoodsComponent, SkuInvalidGoodsViewHolder>() {
        @Override
        public SkuInvalidGoodsViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new SkuInvalidGoodsViewHolder(context, engine, SkuInvalidGoodsComponent.class);
        }
    };

    public static final String TAG = "SkuInvalidGoodsViewHolder";

    /**
     * Base of the detail URL that onClick builds when the item has no outer URL; the item id and
     * ".htm?spm=..." are appended directly after it.
     */
    private static final String NAV_URL_DETAIL_BASE = "http://a.m.taobao.com/i";

    private static final String CAN_CHANGE_SKU = "CAN_CHANGE_SKU";
    /**
     * SKU status that makes the reselect button show a toast instead of posting the show-SKU
     * event; any other status, including an empty one, opens the SKU picker.
     */
    private static final String CAN_NOT_CHANGE_SKU = "CAN_NOT_CHANGE_SKU";

    /**
     * Row area whose selected state mirrors the checked flag and whose background updateSelectorBg
     * may replace with a state list.
     */
    protected View mLayoutSelector;
    protected View mViewBottomLine;
    protected CheckBox mCheckbox;
    protected IconFontTextView mIconCheckbox;
    /**
     * Second icon layer drawn behind mIconCheckbox; hidden at the start of updateValidState and
     * shown again only for hidden-checkbox or invalid items.
     */
    protected IconFontTextView mIconCheckboxBg;
    protected ViewGroup mLayoutGoodsTag;
    protected ImageView mImageViewGoodsIcon;
    protected TextView mTextViewInvalidReason;
    protected TextView mTextViewGoodsTitle;
    protected TextView mTvGoodsSku;
    protected TextView mButtonReselect;
    /**
     * Item of the last bound data, or null when that data has none; the click and check handlers
     * and the icon callbacks read this shared state.
     */
    private ItemComponent mItemComponent;
    private SkuInvalidGoodsComponent mSkuInvalidGoodsComponent;
    /**
     * Cart origin taken from the engine at construction and passed to CartBizUtil when collecting
     * relation items.
     */
    private CartFrom mCartFrom;

    public SkuInvalidGoodsViewHolder(@NonNull Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine, Class<? extends SkuInvalidGoodsComponent> dataClass) {
        super(context, engine, dataClass, SkuInvalidGoodsViewHolder.class);
        mCartFrom = engine.getCartFrom();
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        // attachToRoot is false so the inflated row is returned unattached and the list adds it
        // itself.
        return mLayoutInflater.inflate(R.layout.ack_listview_item_sku_invalid, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mViewBottomLine = mRootView.findViewById(R.id.view_bottom_line);

        mLayoutSelector = mRootView.findViewById(R.id.goods_all_layout);
        mTextViewGoodsTitle = (TextView) mRootView.findViewById(R.id.textview_goods_title);
        mTvGoodsSku = (TextView) mRootView.findViewById(R.id.textview_goods_sku_normal);
        mCheckbox = (CheckBox) mRootView.findViewById(R.id.checkbox_goods);
        mIconCheckbox = (IconFontTextView) mRootView.findViewById(R.id.icon_checkbox_goods);
        mIconCheckboxBg = (IconFontTextView) mRootView.findViewById(R.id.icon_checkbox_goods_bg);
        mLayoutGoodsTag = (ViewGroup) mRootView.findViewById(R.id.layout_goods_tag);
        mTextViewInvalidReason = (TextView) mRootView.findViewById(R.id.textview_invalid_reason);
        mImageViewGoodsIcon = (ImageView) mRootView.findViewById(R.id.imageview_goods_icon);
        mButtonReselect = (TextView) mRootView.findViewById(R.id.button_invalid_similarity);

        // onClick later tells the reselect button from the row by view id, comparing against
        // R.id.button_invalid_similarity and R.id.layout_root.
        mCheckbox.setOnCheckedChangeListener(this);
        mRootView.setOnClickListener(this);
        mRootView.setOnLongClickListener(this);
    }

    @Override
    protected void onBind(SkuInvalidGoodsComponent data) {
        // Null data hides the row and leaves every field from the previous bind untouched.
        if (data == null) {
            mRootView.setVisibility(View.GONE);
            return;
        }

        // Only a BOTTOM corner type triggers rounding here, with a size chosen by the engine's
        // cart origin.
        if (data.getCornerType() == Component.CornerType.BOTTOM) {
            HolderCornerUtils.setCorner(mRootView, -1, Component.CornerType.BOTTOM, HolderCornerUtils.getCornerSize(
                    mEngine.getCartFrom()));
        }

        mSkuInvalidGoodsComponent = data;
        mItemComponent = mSkuInvalidGoodsComponent.getItemComponent();

        if (mItemComponent != null) {
            // Drops a "_sum.jpg" thumbnail suffix before loading; an empty or null picture leaves
            // the image view without a new load.
            String url = getOriPicLinker(mItemComponent.getPic());
            if (!TextUtils.isEmpty(url)) {
                ACKImageLoader.loadImage(url, mImageViewGoodsIcon);
            }
        }

        // The reason line is shown only for a non-null, non-empty message and is hidden otherwise,
        // so recycled rows do not keep old text.
        if (mItemComponent != null && mItemComponent.getSkuInvalidMsg() != null && mItemComponent.getSkuInvalidMsg().length() > 0) {
            mTextViewInvalidReason.setVisibility(View.VISIBLE);
            String skuInvalidMsg = mItemComponent.getSkuInvalidMsg();
            mTextViewInvalidReason.setText(skuInvalidMsg);
        } else {
            mTextViewInvalidReason.setVisibility(View.GONE);
        }

        if (mItemComponent != null) {
            String title = mItemComponent.getTitle();
            if (!TextUtils.isEmpty(title)) {
                mTextViewGoodsTitle.setText(TextUtils.isEmpty(mItemComponent.getTitle()) ? "" : mItemComponent
                        .getTitle());
                mTextViewGoodsTitle.setVisibility(View.VISIBLE);
            } else {
                mTextViewGoodsTitle.setVisibility(View.GONE);
            }
        } else {
            mTextViewGoodsTitle.setVisibility(View.GONE);
        }

        // When there is no SKU or its title is empty, an empty string is passed instead, so the
        // previous row's SKU text is replaced.
        if (mItemComponent != null && mItemComponent.getSku() != null && !TextUtils.isEmpty(mItemComponent.getSku().getTitle())) {
            ViewFiller.fillTextWhenNotGone(mTvGoodsSku, mItemComponent.getSku().getTitle());
        } else {
            ViewFiller.fillTextWhenNotGone(mTvGoodsSku, "");
        }

        // Both helpers dereference mItemComponent without null checks, so they run only when it is
        // present; updateSelectorBg handles null itself.
        if (mItemComponent != null) {
            updateBizIcon();
            updateValidState();
        }
        updateSelectorBg();

        mButtonReselect.setOnClickListener(this);
        mButtonReselect.setVisibility(View.VISIBLE);

        // An exposure tracking event is posted on every bind, so each rebind of a recycled row
        // posts it again.
        UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey
                .UT_SKU_INVALID_EXPO).build());


        // The cast requires the button's parent to be a FrameLayout; a different container would
        // throw ClassCastException here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mButtonReselect.getLayoutParams();
        lp.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
        mButtonReselect.setLayoutParams(lp);

        // The separator under the row is hidden only when the component reports it is the last
        // one.
        if (mSkuInvalidGoodsComponent.getIsLastOne()) {
            mViewBottomLine.setVisibility(View.GONE);
        } else {
            mViewBottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onApplyStyle() {

        StyleRender.renderSingleView(mButtonReselect, "invalid_button_similarity");
    }

    /**
     * The first run of eight hex digits anywhere in the configured color is used, with "#" added
     * if missing, and parsed as ARGB: "bg:80FF0000" becomes "#80FF0000". A blank value or no match
     * leaves the background as it was; a null item gets the default selector drawable.
     */
    private void updateSelectorBg() {
        if (mItemComponent != null) {
            String bgColor = mItemComponent.getCheckedBackgroundColor();
            if (!SafeString.isAllBlank(bgColor)) {
                String colorPattern = "#?[0-9a-fA-F]{8}";
                Pattern pattern = Pattern.compile(colorPattern);
                Matcher matcher = pattern.matcher(bgColor);
                if (matcher.find()) {
                    String color = matcher.group(0);
                    if (!color.startsWith("#")) {
                        color = "#" + color;
                    }
                    try {
                        StateListDrawable listDrawable = new StateListDrawable();
                        listDrawable.addState(new int[]{android.R.attr.state_selected},
                                new ColorDrawable(Color.parseColor(color)));
                        // The empty state set matches every state, so it must be added after the
                        // selected entry; StateListDrawable picks the first match and would
                        // otherwise never show the color.
                        listDrawable.addState(new int[0], mContext.getResources().getDrawable(android.R.color.transparent));
                        mLayoutSelector.setBackgroundDrawable(listDrawable);
                    } catch (Exception ignore) {

                    }
                }
            }
        } else {
            mLayoutSelector.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ack_bg_good_selector));
        }
    }

    private void updateValidState() {
        mIconCheckboxBg.setVisibility(View.GONE);
        // With the checkbox hidden, the box is disabled and its listener removed, so setChecked
        // below only syncs the view and posts no check event.
        if (!mItemComponent.isShowCheckBox()) {
            mCheckbox.setEnabled(false);
            mCheckbox.setOnCheckedChangeListener(null);
            mLayoutSelector.setSelected(mItemComponent.isChecked());
            mCheckbox.setChecked(mItemComponent.isChecked());
            setIconChecked(mItemComponent.isChecked());
        } else {
            mCheckbox.setEnabled(true);
            mCheckbox.setVisibility(View.VISIBLE);
            mIconCheckbox.setVisibility(View.VISIBLE);
            // The listener is removed while syncing and re-attached afterwards; otherwise
            // setChecked would call onCheckedChanged and post a check event plus tracking for a
            // plain bind.
            mCheckbox.setOnCheckedChangeListener(null);
            mLayoutSelector.setSelected(mItemComponent.isChecked());
            mCheckbox.setChecked(mItemComponent.isChecked());
            setIconChecked(mItemComponent.isChecked());
            mCheckbox.setOnCheckedChangeListener(this);

            // The content description names the action a tap would perform: a checked box gets the
            // "uncheck" text, an unchecked one the "check" text.
            if (mCheckbox.isChecked()) {
                mCheckbox.setContentDescription(mContext.getString(R.string.ack_checkbox_un_check_desc));
            } else {
                mCheckbox.setContentDescription(mContext.getString(R.string.ack_checkbox_check_desc));
            }
        }
        // 如果是无效的商品，且不在管理界面
        boolean isSkuInvalid = CartUIBusiness.isSkuInvalidItem(mItemComponent);
        // Outside manage mode an invalid item is forced unchecked and its box disabled; the
        // listener stays detached until the next bind re-attaches it.
        if (isSkuInvalid && !CartManageUtil.isManaging()) {
            mCheckbox.setEnabled(false);
            mCheckbox.setOnCheckedChangeListener(null);
            mCheckbox.setChecked(false);
            mLayoutSelector.setSelected(false);
            mIconCheckbox.setSelected(false);
            mIconCheckbox.setAlpha(0.8f);
            // Same glyph that setIconChecked uses for the unchecked state, drawn dimmed in a grey
            // color.
            mIconCheckbox.setText(Html.fromHtml("&#xe617;"));
            mIconCheckbox.setTextColor(mContext.getResources().getColor(R.color.ack_G_black_light_5));
            mIconCheckboxBg.setText(Html.fromHtml("&#xe699;"));
            mIconCheckboxBg.setVisibility(View.VISIBLE);
            mIconCheckboxBg.setTextColor(mContext.getResources().getColor(R.color.ack_check_box_bg));
            mIconCheckboxBg.setAlpha(0.8f);
            // Writes the flag straight into the component's fields so the model agrees with the
            // view without posting a check event.
            mItemComponent.getFields().put("checked", false);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mItemComponent != null) {
            if (isChecked != mItemComponent.isChecked()) {
                setIconChecked(isChecked);
                mItemComponent.setChecked(isChecked);
            }
            List<Component> checkedComponents = new ArrayList<>();
            checkedComponents.add(mItemComponent);
            // Relation items are added only when the item's parent is a GroupComponent flagged as
            // a relation group.
            if (isRelationItem(mItemComponent)) {
                handleRelationItem(checkedComponents, mItemComponent);
            }
            mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_CHECK, mEngine)
                    .putParam(checkedComponents)
                    .build());
            if (isChecked) {
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey
                        .UT_GOODS_CHECKBOX_CHECKED).putParam(mItemComponent).build());
            } else {
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey
                        .UT_GOODS_CHECKBOX_UNCHECK).putParam(mItemComponent).build());
            }
        }
    }

    private boolean isRelationItem(ItemComponent itemComponent) {
        Component parent = itemComponent.getParent();
        return parent instanceof GroupComponent
                && ((GroupComponent) parent).getIsRelationItem();
    }

    private void handleRelationItem(List<Component> components, ItemComponent item) {
        // A null result from CartBizUtil leaves the list holding just the clicked item.
        List<ItemComponent> relations = CartBizUtil.getRelationItems(mCartFrom, item);
        if (relations != null) {
            components.addAll(relations);
        }
    }

    /**
     * Sets the glyph, selected state and style for the checked flag; reads mItemComponent, so it
     * must be set first. Any exception is printed and the icon may stay partly updated.
     */
    private void setIconChecked(boolean isChecked) {
        try {
            if (isChecked) {
                mIconCheckbox.setSelected(true);
                mIconCheckbox.setText(Html.fromHtml("&#xe618;"));
                StyleRender.renderSingleView(mIconCheckbox, "cart_item_cbx_select");
            } else {
                mIconCheckbox.setSelected(false);
                mIconCheckbox.setText(Html.fromHtml("&#xe617;"));
                StyleRender.renderSingleView(mIconCheckbox, "cart_item_cbx");
            }

            // A visible checkbox gets full opacity; a hidden one is dimmed to 0.8, its background
            // glyph is shown, and an unchecked one is also tinted grey.
            if (mItemComponent.isShowCheckBox()) {
                mIconCheckbox.setAlpha(1f);
            } else {
                mIconCheckbox.setAlpha(0.8f);
                if (!isChecked) {
                    mIconCheckbox.setTextColor(mContext.getResources().getColor(R.color.ack_G_black_light_5));
                }
                mIconCheckboxBg.setText(Html.fromHtml("&#xe699;"));
                mIconCheckboxBg.setVisibility(View.VISIBLE);
                mIconCheckboxBg.setTextColor(mContext.getResources().getColor(R.color.ack_check_box_bg));
                mIconCheckboxBg.setAlpha(0.8f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateBizIcon() {
        // The whole tag row is shown only when the ITEM_REGION list exists and is non-empty; the
        // raw List cast is only used for the emptiness check.
        if (mItemComponent.getBizIcon() != null && mItemComponent.getBizIcon().get(BizIconType.ITEM_REGION.getCode())
                != null && !((List) mItemComponent.getBizIcon().get(BizIconType.ITEM_REGION.getCode())).isEmpty()) {

            final List<Icon> itemIcon = mItemComponent.getBizIcon().get(BizIconType.ITEM_REGION.getCode());
            String goodsTagPicUrl = itemIcon.get(0).getPic();
            // Only the first icon's picture decides whether the tag row is visible; later icons
            // with empty pictures are still loaded.
            if (TextUtils.isEmpty(goodsTagPicUrl)) {
                mLayoutGoodsTag.setVisibility(View.GONE);
            } else {
                mLayoutGoodsTag.setVisibility(View.VISIBLE);
                ACKImageOption.ImageOptionBuilder builder = new ACKImageOption.ImageOptionBuilder();
                builder.setIsFixHeight(true);
                builder.setBizId(mEngine.getBizCode());
                final ACKImageOption option = new ACKImageOption(builder);
                int size = itemIcon.size();
                // Caps the count: five icons give size 3, two icons give size 2.
                size = size >= 3 ? 3 : size; // 最多3个图片
                int imgCount = mLayoutGoodsTag.getChildCount();
                if (size < imgCount) {
                    // Surplus children are removed from the end backwards so indices stay valid;
                    // with 4 children and size 2, index 3 is removed, then index 2.
                    for (int i = imgCount - 1; i >= size; i--) {
                        mLayoutGoodsTag.removeViewAt(i);
                    }
                }
                for (int i = 0; i < size; i++) {
                    AliImageView ivGoodsTag;
                    // Existing children are reused and cast to AliImageView, so every child of the
                    // tag layout must be one.
                    if (i < imgCount) {
                        ivGoodsTag = (AliImageView) mLayoutGoodsTag.getChildAt(i);
                    } else {
                        // New tags are 10dp tall with wrap-content width, and every tag after the
                        // first gets a 3dp left margin.
                        ivGoodsTag = new AliImageView(mContext);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, ViewMetrics.dp2px(mContext, 10));
                        if (i != 0) {
                            ll.setMargins(ViewMetrics.dp2px(mContext, 3), 0, 0, 0);
                        }
                        ivGoodsTag.setLayoutParams(ll);
                        ivGoodsTag.setScaleType(ImageView.ScaleType.FIT_XY);
                        mLayoutGoodsTag.addView(ivGoodsTag);
                    }
                    // Each tag stays invisible until its image loads, so a failed load leaves an
                    // empty slot instead of a broken image.
                    ivGoodsTag.setVisibility(View.INVISIBLE);
                    String url = itemIcon.get(i).getPic();
                    // Final copy so the anonymous listener resizes the view it was created for.
                    final AliImageView view = ivGoodsTag;
                    ACKImageLoader.loadImage(Image.getOriPicLinker(url), ivGoodsTag, option, new
                            IACKImageLoadListener() {
                                @Override
                                public void onSuccess(ACKImageLoadEvent event) {
                                    view.setVisibility(View.VISIBLE);
                                    Drawable drawable = event.drawable;
                                    // Width keeps the drawable's aspect ratio at the view's
                                    // current height: a 20x60 drawable in a 30px-high view gives
                                    // rate 0.333 and width 90. The zero-width check avoids
                                    // division by zero, and rate > 0 skips drawables reporting no
                                    // intrinsic height (-1).
                                    if (drawable != null && drawable.getIntrinsicWidth() != 0) {
                                        float rate = (float) drawable.getIntrinsicHeight() / drawable
                                                .getIntrinsicWidth();
                                        if (rate > 0) {
                                            int width = (int) (view.getHeight() / rate);
                                            if (view.getWidth() != width) {
                                                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) view
                                                        .getLayoutParams();
                                                ll.width = width;
                                                view.setLayoutParams(ll);
                                            }
                                        }
                                    }
                                    // Runs after every successful load, since each resize can push
                                    // later tags past the container's width.
                                    invisiableLastIconIfNeed();
                                }
                            });
                }
            }
        } else {
            mLayoutGoodsTag.setVisibility(View.GONE);
        }
    }

    /**
     * Adds child widths from left to right; a child that would exceed the container's width is set
     * GONE and not counted. With width 100 and children 40, 50 and 30, the third goes GONE, while
     * a later, narrower child can still fit.
     */
    private void invisiableLastIconIfNeed() {
        if (mLayoutGoodsTag != null) {
            int imgCount = mLayoutGoodsTag.getChildCount();
            int totalWidth = 0;
            for (int i = 0; i < imgCount; i++) {
                boolean hasInvisiable = false;
                View currentView = mLayoutGoodsTag.getChildAt(i);
                if (currentView != null) {
                    if (currentView.getWidth() + totalWidth > mLayoutGoodsTag.getWidth()) {
                        hasInvisiable = true;
                    } else {
                        totalWidth += currentView.getWidth();
                    }
                    if (hasInvisiable) {
                        currentView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 去掉缩略图后缀 "_sum.jpg"，得到原图地址
     */
    private String getOriPicLinker(String s) {
        // 8 is the length of "_sum.jpg": "x.jpg_sum.jpg" becomes "x.jpg"; null and other strings
        // are returned unchanged.
        return s != null && s.endsWith("_sum.jpg") ? s.substring(0, s.length() - 8) : s;
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();

        if (id == R.id.button_invalid_similarity) {
            // Nothing happens when the item has no SKU; a CAN_NOT_CHANGE_SKU status shows a toast
            // whose text depends on whether the item is a priority-buy item.
            if (mItemComponent.getSku() != null) {
                String skuStatusString = mItemComponent.getSku().getSkuStatus();
                if (!TextUtils.isEmpty(skuStatusString) && skuStatusString.equals(CAN_NOT_CHANGE_SKU)) {
                    if (CartBizUtil.isPriorityBuyItem(mItemComponent)) {
                        ACKWidgetFactory.showToast(
                                mContext,
                                mContext.getResources().getString(R.string.ack_msg_cannot_modify_sku_when_priority),
                                Toast.LENGTH_SHORT);
                    } else {
                        ACKWidgetFactory.showToast(
                                mContext,
                                mContext.getResources().getString(R.string.ack_msg_cannot_modify),
                                Toast.LENGTH_SHORT);
                    }
                } else {
                    // The event carries the whole invalid-goods component rather than just the
                    // item, and a tracking event follows only in this branch.
                    mEventCenter.postEvent(
                            CartEvent.Builder.of(EventDefs.EVENT_BIZ_SHOW_SKU, mEngine)
                                    .putParam(mSkuInvalidGoodsComponent)
                                    .build());
                    UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey
                            .UT_SKU_INVALID_GOODS_BUTTON_CLICK).putParam(mItemComponent).build());
                }
            }
        } else if (id == R.id.layout_root) {
            if (mItemComponent != null) {
                String url = mItemComponent.getOuterUrl();
                if (!TextUtils.isEmpty(url)) {
                    // An outer URL just gets "&spm=..." appended, so "u?a=1" becomes
                    // "u?a=1&spm=<value>".
                    url = String.format(Locale.getDefault(), "%s&spm=%s", url, SPMResolver.Convenience
                            .goToDetailFromValidGoods());
                    ACKNavigator.openUrl(mContext, url, null);
                } else {
                    // Without an outer URL, extras for the detail page carry the source, the
                    // picture (the real picture URL when set, otherwise the item's picture), the
                    // title and the current price, or "" when there is no pay info.
                    Bundle extras = new Bundle();
                    extras.putString("from", "buycart");
                    if (mSkuInvalidGoodsComponent.getRealPicUrl() != null) {
                        extras.putString("picurl", mSkuInvalidGoodsComponent.getRealPicUrl());
                    } else {
                        extras.putString("picurl", mItemComponent.getPic());
                    }
                    extras.putString("title", mItemComponent.getTitle());
                    if (mItemComponent.getItemPay() != null) {
                        extras.putString("price", mItemComponent.getItemPay().getNowTitle());
                    } else {
                        extras.putString("price", "");
                    }
                    url = String.format(Locale.getDefault(), "%s%s.htm?spm=%s", NAV_URL_DETAIL_BASE,
                            mItemComponent.getItemId(), SPMResolver.Convenience.goToDetailFromValidGoods());
                    ACKNavigator.openUrl(mContext, url, extras);
                }

                // Tracks the URL actually opened, whichever branch built it.
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey
                        .UT_INVALID_GOODS_GOTO_DETAIL).putParam(mItemComponent)
                        .putExtraByKeyValue("url", url)
                        .build());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press posts a delete event for the bound item, then two tracking events, one for
        // the delete and one for the dialog being shown.
        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_DELETE, mEngine)
                .putParam(mSkuInvalidGoodsComponent.getItemComponent())
                .build());
        UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey
                .UT_DELETE_INVALID_GOODS_ON_LONG_CLICK_DIALOG).putParam
                (mSkuInvalidGoodsComponent.getItemComponent()).build());
        UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey
                .UT_INVALID_GOODS_SHOW_LONG_CLICK_DIALOG).putParam(mItemComponent).build());
        // Returning true consumes the long press, so the release is not treated as a click.
        return true;
    }
}
