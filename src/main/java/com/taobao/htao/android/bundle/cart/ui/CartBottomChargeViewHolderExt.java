/*
 * Builds the cart's bottom bar: the select-all checkbox, total price and fee tips, the checkout
 * button, and the delete, favorite and share actions shown in edit mode. Data comes in through
 * setComponentList, which keeps the footer component and copies its pay, quantity and check-all
 * state into the views. User actions go back out through onViewOperator with a numeric operation
 * code and the checked items. The checkbox and the footer's check-all flag are kept in step both
 * ways, with the listener detached whenever the view is updated from data. The views exist only
 * after inflateContentView runs.
 */
package com.taobao.htao.android.bundle.cart.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.cart.core.core.CartGlobalCore;
import com.taobao.android.cart.core.utils.CartDensityUtil;
import com.taobao.android.cart.core.utils.CartUtils;
import com.taobao.cart.protocol.business.CartUIBusiness;
import com.taobao.cart.protocol.global.CartFromPage;
import com.taobao.cart.protocol.global.CartGlobal;
import com.taobao.cart.protocol.utils.DiffSizeTextUtils;
import com.taobao.cart.protocol.view.holder.BottomChargeViewHolder;
import com.taobao.htao.android.bundle.cart.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.co.biz.FooterComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupChargeTotalData;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.utils.CartResult;

import java.util.List;

public class CartBottomChargeViewHolderExt extends BottomChargeViewHolder implements CompoundButton.OnCheckedChangeListener {
    // 全选 CheckBox
    private CheckBox mCheckboxCharge;
    private TextView mTextViewPrice;
    private TextView mTextViewFeeTip;
    private TextView mTextViewFeeTip2;
    private Button mButtonCharge;
    private View mViewDelete;
    private View mViewAddFavorit;
    private View mViewCartShare;

    /**
     * Holds the last FOOTER component seen by setComponentList. It is not reset when a later list
     * has none, so the old footer keeps driving the views.
     */
    private FooterComponent mFooterComponent = null;

    // 购物车来源页面
    private CartFromPage mCartFromPage = CartFromPage.TAOBAO;

    private View mLayoutNormalStatus;

    private final CartGlobalCore cartGlobalCore;

    public CartBottomChargeViewHolderExt(Context context, ViewGroup parent) {
        super(context);
        this.parent = parent;
        this.cartGlobalCore = CartGlobalCore.getInstance();

        // Replaces the TAOBAO default with the page stored globally at construction time; later
        // changes in CartGlobal are not picked up.
        mCartFromPage = CartGlobal.getInstance().getCartFromPage();
    }

    @Override
    protected void bindData() {

        // none data
    }

    @Override
    protected View inflateContentView() {
        // Passing parent as root attaches the layout to it, and when parent is non-null
        // View.inflate returns parent itself, so mViewLayout and the lookups in initView work on
        // the parent.
        mViewLayout = View.inflate(mContext, R.layout.cart_bottom_charge_view, parent);

        initView();

        return mViewLayout;
    }

    /**
     * Must run after mViewLayout is set; every button shares mOnClickListener, which dispatches on
     * the view id.
     */
    private void initView() {
        mCheckboxCharge = (CheckBox) mViewLayout.findViewById(R.id.checkbox_charge);
        mCheckboxCharge.setOnCheckedChangeListener(this);
        mTextViewPrice = (TextView) mViewLayout.findViewById(R.id.textview_closingcost_price);
        mTextViewFeeTip = (TextView) mViewLayout.findViewById(R.id.textview_closingcost_fee_tip);
        mTextViewFeeTip2 = (TextView) mViewLayout.findViewById(R.id.textview_closingcost_fee_tip2);

        mButtonCharge = (Button) mViewLayout.findViewById(R.id.button_cart_charge);
        mButtonCharge.setOnClickListener(mOnClickListener);

        mViewDelete = mViewLayout.findViewById(R.id.textview_cart_delete);
        mViewDelete.setOnClickListener(mOnClickListener);
        mViewAddFavorit = mViewLayout.findViewById(R.id.textview_cart_fav);
        mViewAddFavorit.setOnClickListener(mOnClickListener);

        mViewCartShare = mViewLayout.findViewById(R.id.tv_cart_share);
        mViewCartShare.setOnClickListener(mOnClickListener);

        mLayoutNormalStatus = mViewLayout.findViewById(R.id.layout_normal_status);

        // The check-all label toggles the checkbox, which in turn fires onCheckedChanged.
        View mTextViewCheckAll = mViewLayout.findViewById(R.id.textview_cart_check_all);
        mTextViewCheckAll.setOnClickListener(mOnClickListener);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (mTextViewPrice != null) {
            mTextViewPrice.setTypeface(typeface);
        }
    }

