/*
 * Renders the cart's bottom checkout bar from a BottomChargeComponent and turns taps on it into
 * cart events. onCreateView inflates the layout, and onViewCreated looks up the views and wires
 * the listeners. onBind runs on each data change: it shows or hides the bar, switches between the
 * normal and edit layouts, builds the cross-shop promotion rows, and fills the price and memo
 * lines through one of three branches. Those branches are TSM, Venus and default. onBind then
 * measures text overflow and sets the checkout button and select-all checkbox. onClick and
 * onCheckedChanged read the component stored by onBind and post events, and the component's
 * discount-detail panel flag is shared between onBind and onClick.
 */
package com.alibaba.android.cart.kit.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.core.SessionState;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.extra.crossshop.CrossShopManager;
import com.alibaba.android.cart.kit.model.BottomChargeComponent;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.protocol.trigger.ACKSwitch;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.CartUIBusiness;
import com.alibaba.android.cart.kit.utils.Image;
import com.alibaba.android.cart.kit.utils.Network;
import com.alibaba.android.cart.kit.utils.Price;
import com.alibaba.android.cart.kit.utils.SafeParser;
import com.alibaba.android.cart.kit.utils.SafeString;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.alibaba.android.cart.kit.utils.ViewMetrics;
import com.alibaba.android.cart.kit.venus.VenusManager;
import com.alibaba.android.cart.kit.view.IconFontTextView;
import com.taobao.android.trade.event.Event;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.DynamicCrossShopPromotion;
import com.taobao.wireless.trade.mcart.sdk.co.biz.FooterComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupChargeTotalData;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.Pay;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;
import com.taobao.wireless.trade.mcart.sdk.utils.CartManageUtil;
import com.taobao.wireless.trade.mcart.sdk.utils.CartResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车底部结算条
 */
