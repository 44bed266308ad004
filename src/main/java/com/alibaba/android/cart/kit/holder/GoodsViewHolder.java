/*
 * Renders one cart goods row and turns taps on it into cart events and tracking events.
 * onViewCreated finds the child views and attaches listeners. onBind takes an
 * EditableGoodsComponent, resolves its ItemComponent and runs a fixed chain of update helpers that
 * fill the title, images, tags, price, quantity, SKU, checkbox state and backgrounds. The click,
 * check and long-click handlers read state that onBind leaves in fields: mItemComponent,
 * mCartGoodsComponent and the quantity bounds mMax, mMin and mMultiple. So a row must be bound
 * before its handlers can act, and they return early while the item is null. Handlers change the
 * model directly only for the checked flag and the quantity; every other action is handed to
 * mEventCenter as a CartEvent.
 */
package com.alibaba.android.cart.kit.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.extra.crossshop.CrossShopManager;
import com.alibaba.android.cart.kit.model.EditableGoodsComponent;
import com.alibaba.android.cart.kit.protocol.image.ACKImageLoadEvent;
import com.alibaba.android.cart.kit.protocol.image.ACKImageLoader;
import com.alibaba.android.cart.kit.protocol.image.ACKImageOption;
import com.alibaba.android.cart.kit.protocol.image.IACKImageLoadListener;
import com.alibaba.android.cart.kit.protocol.log.ACKLogger;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.protocol.widget.IACKBillboardView;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.CartLogos;
import com.alibaba.android.cart.kit.utils.CartUIBusiness;
import com.alibaba.android.cart.kit.utils.HolderCornerUtils;
import com.alibaba.android.cart.kit.utils.Image;
import com.alibaba.android.cart.kit.utils.Network;
import com.alibaba.android.cart.kit.utils.Price;
import com.alibaba.android.cart.kit.utils.SPMResolver;
import com.alibaba.android.cart.kit.utils.SafeParser;
import com.alibaba.android.cart.kit.utils.SafeString;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.alibaba.android.cart.kit.utils.ViewFiller;
import com.alibaba.android.cart.kit.utils.ViewMetrics;
import com.alibaba.android.cart.kit.view.IconFontTextView;
import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BizIconType;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ComponentBizUtil;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.Icon;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemQuantity;
import com.taobao.wireless.trade.mcart.sdk.co.biz.Sku;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.utils.CartManageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 购物车商品 ViewHolder
 */