    /**
     * 底部按钮点击事件.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checkout goes on only when charge returns a list; otherwise charge has already shown
            // a toast or sent code 20025.
            if (v.getId() == R.id.button_cart_charge) {
                List<ItemComponent> itemComponentList = charge(v);
                if (itemComponentList != null) {
                    onViewTrack(v, null);
                    onViewOperator(v, 20010, itemComponentList);
                }
            } else if (v.getId() == R.id.textview_cart_check_all) {
                if (mCheckboxCharge.isChecked()) {
                    mCheckboxCharge.setChecked(false);
                } else {
                    mCheckboxCharge.setChecked(true);
                }
            } else if (v.getId() == R.id.textview_cart_delete) {
                // Delete, favorite and share follow one pattern: with no checked goods a toast
                // appears and nothing is sent, otherwise the checked list goes out with codes
                // 20004, 20007 and 20008 respectively.
                List<Component> components = CartUIBusiness.getCheckedGoodsItems();
                if (components == null || components.size() <= 0) {
                    CartUtils.showToast(mContext, R.string.cart_msg_select_none, Toast.LENGTH_SHORT);
                } else {
                    onViewTrack(v, null);
                    onViewOperator(v, 20004, components);
                }
            } else if (v.getId() == R.id.textview_cart_fav) {
                List<Component> components = CartUIBusiness.getCheckedGoodsItems();
                if (components == null || components.size() <= 0) {
                    CartUtils.showToast(mContext, R.string.cart_msg_select_none, Toast.LENGTH_SHORT);
                } else {
                    onViewTrack(v, null);
                    onViewOperator(v, 20007, components);
                }
            } else if (v.getId() == R.id.tv_cart_share) {
                List<Component> components = CartUIBusiness.getCheckedGoodsItems();
                if (components == null || components.size() <= 0) {
                    CartUtils.showToast(mContext, R.string.cart_msg_select_none, Toast.LENGTH_SHORT);
                } else {
                    onViewTrack(v, null);
                    onViewOperator(v, 20008, components);
                }
            }
        }
    };

    /**
     * Returns the checked valid items for checkout, or null after reporting why not: no engine, no
     * selection (toast), more than getCheckMax items (toast), or a failed checkSubmitItems outside
     * edit mode. With a max of 50 and 51 checked items, the cart_charge_max_tips toast shows 50
     * and null is returned.
     */
    private List<ItemComponent> charge(View v) {

        CartEngineForMtop cartEngineForMtop = CartEngineForMtop.getInstance();
        if (cartEngineForMtop == null) {
            return null;
        }
        List<ItemComponent> itemComponentList = cartEngineForMtop.getAllCheckedValidItemComponents();
        int size = 0;
        if (itemComponentList != null) {
            size = itemComponentList.size();
        }
        // A null list counts as size 0 and returns here, so itemComponentList is non-null from
        // this point on.
        if (size <= 0) {
            CartUtils.showToast(mContext, R.string.cart_msg_select_none, Toast.LENGTH_SHORT);
            return null;
        }
        int maxCount = cartEngineForMtop.getCheckMax();
        if (itemComponentList.size() > maxCount) {
            String errorMsg = mContext.getString(R.string.cart_charge_max_tips, maxCount);
            CartUtils.showToast(mContext, errorMsg, Toast.LENGTH_SHORT);
            return null;
        }

        CartResult result = cartEngineForMtop.checkSubmitItems();
        // A null result skips validation, and in edit mode a failed check still lets the list
        // through.
        if (result != null) {
            if (!result.isSuccess()) { //校验不通过

                // 编辑状态下不处理校验失败
                if (isEditStatus == false) {
                    // On failure the group commit data goes out with code 20025 and checkout
                    // stops.
                    GroupChargeTotalData mChargeData = cartEngineForMtop.getGroupCommitData();
                    onViewOperator(v, 20025, mChargeData);
                    return null;
                }
            }
        }

        return itemComponentList;
    }