public class BottomChargeViewHolder extends AbsCartViewHolder<View, BottomChargeComponent> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Log tag; used only when the discount-detail entry is tapped.
     */
    public static final String TAG = "BootomChargeViewHolder";

    // UI
    protected CheckBox mCheckboxCharge;
    /**
     * Icon-font glyph drawn in place of the checkbox; setIconChecked keeps its selected state and
     * glyph in step with mCheckboxCharge.
     */
    protected IconFontTextView mIconCheckboxCharge;
    protected TextView mCheckboxLabel;
    protected TextView mTextViewPriceLabel;
    protected TextView mTextViewPrice;
    protected TextView mTextViewExtraFeeMemo;
    protected TextView mTextViewDiscountMemo;
    protected TextView mButtonCharge;
    /**
     * Delete and add-to-favourite actions, shown in edit mode and, for two cart entry points,
     * while the cart is being managed.
     */
    protected View mViewDelete;
    protected View mViewAddFavourite;

    /**
     * Divider above the promotion rows; every branch that shows or hides
     * mDynamicPromotionContainer does the same to this line.
     */
    protected View mDynamicPromotionSplitLine;
    /**
     * Holds one row per cross-shop promotion; onBind clears and refills it, and onClick hides or
     * shows it as the discount-detail panel closes or opens.
     */
    protected ViewGroup mDynamicPromotionContainer;
    /**
     * Bar whose height onBind resets to 54dp on every bind, and which
     * detectChargePromotionSpaceExceed may grow by one text line.
     */
    protected ViewGroup mChargeBarContainer;
    /**
     * Holds select-all, price and memo texts; overflow detection only runs while this group is
     * visible.
     */
    protected ViewGroup mLayoutNormalStatus;

    /**
     * Discount-detail entry; only the Venus branch of onBind makes it visible and clickable.
     */
    protected LinearLayout mDiscountDetailLayout;
    protected TextView mDiscountDetailTipView;
    protected ImageView mDiscountDetailIconView;

    // components
    protected BottomChargeComponent mBottomChargeComponent = null;

    // service
    protected VenusManager mVenusManager;

    /**
     * Read once from the switch in the constructor; when true the discount-detail entry stays
     * hidden for this holder's lifetime.
     */
    protected boolean mForceHideDiscountDetail = false;

    /**
     * Engine services and the switch are fetched once here, so later changes to either are not
     * seen by an existing holder.
     */
    public BottomChargeViewHolder(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine,
                                  Class<? extends BottomChargeComponent> componentCls) {
        super(context, engine, componentCls, BottomChargeViewHolder.class);
        mVenusManager = engine.getService(VenusManager.class);
        mForceHideDiscountDetail = ACKSwitch.isForceHideDiscountDetail();
    }

    @Override
    public View onCreateView(@Nullable ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params, and the caller adds the
        // view itself.
        return mLayoutInflater.inflate(R.layout.ack_bottom_charge_view, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View itemView) {
        // Runs once after inflation; every view field must be set here because onBind and the
        // click handlers dereference them without null checks.
        mDynamicPromotionSplitLine = itemView.findViewById(R.id.view_dynamic_promotions_top_line);
        mDynamicPromotionContainer = (ViewGroup) itemView.findViewById(R.id.layout_dynamic_promotions_container);
        mChargeBarContainer = (ViewGroup) itemView.findViewById(R.id.layout_bottom_charge_bar_container);

        mCheckboxCharge = (CheckBox) itemView.findViewById(R.id.checkbox_charge);
        mIconCheckboxCharge = (IconFontTextView) itemView.findViewById(R.id.icon_checkbox_charge);

        // 全选内容
        mCheckboxLabel = (TextView) itemView.findViewById(R.id.textview_cart_check_all);

        mTextViewPriceLabel = (TextView) itemView.findViewById(R.id.tv_bottom_charge_closingcost_label);
        mTextViewPrice = (TextView) itemView.findViewById(R.id.tv_charge_closingcost_price);

        mTextViewExtraFeeMemo = (TextView) itemView.findViewById(R.id.tv_bottom_charge_extra_fee_memo);
        mTextViewDiscountMemo = (TextView) itemView.findViewById(R.id.tv_bottom_charge_discount_memo);

        mButtonCharge = (TextView) itemView.findViewById(R.id.button_cart_charge);

        mViewDelete = itemView.findViewById(R.id.tv_cart_delete);
        mViewAddFavourite = itemView.findViewById(R.id.tv_cart_fav);
        mLayoutNormalStatus = (ViewGroup) itemView.findViewById(R.id.layout_normal_status);

        mDiscountDetailLayout = (LinearLayout) itemView.findViewById(R.id.discount_detail_layout);
        mDiscountDetailTipView = (TextView) itemView.findViewById(R.id.discount_detail_tip);
        mDiscountDetailIconView = (ImageView) itemView.findViewById(R.id.discount_detail_triangle_icon);

        //set bg
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ack_bg_gradient_orange_b);
        // The button starts with an orange gradient and opaque white text. onBind later fades or
        // restores this text colour by changing only its alpha bits.
        mButtonCharge.setBackgroundDrawable(drawable);
        // Color.WHITE is an ARGB colour value, not a resource id; it is passed straight to
        // setTextColor.
        int colorResId = Color.WHITE;
        mButtonCharge.setTextColor(colorResId);

        mViewDelete.setOnClickListener(this);
        mViewAddFavourite.setOnClickListener(this);

        // This listener is detached and reattached around every programmatic setChecked in onBind,
        // so syncing from the model does not post a check event.
        mCheckboxCharge.setOnCheckedChangeListener(this);

        mButtonCharge.setOnClickListener(this);
        // Tapping the label toggles the checkbox, which in turn fires onCheckedChanged.
        mCheckboxLabel.setOnClickListener(this);
    }

    @Override
    protected void onBind(BottomChargeComponent bottomChargeComponent) {
        // Stored for the click and checked handlers, which return early or act on this reference.
        mBottomChargeComponent = bottomChargeComponent;
        SessionState sessionState = mEngine.getService(SessionState.class);

        // 内容确认
        if (bottomChargeComponent.getFooterComponent() == null || sessionState.goodsCount() == 0) {
            // The parent is hidden as well so its container collapses. The early return means
            // later code never sees a null footer, and the unguarded footerComponent calls below
            // rely on that.
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).setVisibility(View.GONE);
            }
            mRootView.setVisibility(View.GONE);
            return;
        } else {
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).setVisibility(View.VISIBLE);
            }
            mRootView.setVisibility(View.VISIBLE);
        }

        // NON is the normal browsing mode; any other mode swaps the price area for the delete and
        // favourite actions.
        if (bottomChargeComponent.getEditMode() == EditMode.NON) {
            mLayoutNormalStatus.setVisibility(View.VISIBLE);
            mViewAddFavourite.setVisibility(View.GONE);
            mViewDelete.setVisibility(View.GONE);
            if (CartManageUtil.isManaging()) {
                mButtonCharge.setEnabled(false);
                // The fade keeps the RGB bits and the top bit of the alpha. Opaque white
                // 0xFFFFFFFF becomes 0x80FFFFFF, about half transparent.
                int preTextColor = mButtonCharge.getCurrentTextColor();
                // 置灰：文字半透明
                mButtonCharge.setTextColor(preTextColor & 0x80FFFFFF);

                CartFrom cartFrom = mEngine.getCartFrom();
                // For these two entry points, managing mode also replaces the price area with the
                // delete and favourite actions.
                if (CartFrom.TMALL_CLIENT == cartFrom || CartFrom.TSM_NATIVE_TMALL == cartFrom) {
                    mLayoutNormalStatus.setVisibility(View.GONE);
                    mViewAddFavourite.setVisibility(View.VISIBLE);
                    mViewDelete.setVisibility(View.VISIBLE);
                }

            } else {
                mButtonCharge.setEnabled(true);
                int preTextColor = mButtonCharge.getCurrentTextColor();
                // ORing with 0xFF000000 makes the alpha opaque again, e.g. 0x80FFFFFF becomes
                // 0xFFFFFFFF. Without this, a holder once bound while managing would stay faded.
                mButtonCharge.setTextColor(preTextColor | 0xFF000000);
            }
        } else {
            // Edit modes drop all promotion rows and show only the delete and favourite actions.
            mDynamicPromotionSplitLine.setVisibility(View.GONE);
            mDynamicPromotionContainer.setVisibility(View.GONE);
            mDynamicPromotionContainer.removeAllViews();

            mLayoutNormalStatus.setVisibility(View.GONE);
            mViewAddFavourite.setVisibility(View.VISIBLE);
            mViewDelete.setVisibility(View.VISIBLE);
        }

        //理论上不会为空，防卫性编程
        FooterComponent footerComponent = bottomChargeComponent.getFooterComponent();

        // The height is reset before any measuring, so the growth added by
        // detectChargePromotionSpaceExceed does not pile up over rebinds, such as 54dp plus one
        // line, then plus two.
        resetChargeBarDefaultHeight();

        // Promotions, price, memos and overflow checks run for every mode except EDIT_ALL.
        if (EditMode.EDIT_ALL != bottomChargeComponent.getEditMode()) {

            // Promotion rows need all of these: a network connection, a Pay with a single
            // currency, and a non-empty promotion list.
            if (footerComponent != null
                    && Network.available(mContext)
                    && footerComponent.getPay() != null
                    && !footerComponent.getPay().isMultipleCurrencySymbol()   // 多个币种，不需要渲染
                    && footerComponent.getDynamicCrossShopPromotions() != null
                    && footerComponent.getDynamicCrossShopPromotions().size() > 0) {

                // The container is cleared before rows are added, so rebinding never duplicates
                // rows.
                mDynamicPromotionContainer.removeAllViews();

                mDynamicPromotionSplitLine.setVisibility(View.VISIBLE);
                mDynamicPromotionContainer.setVisibility(View.VISIBLE);

                List<DynamicCrossShopPromotion> dCrossShowPromotions = footerComponent.getDynamicCrossShopPromotions();
                // A single promotion gets a 40dp row. With two or more, each row is 28dp, so three
                // rows take 84dp.
                int height = ViewMetrics.dp2px(mContext, 40.0F);
                int itemCnt = dCrossShowPromotions.size();
                if (itemCnt > 1) {
                    //当多条营销规则时，每条规则项单独控制height。
                    height = ViewMetrics.dp2px(mContext, 28.0F);
                }
                for (int i = 0; i < itemCnt; i++) {
                    DynamicCrossShopPromotion itemPromotion = dCrossShowPromotions.get(i);
                    View itemView = generateDynamicPromotionItemView(itemPromotion, height);

                    // A row is null when its promotion has an empty title; such entries are
                    // skipped.
                    if (itemView != null) {
                        mDynamicPromotionContainer.addView(itemView);
                    }
                }

            } else {
                mDynamicPromotionSplitLine.setVisibility(View.GONE);
                mDynamicPromotionContainer.setVisibility(View.GONE);
                mDynamicPromotionContainer.removeAllViews();

            }

            // The price label starts without vertical centring; branches that end up with a single
            // memo line turn centring on.
            setChargeLineVerticalGravity(false);

            if (footerComponent != null && footerComponent.getPay() != null) {
                Pay pay = footerComponent.getPay();

                String priceString = pay.getPriceTitle();
                String currencySymbol = pay.getCurrencySymbol();

                // The title is trimmed by delZeroAndDot and re-rendered only when it differs from
                // the text the price view shows now.
                if (!TextUtils.isEmpty(priceString)) {
                    String oldPrice = mTextViewPrice.getText().toString();
                    priceString = ViewMetrics.delZeroAndDot(priceString);
                    if (priceString != null && !priceString.equals(oldPrice)) {
                        Price.renderBottomChargePrice(mTextViewPrice, priceString, currencySymbol);
                    }
                }

                // The checked goods decide whether the Venus discount-detail entry and the default
                // branch's discount tips appear.
                List<Component> checkedGoodsItems = CartUIBusiness.getCheckedGoodsItems(mEngine.getCartFrom());

                // TSM branch: with no TSM total discount only the post title shows. Otherwise the
                // discount shows with the post title beside it.
                if (mEngine.comesFromTSM()) {
                    // 这里代码繁琐，为了可读性不做简化。mTextViewDiscountMemo | mTextViewExtraFeeMemo 的 visibility 显的初始化

                    mTextViewExtraFeeMemo.setVisibility(View.GONE);

                    mTextViewDiscountMemo.setTextColor(mContext.getResources().getColor(R.color.ack_text_accessory));
                    StyleRender.renderSingleView(mTextViewDiscountMemo, "bottomCharge_discountMemoMkt");
                    if (TextUtils.isEmpty(pay.getTsmTotalDiscount())) {
                        mTextViewDiscountMemo.setVisibility(View.VISIBLE);
                        ViewMetrics.setTextViewText(mTextViewDiscountMemo, pay.getPostTitle());
                    } else {
                        // The button may be narrowed here to leave room for two memo texts.
                        autoScaleChargeButtonWidth();

                        mTextViewExtraFeeMemo.setVisibility(View.VISIBLE);
                        mTextViewDiscountMemo.setVisibility(View.VISIBLE);
                        ViewMetrics.setTextViewText(mTextViewDiscountMemo, pay.getTsmTotalDiscount());

                        // A non-empty post title is wrapped as " (" + title + ")", so "abc" gives
                        // " (abc)". An empty one leaves the extra-fee memo empty.
                        String text = pay.getPostTitle();
                        String extraFeeMemo = "";
                        if (!TextUtils.isEmpty(text)) {
                            extraFeeMemo = " (" + text + ")";
                        }
                        ViewMetrics.setTextViewText(mTextViewExtraFeeMemo, extraFeeMemo);
                    }
                } else if(mVenusManager.support()){
                    autoScaleChargeButtonWidth();
                    // The extra-fee memo shows only for a single currency with a network
                    // connection, but the else branch below forces it visible again.
                    if (!pay.isMultipleCurrencySymbol() && Network.available(mContext)) {
                        mTextViewExtraFeeMemo.setVisibility(View.VISIBLE);
                    } else {
                        mTextViewExtraFeeMemo.setVisibility(View.GONE);
                    }

                    // 先默认关闭掉，减少判断
                    mTextViewDiscountMemo.setVisibility(View.GONE);

                    // 设置字体颜色和样式
                    mTextViewDiscountMemo.setTextColor(mContext.getResources().getColor(R.color.ack_orange_2));
                    StyleRender.renderSingleView(mTextViewDiscountMemo, "bottomCharge_discountMemo");

                    ViewMetrics.setTextViewText(mTextViewExtraFeeMemo, pay.getPostTitle());

                    String totalDiscountTitle = pay.getTotalDiscountTitle();

                    // With a discount title both lines show. Without one the price line is centred
                    // and only the extra-fee memo remains.
                    if(!TextUtils.isEmpty(totalDiscountTitle)){
                        mTextViewDiscountMemo.setVisibility(View.VISIBLE);
                        mTextViewDiscountMemo.setText(totalDiscountTitle);
                    } else {
                        autoScaleChargeButtonWidth();
                        setChargeLineVerticalGravity(true);
                        mTextViewExtraFeeMemo.setVisibility(View.VISIBLE);
                        mTextViewDiscountMemo.setVisibility(View.GONE);
                        ViewMetrics.setTextViewText(mTextViewExtraFeeMemo, pay.getPostTitle());
                    }

                    //detail info ui
                    CartEngine cartEngine = CartEngine.getInstance(mEngine.getCartFrom());
                    //如果CartEngine中有明细接口存在，可以渲染一些UI。
                    if(cartEngine.hasDiscountDetail() && checkedGoodsItems.size() > 0 && !mForceHideDiscountDetail) {
                        // The entry appears only when the engine offers discount details, at least
                        // one item is checked, and the switch is off. Its click listener is set
                        // here, so onClick's discount-detail branch is reachable only in this
                        // state.
                        mDiscountDetailLayout.setVisibility(View.VISIBLE);
                        String tip = CartEngine.getInstance(mEngine.getCartFrom()).getDiscountDetailTips();
                        mDiscountDetailTipView.setText(tip);
                        mDiscountDetailLayout.setOnClickListener(this);

                        // Enlarges the entry's tap area by 10 (in ViewMetrics' units) beyond its
                        // drawn bounds.
                        ViewMetrics.increaseTouchArea(mContext, mDiscountDetailLayout, 10);
                        StyleRender.renderSingleView(mDiscountDetailTipView, "bottomCharge_discount_detail_tip");
                        StyleRender.renderSingleView(mDiscountDetailIconView, "bottomCharge_discount_detail_icon");

                        // 如果当前已经显示了明细浮层
                        if (mBottomChargeComponent.getVisibilityForDiscountDetailPanel()
                            && mDynamicPromotionContainer.getChildCount() > 0) {

                            // The panel flag lives on the component and survives rebinds. While it
                            // is set, existing promotion rows stay hidden, matching what onClick
                            // does when the panel opens.
                            mDynamicPromotionContainer.setVisibility(View.GONE);
                            mDynamicPromotionSplitLine.setVisibility(View.GONE);
                        } else if (mDynamicPromotionContainer.getChildCount() > 0) {
                            // The exposure event is posted on every bind that shows the promotion
                            // rows next to the detail entry.
                            mDynamicPromotionContainer.setVisibility(View.VISIBLE);
                            mDynamicPromotionSplitLine.setVisibility(View.VISIBLE);

                            // 展现埋点
                            UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_DISCOUNT_DETAIL_EXPO).build());
                        }
                    } else{
                        // The listener is cleared as well, so a hidden entry can't start the panel
                        // toggle.
                        mDiscountDetailLayout.setVisibility(View.GONE);
                        mDiscountDetailLayout.setOnClickListener(null);
                    }

                } else{
                    // Default branch: a centred price line, the post title in the extra-fee memo,
                    // and discount tips only when something is checked.
                    autoScaleChargeButtonWidth();

                    setChargeLineVerticalGravity(true);
                    mTextViewExtraFeeMemo.setVisibility(View.VISIBLE);
                    mTextViewDiscountMemo.setTextColor(mContext.getResources().getColor(R.color.ack_orange_2));
                    StyleRender.renderSingleView(mTextViewDiscountMemo, "bottomCharge_discountMemo");
                    // Tips show only with at least one checked item and non-empty tips. Otherwise
                    // the text is cleared too, so stale tips are not measured by the overflow
                    // check.
                    if (checkedGoodsItems != null && checkedGoodsItems.size() > 0 && !TextUtils.isEmpty(pay.getDiscountTips())) {
                        mTextViewDiscountMemo.setVisibility(View.VISIBLE);
                        mTextViewDiscountMemo.setText(pay.getDiscountTips());
                    } else {
                        mTextViewDiscountMemo.setVisibility(View.GONE);
                        mTextViewDiscountMemo.setText("");
                    }

                    ViewMetrics.setTextViewText(mTextViewExtraFeeMemo, pay.getPostTitle());
                }
            }

            // Runs after all texts are set, because it measures the current texts and views. When
            // they overflow, the select-all label is hidden to free its width.
            boolean promotionSpaceExceed = footerComponent.getPay() != null
                    && detectChargePromotionSpaceExceed(footerComponent.getPay());
            mCheckboxLabel.setVisibility(promotionSpaceExceed ? View.GONE : View.VISIBLE);
        }

        // 结算按钮
        if (footerComponent.getQuantity() != null) {
            // A positive quantity puts the count on the button and makes it clickable. Zero shows
            // "0" and leaves clickability as it was.
            if (footerComponent.getQuantity().getValue() > 0) {
                mButtonCharge.setText(mContext.getResources().getString(R.string.ack_charge_with_count, "" + footerComponent.getQuantity().getValue()));
                mButtonCharge.setClickable(true);
            } else {
                mButtonCharge.setText(mContext.getResources().getString(R.string.ack_charge_with_count, "0"));
            }
        } else {
            // With no quantity the button shows the plain label and ignores taps. charge() also
            // checks the selection independently.
            mButtonCharge.setText(R.string.ack_charge);
            mButtonCharge.setClickable(false);
        }

        // 全选操作checkbox
        if (footerComponent.getCheckAll() != null) {
            if (footerComponent.getCheckAll().isChecked()) {
                // The listener is removed so this sync from the model doesn't run
                // onCheckedChanged, which would post a check event and write back into the model.
                mCheckboxCharge.setOnCheckedChangeListener(null);
                mCheckboxCharge.setChecked(true);
                setIconChecked(true);

                mCheckboxCharge.setOnCheckedChangeListener(this);
                // The accessibility description names the action a tap would take: cancel
                // select-all when checked, select all when not.
                mCheckboxCharge.setContentDescription("取消全选");
            } else {
                mCheckboxCharge.setOnCheckedChangeListener(null);
                mCheckboxCharge.setChecked(false);
                setIconChecked(false);

                mCheckboxCharge.setContentDescription("全选");
                mCheckboxCharge.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * Builds one promotion row, or returns null when the title is empty. It inflates without a
     * parent, so onBind's addView supplies the layout params.
     */
    private View generateDynamicPromotionItemView(final DynamicCrossShopPromotion dPromotion, int height) {
        View itemView = null;
        if (!TextUtils.isEmpty(dPromotion.getTitle())) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.ack_bottom_dynamic_cross_shop_promotion, null);

            LinearLayout layoutRoot = (LinearLayout) itemView.findViewById(R.id.layout_root_dynamic_promotion);
            ImageView ivIconRule = (ImageView) itemView.findViewById(R.id.iv_dynamic_promotion_item_icon);
            TextView tvTitleText = (TextView) itemView.findViewById(R.id.tv_dynamic_promotion_item_text);
            LinearLayout layoutMoreLinker = (LinearLayout) itemView.findViewById(R.id.layout_dynamic_promotion_gather_order);
            TextView tvNextTitle = (TextView) itemView.findViewById(R.id.tv_dynamic_promotion_next_title);
            IconFontTextView ifArrow = (IconFontTextView) itemView.findViewById(R.id.icon_dynamic_promotion_right_arrow);

            // Sets a minimum height only, so a row can still grow past the 40dp or 28dp passed in.
            layoutRoot.setMinimumHeight(height);
            if (!TextUtils.isEmpty(dPromotion.getColor())) {
                // An unparseable colour string falls back to white.
                int bgColor = SafeParser.parseColor(dPromotion.getColor(), Color.WHITE);
                layoutRoot.setBackgroundColor(bgColor);
            }
            Image.setImageViewLayout(ivIconRule, dPromotion.getIcon());
            tvTitleText.setText(dPromotion.getTitle());

            // The "more" link needs both a next title and a URL; otherwise it is hidden.
            if (!TextUtils.isEmpty(dPromotion.getNextTitle())
                    && !TextUtils.isEmpty(dPromotion.getUrl())) {
                layoutMoreLinker.setVisibility(View.VISIBLE);

                tvNextTitle.setText(dPromotion.getNextTitle());
                final String url = dPromotion.getUrl();
                layoutMoreLinker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the link posts a tracking event first, then opens the captured
                        // URL.
                        UserTrackManager.postEvent(UserTrackEvent.Builder.pageCommon(mEngine, UserTrackKey.UT_DYNAMICSTATE_SCRAPE_CLICK).putParam(mBottomChargeComponent).build());
                        ACKNavigator.openUrl(mContext, url, null);
                    }
                });
            } else {
                layoutMoreLinker.setVisibility(View.GONE);
            }

            StyleRender.renderSingleView(ivIconRule, "bottomCharge_dynamic_promotion_rule");
            StyleRender.renderSingleView(tvTitleText, "bottomCharge_dynamic_promotion_title");
            StyleRender.renderSingleView(tvNextTitle, "bottomCharge_dynamic_promotion_next_title");
            StyleRender.renderSingleView(ifArrow, "bottomCharge_dynamic_promotion_next_title_arrow");

            // The exposure event is posted once per row built, so every bind that builds rows
            // posts it again.
            UserTrackManager.postEvent(UserTrackEvent.Builder.pageCommon(mEngine, UserTrackKey.UT_BAR_SCRAPE).putParam(mBottomChargeComponent).build());
        }

        return itemView;
    }

    /**
     * 检测营销文案是否超出结算条的可用宽度：优惠文案过长时增高结算条，运费文案过长时隐藏。
     */
    private boolean detectChargePromotionSpaceExceed(Pay pay) {
        // The check runs only while the normal-status group is visible; in edit layouts it changes
        // nothing and returns false.
        if (mLayoutNormalStatus != null
                && mLayoutNormalStatus.getVisibility() == View.VISIBLE) {

            boolean exceed = false;
            // 2dp of slack added to text widths before they are compared with the room gained by
            // hiding the select-all label.
            int DEFAULT_PADDING = ViewMetrics.dp2px(mContext, 2);

            // The post title is measured against the extra-fee memo. tips is the discount title,
            // or the TSM total discount when the cart comes from TSM.
            String totalDiscount = pay.getPostTitle();
            String tips = pay.getTotalDiscountTitle();
            if (mEngine.comesFromTSM()) {
                tips = pay.getTsmTotalDiscount();
            }

            // With several currencies it returns before any layout change, so the label stays
            // visible.
            if (pay.isMultipleCurrencySymbol()) {
                // 多个币种不需要检查营销规则挤压了
                return false;
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mButtonCharge.getLayoutParams();
            int margin = params.leftMargin + params.rightMargin;

            // Measured widths come from the last layout pass. For example, screen 1080, button
            // 240, margins 20, checkbox 60, label 100 and padding 20 leave 640.
            int containerWidth = ViewMetrics.screenWidth(mContext)
                    - mButtonCharge.getMeasuredWidth()
                    - margin
                    - mCheckboxCharge.getMeasuredWidth()
                    - mCheckboxLabel.getMeasuredWidth()
                    - mChargeBarContainer.getPaddingLeft();

            Rect bound = ViewMetrics.getTextContentRect(mTextViewDiscountMemo.getPaint(), tips);
            int tipsWidth = bound == null ? 0 : bound.width();

            // If tips take at least the free width, the label is hidden. If they would still not
            // fit with the label's width freed, the bar grows by the text height. With container
            // 640 and label 100, tips 700 only hides the label, while tips 760 gives 762 > 740 and
            // grows the bar.
            if (tipsWidth >= containerWidth) {
                if (tipsWidth + DEFAULT_PADDING > containerWidth + mCheckboxLabel.getMeasuredWidth()) {
                    int height = bound == null ? 0 : bound.height();

                    // 对容器增高 处理
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mChargeBarContainer.getLayoutParams();
                    rl.height = rl.height + height;
                    mChargeBarContainer.setLayoutParams(rl);
                }
                exceed = true;
            }

            bound = ViewMetrics.getTextContentRect(mTextViewExtraFeeMemo.getPaint(), totalDiscount);
            int totalDiscountWidth = bound == null ? 0 : bound.width();
            RelativeLayout.LayoutParams totalDiscountLP = (RelativeLayout.LayoutParams) mTextViewExtraFeeMemo.getLayoutParams();
            int totalDiscountRightMargin = totalDiscountLP.rightMargin;
            int fixedWidth = mTextViewPriceLabel.getMeasuredWidth();

            bound = ViewMetrics.getTextContentRect(mTextViewPrice.getPaint(), SafeString.get(mTextViewPrice.getText()));
            int priceWidth = bound == null ? 0 : bound.width();

            // The room left for the extra-fee memo is the free width minus the price label, the
            // rendered price text and the memo's right margin.
            int spaceWidth = containerWidth - fixedWidth - priceWidth - totalDiscountRightMargin;

            // A memo too wide even with the label's width freed is hidden and not counted as
            // overflow. Otherwise it stays visible, and the label is hidden to make room.
            boolean extraFeeExceed = totalDiscountWidth >= spaceWidth;
            if (extraFeeExceed) {
                if (totalDiscountWidth + DEFAULT_PADDING >= spaceWidth + mCheckboxLabel.getMeasuredWidth()) {
                    mTextViewExtraFeeMemo.setVisibility(View.GONE);
                    extraFeeExceed = false;
                } else {
                    // 全选 可以位移到优惠信息下面
                    mTextViewExtraFeeMemo.setVisibility(View.VISIBLE);
                }
            }

            // The result is true if either text overflowed. The bitwise OR adds no extra work,
            // since both measurements have already run.
            return exceed | extraFeeExceed;
        }
        return false;
    }

    /**
     * Restores the fixed 54dp bar height on each bind, before any growth.
     */
    private void resetChargeBarDefaultHeight() {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mChargeBarContainer.getLayoutParams();
        rl.height = ViewMetrics.dp2px(mContext, 54);
        mChargeBarContainer.setLayoutParams(rl);
    }

    /**
     * true adds CENTER_VERTICAL to the price label; false sets the rule to 0, which removes it.
     */
    private void setChargeLineVerticalGravity(boolean flag) {
        if (mTextViewPriceLabel != null) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mTextViewPriceLabel.
                    getLayoutParams();
            if (flag) {
                rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            } else {
                rl.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            }
        }
    }

    private void autoScaleChargeButtonWidth() {
        // When ViewMetrics reports a screen width of at most 720, the button is fixed at 80dp.
        // Wider screens keep the current width, and the holder never restores a narrowed width.
        if (ViewMetrics.screenWidth(mContext) <= 720) {
            // 窄屏幕机型
            ViewGroup.LayoutParams lp = mButtonCharge.getLayoutParams();
            lp.width = ViewMetrics.dp2px(mContext, 80);
            mButtonCharge.setLayoutParams(lp);
        }
    }

    /**
     * Applies named remote styles to the fixed views; onBind styles its dynamic views separately.
     */
    @Override
    protected void onApplyStyle() {
        super.onApplyStyle();

        StyleRender.renderSingleView(mButtonCharge, "bottomCharge_submit");
        StyleRender.renderSingleView(mViewAddFavourite, "bottomCharge_addFav");
        StyleRender.renderSingleView(mViewDelete, "bottomCharge_delete");

        StyleRender.renderSingleView(mTextViewPrice, "bottomCharge_price");

        StyleRender.renderSingleView(mIconCheckboxCharge, "bottomCharge_checkBox");

        StyleRender.renderSingleView(mDynamicPromotionSplitLine, "bottomCharge_dynamicPromotionSplitLine");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: checkout, select-all label, delete, add-to-favourite, and the
        // discount-detail toggle.
        if (v.getId() == R.id.button_cart_charge) {
            //埋点
            //选中且有效
            List<ItemComponent> chargedList = charge();

            // A non-null result means submission goes ahead. charge() has already shown a toast or
            // posted a group-charge event in every other case.
            if (chargedList != null) {
                HashMap<String, String> extraData = new HashMap<>();
                CrossShopManager cSPManager = mEngine.getService(CrossShopManager.class);

                // For cross-shop coupons, item and shop ids are joined with commas. Two items with
                // ids 1 and 2 give "1,2" once the trailing comma is deleted.
                if (cSPManager != null
                        && cSPManager.support()) {
                    // 为跨店领券构造数据
                    StringBuilder itemIds = new StringBuilder();
                    StringBuilder shopIds = new StringBuilder();
                    try {
                        for (ItemComponent itemComponent : chargedList) {
                            itemIds.append(itemComponent.getItemId()).append(",");
                            shopIds.append(itemComponent.getShopId()).append(",");
                        }
                        // charge() only returns a non-empty list, so there is always a trailing
                        // comma to delete here.
                        itemIds.deleteCharAt(itemIds.length() - 1);
                        shopIds.deleteCharAt(shopIds.length() - 1);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    extraData.put("Itemid", itemIds.toString());
                    extraData.put("Shopid", shopIds.toString());

                    Map<String, String> sourceMeta = cSPManager.parseSourceMeta(mEngine.getContext());
                    // A single space is sent when the source meta lacks a promotion business id.
                    String source = " ";
                    if (sourceMeta != null && sourceMeta.get("promotionBusinessId") != null) {
                        source = sourceMeta.get("promotionBusinessId");
                    }
                    extraData.put("Source", source);
                }

                // The submit event carries the checked valid items. The tracking event adds
                // extraData, which stays empty when cross-shop is unsupported.
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_SUBMIT, mEngine).putParam(chargedList).build());
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_CHARGE_GOTO_SUBMIT)
                        .putParam(chargedList).putExtraByMap(extraData).build());
            }

        } else if (v.getId() == R.id.textview_cart_check_all) {
            // Flipping the checkbox fires onCheckedChanged, which updates the model and posts the
            // check event.
            mCheckboxCharge.setChecked(!mCheckboxCharge.isChecked());

        } else if (v.getId() == R.id.tv_cart_delete) {
            List<Component> checkedComponents = CartUIBusiness.getCheckedGoodsItems(mEngine.getCartFrom());
            // Delete acts on the currently checked goods and marks them as not a combo; with none
            // checked it only shows a toast.
            if (checkedComponents != null && checkedComponents.size() > 0) {
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_DELETE, mEngine).putParam(checkedComponents).
                        putExtraByKeyValue("isCombo", false).build());
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_CHARGE_EDIT_STATUS_DELETE_BUTTON_CLICK).putParam(checkedComponents).build());
            } else {
                ACKWidgetFactory.showToast(mContext, R.string.ack_msg_select_none, Toast.LENGTH_SHORT);
            }

        } else if (v.getId() == R.id.tv_cart_fav) {

            List<Component> checkedComponents = CartUIBusiness.getCheckedGoodsItems(mEngine.getCartFrom());
            if (checkedComponents != null && checkedComponents.size() > 0) {
                // After the favourite event, a second event asks the list to scroll back to the
                // top.
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_ADD_FAVOURITE, mEngine).putParam(checkedComponents).build());
            /*
              List形式的数据batch结束时回到List顶部
             */
                Event backToListTopEvent = CartEvent.Builder.of(EventDefs.EVENT_BIZ_BACK_TO_LIST_TOP, mEngine).build();
                mEngine.getEventCenter().postEvent(backToListTopEvent);

                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_CHARGE_ADD_TO_FAVORITE).putParam(checkedComponents).build());
            } else {
                ACKWidgetFactory.showToast(mContext, R.string.ack_msg_select_none, Toast.LENGTH_SHORT);
            }
        } else if (v.getId() == R.id.discount_detail_layout) {

            // 拿到关闭/展开状态
            boolean isOpenDiscountDetailPanel = mBottomChargeComponent.getVisibilityForDiscountDetailPanel();

            // The panel flag flips on every tap. Promotion rows are shown while the panel is
            // closed and hidden while it is open, but only when rows exist.
            if (isOpenDiscountDetailPanel) {
                mBottomChargeComponent.setVisibilityForDiscountDetailPanel(false);

                // 关闭埋点
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_DISCOUNT_DETAIL_CLOSE).build());
                if (mDynamicPromotionContainer.getChildCount() > 0) {
                    mDynamicPromotionContainer.setVisibility(View.VISIBLE);
                    mDynamicPromotionSplitLine.setVisibility(View.VISIBLE);
                }
            } else {
                // 展开埋点
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_DISCOUNT_DETAIL_OPEN).build());

                mBottomChargeComponent.setVisibilityForDiscountDetailPanel(true);
                if (mDynamicPromotionContainer.getChildCount() > 0) {
                    mDynamicPromotionContainer.setVisibility(View.GONE);
                    mDynamicPromotionSplitLine.setVisibility(View.GONE);
                }
            }

            // The event carries the detail URL and the new state, which is the negation of the
            // flag read before the toggle.
            String discountDetailUrl = CartEngine.getInstance(mEngine.getCartFrom())
                    .getDiscountDetailUrl();
            mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_SHOW_DISCOUNT_DETAIL_PANEL, mEngine)
                    .putExtraByKeyValue("discountDetailUrl", discountDetailUrl)
                    .putExtraByKeyValue("showDiscountDetailPanel", !isOpenDiscountDetailPanel).build());

            CartLogProfiler.e(TAG, "onClick:discount_detail_layout");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A tap before the first bind, or with no footer, is ignored, icon included.
        if (mBottomChargeComponent == null) {
            return;
        }

        if (mBottomChargeComponent.getFooterComponent() == null) {
            return;
        }

        // The icon follows the checkbox right away. The model is written only when its select-all
        // state differs, so a sync that already matches posts no tracking event.
        setIconChecked(isChecked);
        FooterComponent footerComponent = mBottomChargeComponent.getFooterComponent();

        if (isChecked) {
            if (footerComponent.getCheckAll() != null && !footerComponent.getCheckAll().isChecked()) {
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_CHARGE_ALL_CHECKBOX_CHECKED).build());
                footerComponent.getCheckAll().setChecked(true, true);
            }
        } else {
            if (footerComponent.getCheckAll() != null && footerComponent.getCheckAll().isChecked()) {
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_CHARGE_ALL_CHECKBOX_UNCHECK).build());
                footerComponent.getCheckAll().setChecked(false, true);
            }
        }

        // The check event carries the checked goods as the cart utility reports them and is posted
        // on every call, even when the model was unchanged.
        List<Component> checkedGoodsItems = CartUIBusiness.getCheckedGoodsItems(mEngine.getCartFrom());
        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_CHECK, mEngine).putParam(checkedGoodsItems).build());
    }

    /**
     * Sets the selected state and swaps between two icon-font glyphs given as HTML character
     * references.
     */
    private void setIconChecked(boolean isChecked) {
        if (isChecked) {
            mIconCheckboxCharge.setSelected(true);
            mIconCheckboxCharge.setText(Html.fromHtml("&#xe618;"));
        } else {
            mIconCheckboxCharge.setSelected(false);
            mIconCheckboxCharge.setText(Html.fromHtml("&#xe617;"));
        }
    }

    /**
     * Decides whether checkout can go ahead. It returns the checked valid items on success, or
     * null after a toast, a group-charge event, or a missing engine.
     */
    private List<ItemComponent> charge() {
        UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_CHARGE_PAY).putParam(mBottomChargeComponent).build());
        CartEngineForMtop mtopEngine = CartEngineForMtop.getInstance(mEngine.getCartFrom());
        // With no engine for this cart source it returns null without any toast.
        if (mtopEngine == null) {
            return null;
        }

        List<ItemComponent> chargeGoods = mtopEngine.getAllCheckedValidItemComponents();

        int chargeSize = 0;
        if (chargeGoods != null) {
            chargeSize = chargeGoods.size();
        }
        if (chargeSize > 0) {
            // The checked count must not exceed the engine's limit. With a limit of 50, 51 checked
            // items show the limit toast.
            int checkMax = mtopEngine.getCheckMax();
            if (chargeSize <= checkMax) {
                // Submission goes ahead when the check result is null or successful, or when not
                // in NON mode. Otherwise the group-charge data is posted for display and null is
                // returned.
                CartResult cartResult = mtopEngine.checkSubmitItems();
                // 当前为非编辑状态才可以进行组合购的展示
                if (cartResult == null || cartResult.isSuccess()
                        || mBottomChargeComponent.getEditMode() != EditMode.NON) {
                    return chargeGoods;
                }
                GroupChargeTotalData groupCommitData = mtopEngine.getGroupCommitData();
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_SHOW_GROUP_CHARGE, mEngine).putParam(groupCommitData).build());
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_CHARGE_GOTO_GROUP_SUBMIT).putParam(groupCommitData).build());
            } else {
                String errorTip = mContext.getString(R.string.ack_charge_max_tips, checkMax);
                ACKWidgetFactory.showToast(mContext, errorTip, Toast.LENGTH_SHORT);
            }
        } else {
            //没有选中商品，不可以点击去结算的
            ACKWidgetFactory.showToast(mContext, R.string.ack_msg_select_none, Toast.LENGTH_SHORT);
        }
        return null;
    }


    /**
     * Creates holders bound to the base BottomChargeComponent class; another component class must
     * go through the constructor directly.
     */
    public final static IViewHolderFactory<View, BottomChargeComponent, BottomChargeViewHolder> FACTORY =
            new IViewHolderFactory<View, BottomChargeComponent, BottomChargeViewHolder>() {
        @Override
        public BottomChargeViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new BottomChargeViewHolder(context, engine, BottomChargeComponent.class);
        }
    };

}