public class GoodsViewHolder extends AbsCartViewHolder<View, EditableGoodsComponent> implements View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Factory used by the cart engine to build rows of this kind; each call makes a new holder for
     * the given engine, with EditableGoodsComponent as the data class it binds.
     */
    public static final IViewHolderFactory<View, EditableGoodsComponent, GoodsViewHolder> FACTORY = new IViewHolderFactory<View, EditableGoodsComponent, GoodsViewHolder>() {
        @Override
        public GoodsViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new GoodsViewHolder(context, engine, EditableGoodsComponent.class);
        }
    };

    /**
     * Corner radius of the goods image in dp; updateGoodsImage converts it to pixels with
     * ViewMetrics.dp2px before passing it to the image loader.
     */
    private static final int GOODS_CORNER_SIZE = 3;

    private static final String TAG = "GoodsViewHolder";

    /**
     * This and the next three constants are compared with Sku.getSkuStatus() in updateSku and in
     * the SKU click branch; a status matching none of them hides the SKU area.
     */
    private static final String CAN_CHANGE_SKU = "CAN_CHANGE_SKU";

    private static final String CAN_NOT_CHANGE_SKU = "CAN_NOT_CHANGE_SKU";

    private static final String NO_SKU = "NO_SKU";

    private static final String NEED_SELECT_SKU = "NEED_SELECT_SKU";

    /**
     * Prefix of the detail URL built in the root-click branch when the item has no outer URL; the
     * item id, ".htm" and an spm query parameter are appended to it.
     */
    private static final String NAV_URL_DETAIL_BASE = "http://a.m.taobao.com/i";

    /**
     * Cart source taken from the engine in the constructor; handleRelationItem passes it to
     * CartBizUtil so relation items are looked up for the same cart source.
     */
    private CartFrom mCartFrom;

    /**
     * 手势正在落在主区域
     */
    protected View                  mViewNormal;

    /**
     * 价格区域的顶部区域
     */
    protected View                  mViewGoodsPrice;

    /**
     * Checkbox 整体区域,是否展示由是否是失效元素确定
     */
    protected View                  mViewParent;

    /**
     * 勾选框控件
     * <p/>
     * <p><b>Note:</b>
     * <br/> 由于库存不足 / 售罄 / 失效，此元素状态不可更改时，该元素不可见，需要保持占位不改变布局
     */
    protected CheckBox              mCheckbox;

    /**
     * Icon-font glyph that draws the visible checkbox. setIconChecked keeps it in step with
     * mCheckbox, and mIconCheckboxBg is shown behind it only in the disabled checkbox states.
     */
    protected IconFontTextView      mIconCheckbox;
    protected IconFontTextView      mIconCheckboxBg;

    /**
     * 商品标题 以及 标签容器
     */
    protected TextView              mTvGoodsTitle;
    protected LinearLayout          mLogosLayout;
    protected TextView              mTvItemAct;

    /**
     * 商品价格 以及 重量(数量) / SKU 容器
     */
    protected TextView              mTvGoodsRealPrice;

    /**
     * 价格追加文本 比如吐个槽啥的...
     */
    protected TextView              mTvGoodsRealPriceAppend;

    protected ViewGroup             mLayoutGoodsTag;
    protected ImageView             mIvGoodsIcon;

    /**
     * 左选择 或 全部选择操作
     */
    protected View                  mLayoutSelector;


    /**
     * Shows the weight text; onBind hides it for presale items, for engines where comesFromTSM()
     * is true, and when the weight title is empty.
     */
    protected TextView              mTvGoodsWeight;
    protected ImageView             mIvNumDecrease, mIvNumIncrease;
    protected Button                mBtnEditNum;
    protected View                  mEditNumLayout;
    protected TextView              mTvGoodsCount;
    /**
     * Quantity bounds copied from ItemQuantity by updateGoodsQuantity. They are only refreshed for
     * non-presale items that have a quantity, so until then the defaults here (max 1, min 0, step
     * 1) or the values from an earlier bind apply. The +/- handlers and updateGoodsNumButtonColor
     * read them.
     */
    private int mMax      = 1;
    private int mMin      = 0;
    private int mMultiple = 1;

    protected View      mLayoutSku;
    protected ImageView mSkuEditFlagView;
    protected TextView  mTvGoodsSku;


    /**
     * Resolved from mCartGoodsComponent in onBind. Click handlers null-check it because onBind can
     * leave it null when the goods component holds no item.
     */
    protected ItemComponent     mItemComponent;
    protected EditableGoodsComponent mCartGoodsComponent;

    /**
     * Holds a billboard view created by updateBillboard; hidden when the item has no top list or
     * when the factory gives no real view.
     */
    protected FrameLayout mBillboardLayout;
    protected View mViewBottomLine;

    /**
     * One listener for several views, dispatched by view id. The root, the edit-number region and
     * the +/- buttons get it in onViewCreated. The SKU layout and the number button get it in
     * updateSku and updateGoodsQuantity only when their item state allows editing, so some of the
     * branches below can only run for editable items.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.imagebutton_num_decrease) {
                // 减少商品数量
                updateDecreaseState();
            } else if (view.getId() == R.id.imagebutton_num_increase) {
                // 增加数量
                updateIncreaseState();
            } else if (view.getId() == R.id.textview_finish_edit) {
                // 结束编辑
                mEventCenter.postEvent(
                        CartEvent.Builder.of(EventDefs.EVENT_BIZ_EDIT_GOODS_FINISH, mEngine)
                                .putParam(mCartGoodsComponent)
                                .build());

            } else if (view.getId() == R.id.layout_edit_sku) {
                // 编辑商品
                if (mItemComponent == null) {
                    return;
                }
                // Both an item and a SKU are needed before the SKU editor can be requested;
                // without them the tap does nothing.
                Sku skuComponent = mItemComponent.getSku();
                if (skuComponent == null) {
                    return;
                }

                String skuStatusString = skuComponent.getSkuStatus();
                // A locked SKU only produces a toast and posts no event; priority-buy items get
                // their own message so the user sees why the SKU cannot be changed.
                if (!TextUtils.isEmpty(skuStatusString) && CAN_NOT_CHANGE_SKU.equals(skuStatusString)) {
                    if (CartBizUtil.isPriorityBuyItem(mItemComponent)) {
                        ACKWidgetFactory.showToast(mContext, mContext.getResources().getString(R.string.ack_msg_cannot_modify_sku_when_priority), Toast.LENGTH_SHORT);
                    } else {
                        ACKWidgetFactory.showToast(mContext, mContext.getResources().getString(R.string.ack_msg_cannot_modify), Toast.LENGTH_SHORT);
                    }
                    return;
                }

                // Tracking is posted in two layers: a mode-specific event for single-item edit or
                // edit-all mode, then a general SKU-click event for every mode.
                if (mCartGoodsComponent != null) {
                    EditMode mode = mCartGoodsComponent.getEditMode();
                    if (mode == EditMode.EDIT) {
                        // 单个商品编辑态，点击编辑sku 按钮的埋点
                        UserTrackManager.postEvent(UserTrackEvent.Builder.pageCommon(mEngine, UserTrackKey.UT_SINGLE_GOODS_EDIT_STATUS_SKU_CLICK)
                                .putParam(mCartGoodsComponent)
                                .build());
                    } else if (mode == EditMode.EDIT_ALL) {
                        // 编辑态全选时，点击编辑sku 按钮的埋点
                        UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GOODS_EDIT_ALL_STATUS_SKU_CLICK)
                                .putParam(mCartGoodsComponent)
                                .build());
                    }
                    UserTrackManager.postEvent(UserTrackEvent.Builder.pageCommon(mEngine, UserTrackKey.UT_GOODS_SKU_CLICK)
                            .putParam(mCartGoodsComponent)
                            .build());
                }

                // Hands the SKU request to the event center with the whole goods component; this
                // holder does not show the SKU picker itself.
                mEventCenter.postEvent(
                        CartEvent.Builder.of(EventDefs.EVENT_BIZ_SHOW_SKU, mEngine)
                                .putParam(mCartGoodsComponent)
                                .build());

            } else if (view.getId() == R.id.button_edit_num) {
                // 打开数字编辑对话框对话框
                if (mItemComponent == null || mItemComponent.getItemQuantity() == null) {
                    return;
                }
                // updateGoodsQuantity only attaches this listener when the item is editable and
                // the step is 1, but editability is checked again here and a refusal shows a toast
                // instead of opening the dialog.
                if (mItemComponent.getItemQuantity().isEditable()) {
                    showEditCountDlg();
                } else {
                    ACKWidgetFactory.showToast(mContext, mContext.getResources().getString(R.string.ack_msg_cannot_modify_count), Toast.LENGTH_SHORT);
                }
            } else if (view.getId() == R.id.layout_root) {
                // A tap on the row opens the detail page only when the goods component is not in
                // edit mode (EditMode.NON) and an item is bound; in edit modes the tap does
                // nothing.
                boolean isEditStatus = (mCartGoodsComponent != null && mCartGoodsComponent.getEditMode() != EditMode.NON);
                if (!isEditStatus && mItemComponent != null) {
                    // 打开商品详情
                    String url = mItemComponent.getOuterUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // The spm value is appended to the outer URL with "&" as an extra query
                        // parameter, and the result is opened without extras.
                        url = String.format(Locale.getDefault(), "%s&spm=%s", url, SPMResolver.Convenience.goToDetailFromValidGoods());
                        ACKNavigator.openUrl(mContext, url, null);
                    } else {
                        Bundle extras = new Bundle();
                        extras.putString("from", "buycart");
                        // Prefers the picture URL recorded by updateGoodsImage after a successful
                        // load, and falls back to the item's own picture field; the title and
                        // price are passed too, with an empty price when there is no item pay.
                        if (mCartGoodsComponent.getRealPicUrl() != null) {
                            extras.putString("picurl", mCartGoodsComponent.getRealPicUrl());
                        } else {
                            extras.putString("picurl", mItemComponent.getPic());
                        }
                        extras.putString("title", mItemComponent.getTitle());
                        if (mItemComponent.getItemPay() != null) {
                            extras.putString("price", mItemComponent.getItemPay().getNowTitle());
                        } else {
                            extras.putString("price", "");
                        }

                        // The URL is built from the base prefix, then the item id, ".htm", and the
                        // spm value as the only query parameter. For item id 123 it ends in
                        // "123.htm?spm=" followed by the spm value.
                        url = String.format(Locale.getDefault(), NAV_URL_DETAIL_BASE + "%s.htm?spm=%s", mItemComponent.getItemId(), SPMResolver.Convenience.goToDetailFromValidGoods());
                        ACKNavigator.openUrl(mContext, url, extras);
                    }

                    // Fires after either navigation branch and records the URL that was actually
                    // opened.
                    UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GOODS_GOTO_DETAIL)
                            .putParam(mItemComponent)
                            .putExtraByKeyValue("url", url)
                            .build());
                }
            } else if (view.getId() == R.id.layout_edit_num_region) {
                //Dummy RelativeLayout对Touch事件的拦截
            }
        }
    };

    /**
     * Image URL reported by the loader for the current bind; reset to null at the start of
     * updateGoodsImage and filled in by its success callback.
     */
    private String mRealPicUrl;

    private void updateLogosLayout(ItemComponent itemComponent) {

        // Clears the old logo views first, because a recycled row would otherwise keep the logos
        // of the item it showed before.
        mLogosLayout.removeAllViews();

        if (itemComponent != null && itemComponent.getLogos() != null) {
            CartLogos.addLogosView(itemComponent.getLogos(), mLogosLayout);
        }
    }

    /**
     * Posts tracking for edit or edit-all mode, then asks the event center to show the quantity
     * dialog for the item; the dialog itself is built elsewhere.
     */
    private void showEditCountDlg() {
        // 如果是编辑为单位，则弹出数字编辑窗口
        if (mItemComponent == null || mItemComponent.getItemQuantity() == null) {
            return;
        }

        if (mCartGoodsComponent != null) {
            EditMode mode = mCartGoodsComponent.getEditMode();
            if (mode == EditMode.EDIT) {
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GOODS_EDIT_STATUS_SHOW_NUMBER_EDIT_DIALOG)
                        .putParam(mItemComponent)
                        .build());
            } else if (mode == EditMode.EDIT_ALL) {
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GOODS_EDIT_ALL_STATUS_SHOW_NUMBER_EDIT_DIALOG)
                        .putParam(mItemComponent)
                        .build());
            }
        }

        mEventCenter.postEvent(
                CartEvent.Builder.of(EventDefs.EVENT_BIZ_SHOW_QUANTITY_DIALOG, mEngine)
                        .putParam(mItemComponent)
                        .build());
    }

    /**
     * Reads the cart source from the engine right away, so the engine must already know its cart
     * source when the holder is created.
     */
    public GoodsViewHolder(@NonNull Context context,
                           AbsCartEngine<?, ? extends ICartAdapterView<?>> engine,
                           Class<? extends EditableGoodsComponent> dataClass) {
        super(context, engine, dataClass, GoodsViewHolder.class);
        mCartFrom = engine.getCartFrom();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 勾选状态改变处理
        if (mItemComponent == null) {
            return;
        }

        // The model and the glyph are only updated when the new state differs from the item's
        // checked flag; the check event below is posted in either case.
        if (isChecked != mItemComponent.isChecked()) {
            setIconChecked(isChecked);
            mItemComponent.setChecked(isChecked);
        }

        // Collects the tapped item and, for items in a relation group, its related items into one
        // list, so a single EVENT_BIZ_CHECK carries every component whose selection should change
        // together.
        List<Component> checkedComponents = new ArrayList<>();
        checkedComponents.add(mItemComponent);
        // 如果是关联赠品,需要处理关联
        if (isRelationItem(mItemComponent)) {
            handleRelationItem(checkedComponents, mItemComponent);
        }
        mEventCenter.postEvent(
                CartEvent.Builder.of(EventDefs.EVENT_BIZ_CHECK, mEngine)
                        .putParam(checkedComponents)
                        .build());

        if (isChecked) {
            UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GOODS_CHECKBOX_CHECKED)
                    .putParam(mItemComponent)
                    .build());
        } else {
            UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GOODS_CHECKBOX_UNCHECK)
                    .putParam(mItemComponent)
                    .build());
        }

    }

    /**
     * 是否是关联商品
     *
     * @param itemComponent 商品
     * @return true :是关联商品
     */
    private boolean isRelationItem(ItemComponent itemComponent) {
        // True only when the item's parent is a GroupComponent that reports itself as a relation
        // group; any other parent type, or no parent, gives false.
        Component parent = itemComponent.getParent();
        return parent instanceof GroupComponent && ((GroupComponent) parent).getIsRelationItem();
    }

    /**
     * 处理商品背后的关联赠品，赠品将被同步选中/不选中.
     *
     * @param components 待勾选的列表
     * @param item       属性勾选的商品.
     */
    private void handleRelationItem(List<Component> components, ItemComponent item) {
        // CartBizUtil looks up the related items for this cart source; a null result adds nothing,
        // so the check event then carries only the tapped item.
        List<ItemComponent> relations = CartBizUtil.getRelationItems(mCartFrom, item);

        if (relations != null) {
            components.addAll(relations);
        }
    }

    /**
     * 重置商品数量增减的按钮. 根据不同要求更改.
     */
    private void updateGoodsNumButtonColor() {
        // Swaps the +/- images between their active and inactive drawables from the model
        // quantity; this only changes the look, and the click handlers still check the bounds
        // themselves.
        if (mItemComponent == null || mItemComponent.getItemQuantity() == null) {
            return;
        }

        // A step of 0 is treated as 1, so the comparisons below still have a step to test against.
        int multiple = (mMultiple == 0 ? 1 : mMultiple);
        int num = (int) mItemComponent.getItemQuantity().getQuantity();

        // Decrease is active only while the quantity is above one step, and increase only while
        // one more step stays within mMax. With quantity 4, step 2 and max 5: 4 > 2 keeps decrease
        // active, while 4 + 2 = 6 > 5 makes increase inactive.
        if (num > multiple) {
            mIvNumDecrease.setImageResource(R.drawable.ack_goods_btn_left_bg);
        } else {
            mIvNumDecrease.setImageResource(R.drawable.ack_goods_btn_left_invalid);
        }
        if ((num + multiple) <= mMax) {
            mIvNumIncrease.setImageResource(R.drawable.ack_goods_btn_right_bg);
        } else {
            mIvNumIncrease.setImageResource(R.drawable.ack_goods_btn_right_invalid);
        }
    }

    /**
     * 当点击商品数量减少按钮时，更改 {@link ItemComponent#getItemQuantity()} 状态.
     */
    private void updateDecreaseState() {
        // Checked before anything else, so when offline the tap only shows a toast and neither the
        // quantity nor the tracking changes.
        if (!Network.available(mContext)) {
            ACKWidgetFactory.showToast(mContext, mContext.getResources().getString(R.string.ack_msg_network_error), Toast.LENGTH_SHORT);
            return;
        }

        // 减少商品数量
        if (mItemComponent == null || mItemComponent.getItemQuantity() == null) {
            return;
        }
        if (!mItemComponent.getItemQuantity().isEditable()) {
            ACKWidgetFactory.showToast(mContext, mContext.getResources().getString(R.string.ack_msg_cannot_modify_count), Toast.LENGTH_SHORT);
            return;
        }

        if (mBtnEditNum != null) {
            try {
                // The current value is read from the button text, not from the model; empty text
                // counts as 0 and non-numeric text throws, which the catch below logs.
                String str = mBtnEditNum.getText().toString();
                int val = 0;
                if (!TextUtils.isEmpty(str)) {
                    val = Integer.parseInt(str);
                }
                int newVal = val - mMultiple;
                // A value still above the maximum after one step down is snapped down to the
                // largest multiple of the step that fits. With text "7", step 2 and max 4: 7 - 2 =
                // 5 > 4, so newVal becomes (4 / 2) * 2 = 4.
                if (newVal > mMax) {
                    newVal = (mMax / mMultiple) * mMultiple;
                }

                // At or above the minimum, the text, the model quantity and the button images are
                // updated together; below it, the tap only shows the cannot-reduce toast.
                if (newVal >= mMin) {
                    mBtnEditNum.setText(String.format(Locale.getDefault(), "%d", newVal));
                    mItemComponent.setQuantity(newVal);
                    updateGoodsNumButtonColor();
                } else {
                    ACKWidgetFactory.showToast(mContext, mContext.getResources().getString(R.string.ack_msg_cannot_reduce), Toast.LENGTH_SHORT);
                }
            } catch (NumberFormatException e) {
                ACKLogger.e(TAG, e.toString());
            }

            // The tracking events are posted after the try block, so they fire even when the step
            // was refused or the text could not be parsed.
            if (mCartGoodsComponent != null) {
                EditMode mode = mCartGoodsComponent.getEditMode();
                if (mode == EditMode.EDIT) {
                    // 单个商品编辑态，点击减少数量按钮的埋点.
                    UserTrackManager.postEvent(UserTrackEvent.Builder.pageCommon(mEngine, UserTrackKey.UT_SINGLE_GOODS_EDIT_STATUS_DEC_NUMBER_BUTTON_CLICK)
                            .putParam(mItemComponent)
                            .build());
                } else if (mode == EditMode.EDIT_ALL) {
                    // 编辑态全选时，点击减少数量按钮的埋点
                    UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GOODS_EDIT_ALL_STATUS_DEC_NUMBER_BUTTON_CLICK)
                            .putParam(mItemComponent)
                            .build());
                }
                UserTrackManager.postEvent(UserTrackEvent.Builder.pageCommon(mEngine, UserTrackKey.UT_GOODS_DEC_NUMBER_BUTTON_CLICK)
                        .putParam(mItemComponent)
                        .build());

            }

        }
    }

    /**
     * 当点击商品数量增加按钮时，更改 {@link ItemComponent#getItemQuantity()} 状态.
     */
    private void updateIncreaseState() {
        if (!Network.available(mContext)) {
            ACKWidgetFactory.showToast(mContext, mContext.getResources().getString(R.string.ack_msg_network_error), Toast.LENGTH_SHORT);
            return;
        }

        // 添加商品数量
        if (mItemComponent == null || mItemComponent.getItemQuantity() == null) {
            return;
        }

        if (!mItemComponent.getItemQuantity().isEditable()) {
            ACKWidgetFactory.showToast(mContext, mContext.getResources().getString(R.string.ack_msg_cannot_modify_count), Toast.LENGTH_SHORT);
            return;
        }

        if (mBtnEditNum != null) {
            try {
                String str = mBtnEditNum.getText().toString();
                int val = 0;
                if (!TextUtils.isEmpty(str)) {
                    val = Integer.parseInt(str);
                }
                // Increasing refuses any step that would go past mMax instead of clamping. With
                // text "3", step 2 and max 4: 3 + 2 = 5 > 4, so the cannot-buy-more toast is shown
                // and the quantity stays at 3.
                int newVal = val + mMultiple;
                if (newVal <= mMax) {
                    mBtnEditNum.setText(String.format(Locale.getDefault(), "%d", newVal));
                    mItemComponent.setQuantity(newVal);
                    updateGoodsNumButtonColor();
                } else {
                    ACKWidgetFactory.showToast(mContext, mContext.getResources().getString(R.string.ack_msg_cannot_buy_more), Toast.LENGTH_SHORT);
                }
            } catch (NumberFormatException e) {
                ACKLogger.e(TAG, e.toString());
            }

            if (mCartGoodsComponent != null) {
                EditMode mode = mCartGoodsComponent.getEditMode();
                if (mode == EditMode.EDIT) {
                    // 单个商品编辑态，点击增加数量按钮的埋点.
                    UserTrackManager.postEvent(UserTrackEvent.Builder.pageCommon(mEngine, UserTrackKey.UT_SINGLE_GOODS_EDIT_STATUS_ADD_NUMBER_BUTTON_CLICK)
                            .putParam(mItemComponent)
                            .build());
                } else if (mode == EditMode.EDIT_ALL) {
                    // 编辑态全选时，点击增加数量按钮的埋点
                    UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GOODS_EDIT_ALL_STATUS_ADD_NUMBER_BUTTON_CLICK)
                            .putParam(mItemComponent)
                            .build());
                }
                UserTrackManager.postEvent(UserTrackEvent.Builder.pageCommon(mEngine, UserTrackKey.UT_GOODS_ADD_NUMBER_BUTTON_CLICK)
                        .putParam(mItemComponent)
                        .build());
            }

        }
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        // Inflated with attachToRoot false, so the list can attach the row itself while the
        // parent's layout params still apply.
        return mLayoutInflater.inflate(R.layout.ack_listview_item_goods, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {

        // Long press on the row goes to onLongClick below; a plain tap on the row goes through
        // mOnClickListener's root branch.
        mRootView.setOnLongClickListener(this);
        mTvGoodsWeight = (TextView) mRootView.findViewById(R.id.textview_weight);
        mViewBottomLine = mRootView.findViewById(R.id.view_bottom_line);
        mIvGoodsIcon = (ImageView) mRootView.findViewById(R.id.imageview_goods_icon);
        // 左选择 或 全部选择操作
        mLayoutSelector = mRootView.findViewById(R.id.goods_all_layout);
        // 由于库存不足 / 售罄 / 失效，此元素不可见.
        mTvItemAct = (TextView) mRootView.findViewById(R.id.item_activity_text);

        mViewParent = mRootView.findViewById(R.id.checkbox_layout);
        mCheckbox = (CheckBox) mRootView.findViewById(R.id.checkbox_goods);
        // Set here for the first bind; updateValidState detaches and re-attaches this listener on
        // every bind, so that restoring the checked state does not post check events.
        mCheckbox.setOnCheckedChangeListener(this);

        mIconCheckbox = (IconFontTextView) mRootView.findViewById(R.id.icon_checkbox_goods);
        mIconCheckboxBg = (IconFontTextView) mRootView.findViewById(R.id.icon_checkbox_goods_bg);

        mViewNormal = mRootView.findViewById(R.id.layout_normal_detail);
        mViewGoodsPrice = mRootView.findViewById(R.id.layout_goods_price);
        mTvGoodsTitle = (TextView) mRootView.findViewById(R.id.textview_goods_title);
        mLogosLayout = (LinearLayout) mRootView.findViewById(R.id.ll_goods_tips);
        mTvGoodsRealPrice = (TextView) mRootView.findViewById(R.id.textview_real_price);
        mTvGoodsRealPriceAppend = (TextView) mRootView.findViewById(R.id.textview_real_price_append);
        mLayoutGoodsTag = (ViewGroup) mRootView.findViewById(R.id.layout_goods_tag);

        mIvNumDecrease = (ImageView) mRootView.findViewById(R.id.imagebutton_num_decrease);
        mIvNumDecrease.setOnClickListener(mOnClickListener);

        mIvNumIncrease = (ImageView) mRootView.findViewById(R.id.imagebutton_num_increase);
        mIvNumIncrease.setOnClickListener(mOnClickListener);

        mBtnEditNum = (Button) mRootView.findViewById(R.id.button_edit_num);

        //sku
        mLayoutSku = mRootView.findViewById(R.id.layout_edit_sku);
        mSkuEditFlagView = (ImageView) mRootView.findViewById(R.id.imagebutton_edit_sku);
        mTvGoodsSku = (TextView) mRootView.findViewById(R.id.textview_goods_sku);

        mTvGoodsCount = (TextView) mRootView.findViewById(R.id.goods_count);
        mEditNumLayout = mRootView.findViewById(R.id.layout_edit_num_region);


        // The root handles taps that reach it. The edit-number region also gets the listener so
        // that taps in the space between the +/- buttons are consumed there, hit the region's
        // empty branch, and do not reach the root to open the detail page.
        mRootView.setOnClickListener(mOnClickListener);
        mEditNumLayout.setOnClickListener(mOnClickListener);

        mBillboardLayout = (FrameLayout) mRootView.findViewById(R.id.billboard);
    }

    @Override
    protected void onApplyStyle() {
        // Applies the style entries for these keys to the checkbox glyph, title, SKU and weight
        // views; the SKU and checkbox styles are applied again later in updateSku and
        // setIconChecked as the state changes.
        StyleRender.renderSingleView(mIconCheckbox, "cart_item_cbx");
        StyleRender.renderSingleView(mTvGoodsTitle, "cart_item_title");
        StyleRender.renderSingleView(mTvGoodsSku, "cart_item_sku_normal");
        StyleRender.renderSingleView(mTvGoodsWeight, "cart_item_weight");
    }

    @Override
    protected void onBind(EditableGoodsComponent data) {
        // A null component hides the whole row and skips every update.
        mCartGoodsComponent = data;

        if (mCartGoodsComponent == null) {
            mRootView.setVisibility(View.GONE);
            return;
        }

        mRootView.setVisibility(View.VISIBLE);

        mItemComponent = mCartGoodsComponent.getItemComponent();

        // Without an item only the checkbox area is hidden and none of the update helpers run.
        if (mItemComponent == null) {
            mViewParent.setVisibility(View.INVISIBLE);
        } else {
            mViewParent.setVisibility(View.VISIBLE);
            // 标题
            ViewFiller.fillTextWhenNotGone(mTvGoodsTitle, mItemComponent.getTitle());

            // The order matters: updateSelectorBg installs a state-list background before
            // updateValidState sets the selector's selected state that this background responds
            // to, and updateItemBg runs near the end so the row background is decided once the
            // other views are filled.
            updateBillboard();

            updateBizIcon();

            //商品图片
            updateGoodsImage();

            updateSelectorBg();

            updateValidState();

            updateLogosLayout(mItemComponent);

            updateItemPay();

            updateGoodsQuantity();

            updateSku();

            // The weight title is used only when the item has a weight and the engine is not a TSM
            // one; presale items hide the weight view even when a title exists.
            String weight = "";
            if (mItemComponent.getWeight() != null && !mEngine.comesFromTSM()) {
                weight = mItemComponent.getWeight().getTitle();
            }

            if (mItemComponent.isPreSell()) {
                mTvGoodsWeight.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(weight)) {
                mTvGoodsWeight.setVisibility(View.VISIBLE);
                mTvGoodsWeight.setText(weight);
            } else {
                mTvGoodsWeight.setVisibility(View.GONE);
            }

            // The bottom divider is hidden for every bound item.
            mViewBottomLine.setVisibility(View.GONE);

            updateItemBg();

            // Posts one exposure tracking event on every bind, so a row that is bound again is
            // counted again.
            exposeEventTrack();
        }
    }

    private void updateBillboard() {
        // The billboard is shown only when the item has a top list and the widget factory gives a
        // real view; the old billboard view is removed before the new one is added, so at most one
        // is attached.
        if (mItemComponent.getTopList() != null) {
            IACKBillboardView billboardView = ACKWidgetFactory.newBillboardView(mContext);
            View realBillboardView = billboardView.getRealView();
            if (realBillboardView != null) {
                mBillboardLayout.removeAllViews();
                mBillboardLayout.addView(realBillboardView);
                mBillboardLayout.setVisibility(View.VISIBLE);
                mItemComponent.getTopList();
            } else {
                mBillboardLayout.setVisibility(View.GONE);
            }
        } else {
            mBillboardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the exposure parameters from the item and shop ids; a "Source" entry is added only
     * when a CrossShopManager service exists and reports support.
     */
    private void exposeEventTrack() {
        HashMap<String, String> params = new HashMap<String, String>();
        String itemId = mItemComponent.getItemId();
        String shopId = mItemComponent.getShopId();
        params.put("Itemid", itemId);
        params.put("Shopid", shopId);

        CrossShopManager crossShopManager = mEngine.getService(CrossShopManager.class);
        if (crossShopManager != null && crossShopManager.support()) {
            Map<String, String> source = crossShopManager.parseSourceMeta(mEngine.getContext());
            // Defaults to a single space when the source metadata is missing or has no promotion
            // business id, so the Source parameter is always present whenever the cross-shop
            // branch runs.
            String businessId =" ";
            if (source!=null&&source.get("promotionBusinessId")!=null) {
                businessId = source.get("promotionBusinessId");
            }

            params.put("Source", businessId);
        }

        UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UC_CROSS_SHOP_ITEM_EXPOSURE)
                .putExtraByMap(params)
                .build());
    }


    private void updateSelectorBg() {
        if (mItemComponent != null) {
            // Only a background color that contains eight hex digits in a row, optionally after a
            // "#", is used. For example "ff0000ff" becomes "#ff0000ff". Text with no such run
            // leaves the selector background as it was.
            String bgColor = mItemComponent.getCheckedBackgroundColor();

            if (!SafeString.isAllBlank(bgColor)) {
                String colorPattern = "#?[0-9a-fA-F]{8}";
                Pattern r = Pattern.compile(colorPattern);
                Matcher m = r.matcher(bgColor);

                if (m.find()) {
                    String color = m.group(0);
                    if (!color.startsWith("#")) {
                        color = "#" + color;
                    }
                    // If Color.parseColor or the drawable setup throws, the method returns and
                    // keeps the selector's previous background.
                    try {

                        StateListDrawable listDrawable = new StateListDrawable();
                        Drawable drawable1;
                        // Rows with bottom corners get a rounded drawable sized for the cart
                        // source; every other row gets a plain color drawable.
                        if (mCartGoodsComponent.getCornerType() == Component.CornerType.BOTTOM) {
                            drawable1 = HolderCornerUtils.getCornerBgDrawable(mContext, Color.parseColor(color), Component.CornerType.BOTTOM, HolderCornerUtils.getCornerSize(getEngine().getCartFrom()));
                        } else {
                            drawable1 = new ColorDrawable(Color.parseColor(color));
                        }

                        // The color applies only while the selector is selected; updateValidState
                        // sets that selected state from the item's checked flag.
                        listDrawable.addState(new int[] {android.R.attr.state_selected}, drawable1); //选中

                        // The state with an empty set matches every state, so it has to be added
                        // after the selected state or the selected color would never be chosen.
                        listDrawable.addState(new int[] {}, mContext.getResources().getDrawable(android.R.color.transparent));

                        mLayoutSelector.setBackgroundDrawable(listDrawable);
                    } catch (Exception e) {
                        // 颜色解析失败时保持原背景
                        return;
                    }
                }
            }
        } else {
            // Default selector background used when no item is given; onBind only calls this
            // method with a non-null item.
            mLayoutSelector.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ack_bg_good_selector));
        }
    }

    /**
     * Normalizes loosely formatted color text and parses it, returning defaultColor when nothing
     * usable is left. A "#" is added if missing, the text is lower-cased, and characters 1 to 8
     * are scanned with non-hex ones dropped. For example "#12 34 56" becomes "#123456" and parses,
     * "FFFFFFFFFFFFFFFF" is cut to "#ffffffff", and "abc" leaves "#abc", whose length is invalid,
     * so the default comes back.
     */
    public int parseColor(String colorString, int defaultColor) {
        if (colorString != null && colorString.length() > 0) {
            if (!colorString.startsWith("#")) {
                colorString = "#" + colorString;
            }

            colorString = colorString.toLowerCase(Locale.SIMPLIFIED_CHINESE);

            StringBuilder colorBuilder = new StringBuilder("#");
            // The index never goes past 8, so at most eight hex digits are kept; because skipped
            // characters still use up positions, the result can end up shorter than 8 digits.
            for (int i = 1; i < 9 && i < colorString.length(); i++) {
                // 有的说错误颜色FFFFFFFFFFFFFFFF格式的,所以只取前面8位数字
                char ch = colorString.charAt(i);
                if ((ch >= '0' && ch <= '9') ||
                        (ch >= 'a' && ch <= 'f')) {
                    colorBuilder.append(ch);
                }
            }

            colorString = colorBuilder.toString();
            // Only the 6-digit and 8-digit forms are parsed; any other length keeps the default,
            // so no exception reaches the caller from a bad length.
            if (colorString.length() == 7 || colorString.length() == 9) {
                defaultColor = Color.parseColor(colorString);
            }
        }

        return defaultColor;
    }

    private void updateItemBg() {
        // Decides the row background from the item's group. Cross-store carts and groups with a
        // promotion use the group's color or a fixed fallback; every other row is white.
        // Bottom-corner rows get the color through a rounded corner background instead of a flat
        // color.
        final GroupComponent groupComponent = ComponentBizUtil.getItemComponentsGroupComponent(mItemComponent);
        boolean isCrossStore = false;
        if (mEngine != null && mEngine.getCartFrom() != null && mEngine.getCartFrom().isCrossCartFrom()) {
            isCrossStore = true;
        }
        try {
            if (groupComponent != null && (isCrossStore || groupComponent.getGroupPromotion() != null)) {
                String bgColor = groupComponent.getBackgroundColor();

                if (!SafeString.isAllBlank(bgColor) && !bgColor.startsWith("#")) {
                    bgColor = "#" + bgColor;
                }

                // The value 1 is used as a marker for "no usable group color", so the fallbacks
                // below can tell that parsing failed.
                int intColor = parseColor(bgColor, 1);
                // When no group color parses, a promotion group gets the fixed fallback color
                // first; failing that, a cross-store cart gets opaque white.
                if (intColor == 1 && groupComponent.getGroupPromotion() != null) {
                    intColor = 0xfffef7ea;
                } else if (intColor == 1 && isCrossStore) {
                    intColor = 0xffffffff;
                }

                if (mCartGoodsComponent.getCornerType() == Component.CornerType.BOTTOM) {
                    HolderCornerUtils.setCorner(mRootView, intColor, Component.CornerType.BOTTOM, HolderCornerUtils.getCornerSize(mEngine.getCartFrom()));
                } else {
                    mRootView.setBackgroundColor(intColor);
                }
                return;
            }
            // Rows that are not in a promotion group and not in a cross-store cart always reset to
            // white, so a recycled row does not keep a promotion color.
            if (mCartGoodsComponent.getCornerType() == Component.CornerType.BOTTOM) {
                HolderCornerUtils.setCorner(mRootView, 0xffffffff, Component.CornerType.BOTTOM, HolderCornerUtils.getCornerSize(mEngine.getCartFrom()));
            } else {
                mRootView.setBackgroundColor(0xffffffff);
            }
        } catch (Exception e) {
            ACKLogger.e(TAG, e.toString());
        }
    }

    /**
     * 更新SKU 属性显示：
     * 1. 需要手动选择 SKU   -- 使用需选择的样式和颜色
     * 2. 可以编辑商品       -- 显示 SKU 文本, 配置 `可编辑` 按钮
     * 3. 不能编辑商品       -- 显示 SKU 文本, 无 `可编辑` 按钮
     * 4. 无 SKU 属性       -- 不显示此控件
     */
    private void updateSku() {

        // Stays null when there is no SKU; the status checks below then behave as if the status
        // were absent and hide the SKU area.
        String skuStatusString = null;

        Sku sksuComponent = mItemComponent.getSku();

        if (sksuComponent != null) {
            skuStatusString = sksuComponent.getSkuStatus();
            if (NEED_SELECT_SKU.equals(skuStatusString)) {
                StyleRender.renderSingleView(mTvGoodsSku, "cart_item_sku_need_select");
            } else {
                StyleRender.renderSingleView(mTvGoodsSku, "cart_item_sku_normal");
            }

            String skuTitle = sksuComponent.getTitle();
            ViewFiller.fillTextWhenNotGone(mTvGoodsSku, skuTitle);
        } else {
            // With no SKU the area is first made INVISIBLE and the text cleared; the next block
            // then hides it completely, because the SKU is null.
            mLayoutSku.setVisibility(View.INVISIBLE);
            ViewFiller.fillTextWhenNotGone(mTvGoodsSku, "");
        }

        // The area is also hidden when the SKU exists but has an empty title, whatever its status,
        // and its click listener is removed so a hidden area cannot take taps.
        if (NO_SKU.equals(skuStatusString) || sksuComponent == null || TextUtils.isEmpty(sksuComponent.getTitle())) {
            // 没有SKU
            mLayoutSku.setVisibility(View.GONE);
            mLayoutSku.setOnClickListener(null);


        } else if (CAN_CHANGE_SKU.equals(skuStatusString) || NEED_SELECT_SKU.equals(skuStatusString)) {
            //可以编辑
            mLayoutSku.setVisibility(View.VISIBLE);
            mLayoutSku.setBackgroundResource(R.drawable.ack_edit_sku_btn_border);

            // Presale items keep the bordered SKU area but lose the edit mark and the click
            // listener, so their SKU cannot be opened for editing.
            if (mItemComponent.isPreSell()) {
                // 预售商品不允许改变SKU
                mSkuEditFlagView.setVisibility(View.GONE);
                mLayoutSku.setOnClickListener(null);
            } else {
                mSkuEditFlagView.setVisibility(View.VISIBLE);
                mLayoutSku.setOnClickListener(mOnClickListener);
            }
        } else if (CAN_NOT_CHANGE_SKU.equals(skuStatusString)) {
            mSkuEditFlagView.setVisibility(View.GONE);
            mLayoutSku.setVisibility(View.VISIBLE);
            // A locked SKU is still shown as text, but without the border and edit mark; taps do
            // nothing because no listener is set.
            mLayoutSku.setBackground(null);
            mLayoutSku.setOnClickListener(null);
        } else {
            //无法编辑
            mLayoutSku.setVisibility(View.GONE);
        }

        // Only the need-select status gets the highlight text color; every other status, and no
        // SKU, uses the accessory color.
        if (NEED_SELECT_SKU.equals(skuStatusString)) {
            mTvGoodsSku.setTextColor(mContext.getResources().getColor(R.color.ack_tax_rate));
        } else {
            mTvGoodsSku.setTextColor(mContext.getResources().getColor(R.color.ack_text_accessory));
        }
    }

    /**
     * 查找货币符号在价格文本中的位置.
     *
     * @param priceString 价格显示文本
     * @param symbol      电子货币符号
     * @return 如果找不到，返回-1.
     */
    private static int getCurrencySymbolIndex(String priceString, String symbol) {
        // Returns the index of the first occurrence of the symbol, or -1 when either string is
        // empty or the symbol is absent.
        if (TextUtils.isEmpty(priceString) || TextUtils.isEmpty(symbol)) {
            return -1;
        }
        return priceString.indexOf(symbol);
    }

    /**
     * 特殊处理预售时价格更新.
     */
    private void setPreSellGoodsRealPrice(TextView view, String price, String symbol) {
        if (view != null) {
            if (!TextUtils.isEmpty(price)) {
                SpannableString msp = new SpannableString(price);
                int symbolIndex = getCurrencySymbolIndex(price, symbol);
                if (symbolIndex < 0) {
                    view.setText(price);
                } else {
                    // Shrinks everything from the start up to and including the first character of
                    // the symbol to 9dp. For price "$12.00" with symbol "$" the index is 0 and
                    // only "$" is shrunk; for "US $5" the span covers "US $".
                    msp.setSpan(new AbsoluteSizeSpan(9, true), 0, symbolIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    view.setText(msp);
                }
            } else {
                view.setText("");
            }
        }
    }

    /**
     * 更新商品实付 {@link ItemComponent#getItemPay()}
     */
    private void updateItemPay() {

        // When the item has no pay data the price views are left as they were, so a recycled row
        // can keep the price of its previous item.
        if (mItemComponent.getItemPay() != null) {
            String realPriceString = mItemComponent.getItemPay().getNowTitle();
            String currencySymbol = mItemComponent.getItemPay().getCurrencySymbol();

            if (!TextUtils.isEmpty(realPriceString)) {
                mTvGoodsRealPrice.setVisibility(View.VISIBLE);

                // Presale prices get the small-symbol span and a different style, and show the
                // extra text from getNowTitleAppend; other prices are drawn by
                // Price.renderRealPrice and the extra text is hidden.
                if (mItemComponent.isPreSell()) {
                    setPreSellGoodsRealPrice(mTvGoodsRealPrice, realPriceString, currencySymbol);

                    StyleRender.renderSingleView(mTvGoodsRealPrice, "common_next");

                    mTvGoodsRealPriceAppend.setVisibility(View.VISIBLE);
                    String realPriceAppendString = mItemComponent.getItemPay().getNowTitleAppend();
                    mTvGoodsRealPriceAppend.setText(realPriceAppendString);
                } else {
                    Price.renderRealPrice(mTvGoodsRealPrice, realPriceString, currencySymbol);
                    mTvGoodsRealPriceAppend.setVisibility(View.GONE);
                }
            } else {
                mTvGoodsRealPrice.setVisibility(View.GONE);
                mTvGoodsRealPriceAppend.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 根据 {@link ItemComponent#getItemQuantity()} 更新数量编辑栏.
     * <p/>
     * 如果元素的具体内容为空, 将隐藏元素
     * <p/>
     * <p><b>Note:</b>
     * <br>除非一些极端情况下，数字编辑框会隐藏，比如说 预售 元素，此外都是默认可见.
     */
    @SuppressLint("SetTextI18n")
    private void updateGoodsQuantity() {
        // Without a quantity object the quantity views and the mMax, mMin and mMultiple bounds
        // keep their previous values.
        if (mItemComponent.getItemQuantity() != null) {
            ItemQuantity quantityComponent = mItemComponent.getItemQuantity();

            // Presale items swap the +/- editor for a plain count text made of "x" followed by the
            // quantity.
            if (mItemComponent.isPreSell()) {
                mEditNumLayout.setVisibility(View.GONE);
                // 针对预售添加数量显示
                mTvGoodsCount.setVisibility(View.VISIBLE);
                mTvGoodsCount.setText("x" + quantityComponent.getQuantity());
            } else {
                mEditNumLayout.setVisibility(View.VISIBLE);
                mTvGoodsCount.setVisibility(View.GONE);

                mBtnEditNum.setText("" + quantityComponent.getQuantity());
                // The maximum is cast to int, and these three bounds are what the +/- handlers and
                // updateGoodsNumButtonColor check against later.
                mMax = (int) quantityComponent.getMax();
                mMin = quantityComponent.getMin();

                mMultiple = quantityComponent.getMultiple();

                // The number button opens the count dialog only for editable items with a step of
                // 1; for any other step it is not clickable and the quantity can only change
                // through the +/- buttons.
                if (mMultiple == 1 && mItemComponent.getItemQuantity().isEditable()) {
                    mBtnEditNum.setOnClickListener(mOnClickListener);
                } else {
                    mBtnEditNum.setOnClickListener(null);
                }

                updateGoodsNumButtonColor();

            }
        }
    }

    /**
     * 更新左侧商品图片
     */
    private void updateGoodsImage() {
        // Cleared before loading so a recycled row does not show the previous picture, or report
        // its URL, while the new one loads.
        mRealPicUrl = null;
        mIvGoodsIcon.setImageDrawable(null);
        String url = Image.getOriPicLinker(mItemComponent.getPic());
        if (!TextUtils.isEmpty(url)) {
            int cornerSize = ViewMetrics.dp2px(mContext, GOODS_CORNER_SIZE);

            ACKImageOption imageOption = new ACKImageOption.ImageOptionBuilder().
                    setBizId(97).
                    setCornerSize(cornerSize).
                    build();

            // On success the loader's URL is stored both in this holder and on the goods
            // component, so the root-click branch can pass it to the detail page as "picurl".
            ACKImageLoader.loadImage(url, mIvGoodsIcon, imageOption, new IACKImageLoadListener() {
                @Override
                public void onSuccess(ACKImageLoadEvent imageLoadEvent) {
                    mRealPicUrl = imageLoadEvent.url;
                    if (mCartGoodsComponent != null) {
                        mCartGoodsComponent.setRealPicUrl(mRealPicUrl);
                    }
                }
            });
        }
    }

    /**
     * 更新商品标签.
     */
    private void updateBizIcon() {
        // Tags come from the item's biz-icon map under the ITEM_REGION code; a missing map,
        // missing entry or empty list hides the tag area.
        if (mItemComponent.getBizIcon() != null && mItemComponent.getBizIcon().get(BizIconType.ITEM_REGION.getCode()) != null &&
                !((List) mItemComponent.getBizIcon().get(BizIconType.ITEM_REGION.getCode())).isEmpty()) {

            List<Icon> itemIcon = (List) mItemComponent.getBizIcon().get(BizIconType.ITEM_REGION.getCode());
            // Only the first icon's picture decides whether the tag area is shown; if that picture
            // is empty the whole area is hidden, even when later icons have pictures.
            String goodsTagPicUrl = itemIcon.get(0).getPic();

            if (TextUtils.isEmpty(goodsTagPicUrl)) {
                mLayoutGoodsTag.setVisibility(View.GONE);
            } else {
                mLayoutGoodsTag.setVisibility(View.VISIBLE);
                ACKImageOption.ImageOptionBuilder builder = new ACKImageOption.ImageOptionBuilder();
                builder.setIsFixHeight(true);
                builder.setBizId(mEngine.getBizCode());
                final ACKImageOption option = new ACKImageOption(builder);
                int size = itemIcon.size();
                // At most three tags are shown; for example five icons give size 3.
                size = (size >= 3 ? 3 : size);

                // Child views are reused between binds. Extra children are removed from the end
                // until only size remain, and missing ones are created below.
                final int imgCount = mLayoutGoodsTag.getChildCount();
                if (size < imgCount) {
                    while (mLayoutGoodsTag.getChildCount() > size) {
                        mLayoutGoodsTag.removeViewAt(mLayoutGoodsTag.getChildCount() - 1);
                    }
                }
                for (int i = 0; i < size; i++) {
                    final AliImageView ivGoodsTag;
                    // Reused children are cast to AliImageView, which holds because every child
                    // added to this container is created in the branch below.
                    if (i < imgCount) {
                        ivGoodsTag = (AliImageView) mLayoutGoodsTag.getChildAt(i);
                    } else {
                        ivGoodsTag = new AliImageView(mContext);
                        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewMetrics.dp2px(mContext, 10));
                        if (i != 0) {
                            ll.setMargins(ViewMetrics.dp2px(mContext, 3), 0, 0, 0);
                        }
                        ivGoodsTag.setLayoutParams(ll);
                        ivGoodsTag.setScaleType(ImageView.ScaleType.FIT_XY);
                        mLayoutGoodsTag.addView(ivGoodsTag);
                    }

                    // Each tag stays invisible and empty until its image loads, so a failed load
                    // leaves the place empty.
                    ivGoodsTag.setVisibility(View.INVISIBLE);
                    ivGoodsTag.setImageDrawable(null);
                    String url = itemIcon.get(i).getPic();
                    final AliImageView view = ivGoodsTag;
                    ACKImageLoader.loadImage(Image.getOriPicLinker(url), ivGoodsTag, option, new IACKImageLoadListener() {
                        @Override
                        public void onSuccess(ACKImageLoadEvent imageLoadEvent) {
                            view.setVisibility(View.VISIBLE);
                            Drawable drawable = imageLoadEvent.drawable;
                            if (drawable != null && drawable.getIntrinsicWidth() != 0) {
                                // The width is rescaled to keep the image's aspect ratio at the
                                // view's current height. An image 40 wide and 10 high gives rate
                                // 0.25, so a view 30px high becomes 120px wide. A zero intrinsic
                                // width skips this step.
                                float rate = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();

                                if (rate > 0) {
                                    int width = (int) (view.getHeight() / rate);
                                    if (view.getWidth() != width) {
                                        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) view.getLayoutParams();
                                        ll.width = width;
                                        view.setLayoutParams(ll);
                                    }
                                }
                            }
                            // 图片加载后宽度变化，超出容器的标签需隐藏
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
     * 按需隐藏 icon.
     */
    private void invisiableLastIconIfNeed() {
        // Walks the tags in order, adding up the widths of the ones that fit, and hides any tag
        // that would push the total past the container width. With a 100px container and tags of
        // 40, 50 and 30px, the first two fit (90px) and the third is set to GONE. A later,
        // narrower tag can still fit after one that was hidden.
        if (mLayoutGoodsTag != null) {
            final int imgCount = mLayoutGoodsTag.getChildCount();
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
     * 更新商品有效 无效状态
     * <p/>
     * <p><b>Note</b>
     * <br/>
     * 库存不足 / 售罄 / 失效状态，是否能够编辑，删除或是 取消商品选择.
     * </p>
     */
    private void updateValidState() {

        // Valid, pre-buy and presale items get a checkbox; all other items get a status label in
        // its place instead.
        boolean isValid = CartUIBusiness.isValidOrPreBuyItemOrPreSellItem(mItemComponent);

        // The background glyph is hidden first and is shown again only by the disabled paths below
        // or by setIconChecked.
        mIconCheckboxBg.setVisibility(View.GONE);
        if (isValid) {
            //勾选框显示
            if (!mItemComponent.isShowCheckBox()) {
                //勾选框不可选
                mCheckbox.setEnabled(false);
                mCheckbox.setVisibility(View.VISIBLE);
                mIconCheckbox.setVisibility(View.VISIBLE);

                // For items that must not show an interactive checkbox, the listener is removed
                // and left off, so the checked state only mirrors the model and a tap cannot post
                // a check event.
                mCheckbox.setOnCheckedChangeListener(null);
                mLayoutSelector.setSelected(mItemComponent.isChecked());
                mCheckbox.setChecked(mItemComponent.isChecked());
                setIconChecked(mItemComponent.isChecked());
            } else {
                mCheckbox.setEnabled(true);

                mCheckbox.setVisibility(View.VISIBLE);
                mIconCheckbox.setVisibility(View.VISIBLE);
                // The listener is detached while the stored state is restored and re-attached
                // afterwards; without this, binding a checked item would fire onCheckedChanged and
                // post a check event plus tracking.
                mCheckbox.setOnCheckedChangeListener(null);
                mLayoutSelector.setSelected(mItemComponent.isChecked());
                mCheckbox.setChecked(mItemComponent.isChecked());
                setIconChecked(mItemComponent.isChecked());
                mCheckbox.setOnCheckedChangeListener(this);

                // The content description names the action a tap would perform, so a checked box
                // is described with the uncheck text and an unchecked one with the check text.
                if (mCheckbox.isChecked()) {
                    mCheckbox.setContentDescription(mContext.getString(R.string.ack_checkbox_un_check_desc));
                } else {
                    mCheckbox.setContentDescription(mContext.getString(R.string.ack_checkbox_check_desc));
                }
            }

            // Pre-buy items outside manage mode, and presale items before payment, are forced
            // unchecked and disabled whatever their stored state. The checked flag is also written
            // as false straight into the item's fields, so the model agrees with the view.
            if ((mItemComponent.isPreBuyItem() && !CartManageUtil.isManaging())
                    || mItemComponent.isBeforePaymentForPreSell()) {
                mCheckbox.setEnabled(false);
                mCheckbox.setOnCheckedChangeListener(null);
                mCheckbox.setChecked(false);

                mLayoutSelector.setSelected(false);
                mIconCheckbox.setSelected(false);
                mIconCheckbox.setAlpha(0.8f);
                mIconCheckbox.setText(Html.fromHtml("&#xe617;"));
                mIconCheckbox.setTextColor(mContext.getResources().getColor(R.color.ack_G_black_light_5));
                mIconCheckboxBg.setText(Html.fromHtml("&#xe699;"));
                mIconCheckboxBg.setVisibility(View.VISIBLE);
                mIconCheckboxBg.setTextColor(mContext.getResources().getColor(R.color.ack_check_box_bg));
                mIconCheckboxBg.setAlpha(0.8f);
                mItemComponent.getFields().put("checked", false);
            }
            mTvItemAct.setVisibility(View.GONE);
        } else {
            //勾选框隐藏
            String actTitle;
            // Items that are not valid show a label in place of the checkbox, with the item's own
            // text or a default string when that text is empty.
            if (TextUtils.isEmpty(mItemComponent.getTitleInCheckBox())) {
                actTitle = mContext.getString(R.string.ack_item_default_act_title);
            } else {
                actTitle = mItemComponent.getTitleInCheckBox();
            }

            mTvItemAct.setText(actTitle);
            mTvItemAct.setVisibility(View.VISIBLE);
            String colorStr = mItemComponent.getTitleInCheckBoxColor();
            if (colorStr != null && colorStr.length() > 0) {
                // A label color is applied only when the text parses, with SafeParser's default
                // used otherwise, and only when the label's background is a GradientDrawable;
                // without a color string the label gets the standard invalid border.
                int color = SafeParser.parseColor(colorStr, 0x999999);
                Drawable drawable = mTvItemAct.getBackground();
                if (drawable != null && drawable instanceof GradientDrawable) {
                    GradientDrawable bgShape = (GradientDrawable) drawable;
                    bgShape.setColor(color);
                }

            } else {
                mTvItemAct.setBackgroundResource(R.drawable.ack_invalid_border);
            }
            mLayoutSelector.setSelected(false);
            mCheckbox.setVisibility(View.GONE);
            mIconCheckbox.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the glyph, the selected state and the style key to match isChecked. When the item
     * does not show an interactive checkbox, the glyph is dimmed and the background glyph is
     * shown. Any exception is only printed, so a styling failure cannot interrupt a check change
     * or a bind.
     */
    private void setIconChecked(boolean isChecked) {
        //这里的代码需要换成对应的字符串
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
            // Reads mItemComponent without a null check, so a null item ends in the catch below
            // with the glyph only partly updated.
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

    /**
     * Returning false for cross-store carts, or when there is no engine, leaves the press
     * unconsumed and posts nothing. In all other cases the method returns true.
     */
    @Override
    public boolean onLongClick(View view) {
        // 长按事件
        if (mEngine == null || mEngine.getCartFrom().isCrossCartFrom()) {
            // 跨店时长按不处理
            return false;
        }
        // TSM engines post a delete event for the item straight away, with isCombo set to false;
        // other engines post an item-operation event with the goods component.
        if (mEngine.comesFromTSM()) {
            mEventCenter.postEvent(
                    CartEvent.Builder.of(EventDefs.EVENT_BIZ_DELETE, mEngine)
                            .putParam(mCartGoodsComponent.getItemComponent())
                            .putExtraByKeyValue("isCombo", false)
                            .build());
            UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_DELETE_GOODS_ON_LONG_CLICK_DIALOG)
                    .putParam(mCartGoodsComponent.getItemComponent())
                    .build());
        } else {
            mEventCenter.postEvent(
                    CartEvent.Builder.of(EventDefs.EVENT_BIZ_ITEM_OPERATION, mEngine)
                            .putParam(mCartGoodsComponent)
                            .build());
        }
        // This tracking event fires after either branch, so it is counted even when the TSM path
        // went straight to deletion.
        UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GOODS_SHOW_LONG_CLICK_DIALOG)
                .putParam(mItemComponent)
                .build());
        return true;
    }
}