    // 全选状态变化.
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        boolean isNotify;
        if (mCartFromPage == CartFromPage.TMALL_SUPERMARKET) {
            isNotify = true;
        } else {
            isNotify = true;
        }

        // The footer's flag is changed only when it differs from the new checkbox state, so a
        // toggle that already matches the data sends no track and no state change.
        if (b) {
            if (mFooterComponent != null && mFooterComponent.getCheckAll() != null && !mFooterComponent.getCheckAll().isChecked()) {
                onViewTrack(compoundButton, null);
                mFooterComponent.getCheckAll().setChecked(true, isNotify);
            }
        } else {
            if (mFooterComponent != null && mFooterComponent.getCheckAll() != null && mFooterComponent.getCheckAll().isChecked()) {
                onViewTrack(compoundButton, null);
                mFooterComponent.getCheckAll().setChecked(false, isNotify);
            }
        }
        // After any toggle, the checked goods, if there are any, are sent with code 20024; an
        // empty selection sends nothing.
        List<Component> components = CartUIBusiness.getCheckedGoodsItems();
        if (components != null && components.size() > 0) {
            onViewOperator(compoundButton, 20024, components);
        }
    }

    /**
     * Width in dp is pixels divided by density: 720 px at density 2.0 gives 360, while 640 px at
     * 2.0 gives 320 and counts as a small screen in the callers. The context must be an Activity
     * for the cast.
     */
    private double getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels / dm.density;
    }

    /**
     * 设置编辑状态.
     */
    @Override
    public void setIsEditStatus(boolean isEdit) {
        // The base class stores the flag in isEditStatus, which the branch below reads; before
        // inflation mLayoutNormalStatus is null and only the flag changes.
        super.setIsEditStatus(isEdit);
        if (mLayoutNormalStatus != null) {
            if (isEditStatus) {
                mLayoutNormalStatus.setVisibility(View.GONE);
                mViewAddFavorit.setVisibility(View.VISIBLE);
                mViewDelete.setVisibility(View.VISIBLE);

                // Share is shown only when the UI manager and its extra config exist and give a
                // non-empty share url, which is kept as the view's tag. If the manager or config
                // is missing, share keeps its previous visibility.
                if (cartGlobalCore.getCartUIManager() != null &&
                        cartGlobalCore.getCartUIManager().getCartExtraConfig() != null) {

                    String url = cartGlobalCore.getCartUIManager().getCartExtraConfig().getCartShareUrl();

                    if (TextUtils.isEmpty(url)) {
                        mViewCartShare.setVisibility(View.GONE);
                    } else {
                        mViewCartShare.setVisibility(View.VISIBLE);
                        mViewCartShare.setTag(url);
                        double width = getScreenWidth();
                        // 小屏幕下缩小删除按钮宽度
                        if (width <= 320) {
                            // Set to 58 dp converted to pixels; nothing in this class restores the
                            // width afterwards.
                            ViewGroup.LayoutParams lp = mViewDelete.getLayoutParams();
                            lp.width = CartDensityUtil.dip2px(mContext, 58);
                            mViewDelete.setLayoutParams(lp);
                        }
                    }
                }
            } else {
                // Leaving edit mode shows the normal layout and hides all three edit actions,
                // share included.
                mLayoutNormalStatus.setVisibility(View.VISIBLE);
                mViewAddFavorit.setVisibility(View.GONE);
                mViewDelete.setVisibility(View.GONE);
                mViewCartShare.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setComponentList(List<Component> componentList) {

        // Before inflation mButtonCharge is null, so data that arrives early is dropped entirely.
        if (componentList == null || mButtonCharge == null) {
            return;
        }
        for (Component component : componentList) {
            if (component == null) {
                continue;
            }
            // If the list holds several FOOTER components, the last one wins.
            switch (ComponentTag.getComponentTagByDesc(component.getTag())) {
                case FOOTER:
                    mFooterComponent = (FooterComponent) component;
                    break;
                default:
                    break;
            }
        }

        if (mFooterComponent != null && mFooterComponent.getPay() != null) {

            String priceTitle = mFooterComponent.getPay().getPriceTitle();
            if (!TextUtils.isEmpty(priceTitle)) {

                // The price text is rewritten only when the trimmed title differs from what is
                // shown, so an unchanged price is not applied again.
                String oldtext = mTextViewPrice.getText().toString();
                priceTitle = CartUtils.delZeroAndDot(priceTitle);

                if (priceTitle != null && !priceTitle.equals(oldtext)) {

                    DiffSizeTextUtils.setPriceText(mTextViewPrice, priceTitle);
                }
            }

            // Outside the TMALL_SUPERMARKET page the post title fills the first tip and the second
            // is hidden. On that page a non-empty total discount takes the first tip and moves the
            // post title into the second.
            if (mCartFromPage != CartFromPage.TMALL_SUPERMARKET) {
                CartUtils.setTextViewText(mTextViewFeeTip, mFooterComponent.getPay().getPostTitle());
                mTextViewFeeTip2.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(mFooterComponent.getPay().getTsmTotalDiscount())) {
                    CartUtils.setTextViewText(mTextViewFeeTip, mFooterComponent.getPay().getPostTitle());
                    mTextViewFeeTip2.setVisibility(View.GONE);
                } else {
                    double width = getScreenWidth();
                    // 小屏幕下调整结算按钮宽度
                    if (width <= 320) {
                        // When the discount is shown on a small screen, the checkout button is set
                        // to 80 dp.
                        ViewGroup.LayoutParams lp = mButtonCharge.getLayoutParams();
                        lp.width = CartDensityUtil.dip2px(mContext, 80);
                        mButtonCharge.setLayoutParams(lp);
                    }
                    CartUtils.setTextViewText(mTextViewFeeTip, mFooterComponent.getPay().getTsmTotalDiscount());
                    CartUtils.setTextViewText(mTextViewFeeTip2, mFooterComponent.getPay().getPostTitle());
                }
            }
        }

        if (mFooterComponent != null && mFooterComponent.getQuantity() != null) {
            // A positive quantity shows the count and makes the button clickable. Zero shows 0 and
            // leaves clickability as it was. A missing footer or quantity shows the plain label
            // and disables clicks.
            if (mFooterComponent.getQuantity().getValue() > 0) {
                mButtonCharge.setText(mContext.getResources().getString(R.string.cart_charge_with_count, mFooterComponent.getQuantity().getValue()));
                mButtonCharge.setClickable(true);
            } else {
                mButtonCharge.setText(mContext.getResources().getString(R.string.cart_charge_with_count, 0));
            }
        } else {
            mButtonCharge.setText(R.string.cart_charge);
            mButtonCharge.setClickable(false);
        }

        if (mFooterComponent != null && mFooterComponent.getCheckAll() != null) {
            // Detaching the listener around setChecked keeps a sync from data from running
            // onCheckedChanged, which would track, write the flag back and send code 20024.
            if (mFooterComponent.getCheckAll().isChecked()){
            /*  在setListener前先删掉上一个listener，防止状态出错*/
                mCheckboxCharge.setOnCheckedChangeListener(null);
                mCheckboxCharge.setChecked(true);
                mCheckboxCharge.setOnCheckedChangeListener(this);
            }else{
                mCheckboxCharge.setOnCheckedChangeListener(null);
                mCheckboxCharge.setChecked(false);
                mCheckboxCharge.setOnCheckedChangeListener(this);
            }
        }
    }
}
