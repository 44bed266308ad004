/*
 * Renders the header row of an order card: shop icon and name, the order status with an optional
 * timeout line, and an optional selection checkbox. bindDataInternal pulls the storage, seller,
 * status, item and checkbox components out of the OrderCell and fills the views looked up in
 * makeViewInternal. It also wires click and check handlers that post events through postEvent. The
 * storage and seller components are kept in fields, so handlers that fire later use the ones from
 * the most recent bind. makeViewInternal has to run before any bind, since binding writes straight
 * to the looked-up views.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.Constants;
import com.taobao.android.order.kit.utils.HolderCornerUtils;
import com.taobao.android.order.kit.utils.ImageManagerHelper;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.basic.CheckBoxComponent;
import com.taobao.order.component.biz.ItemComponent;
import com.taobao.order.component.biz.SellerComponent;
import com.taobao.order.component.biz.StatusComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.template.BasicInfo;

public class HeadHolder extends AbsHolder<OrderCell> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 店铺logo
     */
    private AliImageView mShopIv;
    /**
     * 店铺名称
     */
    private TextView mShopNameTv;
    /**
     * 状态
     */
    private TextView mOrderStatusTv;
    /**
     * 交易关闭时间
     */
    private TextView mConfirmTimeTv;

    /**
     * Shown when the cell's checkbox field is enabled. Its tag holds the bound OrderCell so
     * onCheckedChanged can find the field to update.
     */
    private CheckBox mShopCheckBox;
    private View mCheckBoxParent;
    /**
     * Shown in place of the checkbox when the checkbox field is disabled.
     */
    private ImageView mUnShopCheckIv;

    /**
     * Shop row. It gets this holder as its click listener only when the storage component does not
     * mark the shop disabled.
     */
    private View mShopClickView;

    /**
     * Status area. A click posts event 6 with the BasicInfo kept in its tag.
     */
    private LinearLayout mStatusClickView;

    /**
     * Storage component of the last bound cell. Every handler here reads it at click time, so a
     * recycled holder reports the order it currently shows.
     */
    private StorageComponent mStorageComponent;

    /**
     * Null when the bound cell has no seller component; a shop click then falls back to event 9.
     */
    private SellerComponent sellerComponent;

    public HeadHolder(Context ctx) {
        super(ctx);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_list_item_shop, parent, false);

        mShopClickView = view.findViewById(R.id.ll_tab);
        mStatusClickView = (LinearLayout)view.findViewById(R.id.tv_orderStatus_layout);

        mShopIv = (AliImageView)view.findViewById(R.id.orderlist_shop_icon);
        mCheckBoxParent = view.findViewById(R.id.orderlist_checkbox_layout);
        mShopCheckBox = (CheckBox)view.findViewById(R.id.orderlist_shop_check);
        mUnShopCheckIv = (ImageView)view.findViewById(R.id.orderlist_shop_uncheck_iv);
        mShopNameTv = (TextView)view.findViewById(R.id.tv_shopName);
        mOrderStatusTv = (TextView)view.findViewById(R.id.tv_orderStatus);
        mConfirmTimeTv = (TextView)view.findViewById(R.id.tv_order_confirm_time);
        return view;
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        if (content == null) {
            return false;
        }

        if (content.getComponentList() == null) {
            return false;
        }

        mStorageComponent = content.getStorageComponent();//订单主的component

        if (mStorageComponent == null) {
            return false;
        }

        // A clickable shop gets a trailing arrow drawable sized to its minimum width and height.
        // Otherwise both the listener and the arrow are cleared, so a recycled row does not keep
        // them.
        if (!mStorageComponent.isShopDisable()) {//如果可以点击
            mShopClickView.setOnClickListener(this);
            Drawable shopDrawable = mContext.getResources().getDrawable(R.drawable.order_head_arrow);
            shopDrawable.setBounds(0,0,shopDrawable.getMinimumWidth(),shopDrawable.getMinimumHeight());
            mShopNameTv.setCompoundDrawables(null,null,shopDrawable,null);
        }else{
            mShopClickView.setOnClickListener(null);
            mShopNameTv.setCompoundDrawables(null,null,null,null);
        }

        sellerComponent = (SellerComponent)content.getComponent(ComponentType.BIZ, ComponentTag.SELLER);
        if (sellerComponent != null) {
            if (!TextUtils.isEmpty(sellerComponent.getShopIcon())) {
                ImageManagerHelper.getInstance().loadImageUrl(sellerComponent.getShopIcon(), mShopIv, false);
            } else {
                mShopIv.setImageResource(R.drawable.order_tb_icon_detail_shop);
            }

            // Prefers the shop name, then the nick, then an empty string. For example, name "" and
            // nick "abc" shows "abc".
            String shopName = TextUtils.isEmpty(sellerComponent.getShopName()) ?
                (TextUtils.isEmpty(sellerComponent.getShopNick()) ? "" : sellerComponent.getShopNick())
                : sellerComponent.getShopName();
            mShopNameTv.setText(shopName);
        }else{
            mShopIv.setImageResource(R.drawable.order_tb_icon_detail_shop);
            mShopNameTv.setText("");
        }

        StatusComponent statusComponent = (StatusComponent)content.getComponent(ComponentType.BIZ,
            ComponentTag.STATUS);

        if (statusComponent != null) {
            mOrderStatusTv.setText(TextUtils.isEmpty(statusComponent.getText()) ? "" : statusComponent.getText());
            String timeout = statusComponent.getOrderTimeout();
            // An empty timeout hides its line entirely (GONE), so it takes no space.
            if (TextUtils.isEmpty(timeout)) {
                mConfirmTimeTv.setVisibility(View.GONE);
            } else {
                mConfirmTimeTv.setText(timeout);
                mConfirmTimeTv.setVisibility(View.VISIBLE);
            }
        } else {
            mOrderStatusTv.setText("");
            mConfirmTimeTv.setVisibility(View.GONE);
        }

        final ItemComponent itemComponent = (ItemComponent)content.getComponent(ComponentType.BIZ,ComponentTag.ITEM);

        if (itemComponent != null) {
            // BasicInfo is built at bind and kept as a view tag keyed by a layout id. The click
            // handler reads it back, together with the itemComponent captured here.
            BasicInfo mBasicInfo = Tools.getBasicInfoByItem(itemComponent, mStorageComponent);
            mStatusClickView.setTag(R.layout.order_list_item_goods, mBasicInfo);
            mStatusClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventParam param = new EventParam((BasicInfo)v.getTag(R.layout.order_list_item_goods),
                            mStorageComponent);
                    param.setComponent(itemComponent);
                    param.addExtraParams("ut_src", "clickedOrderStatus");
                    postEvent(6, param);

                }
            });
        }else{
            mStatusClickView.setOnClickListener(null);
        }
        // The icon is a square of 16 density units, computed by truncating density to an int and
        // shifting left by 4. Density 3.0 gives 48 px; density 2.75 gives 32 px.
        RelativeLayout.LayoutParams iconps = new RelativeLayout.LayoutParams((int)Constants.screen_density << 4,
            (int)Constants.screen_density << 4);
        iconps.addRule(RelativeLayout.CENTER_VERTICAL);

        CheckBoxComponent checkBoxComponent = (CheckBoxComponent)content.getComponent(ComponentType.CHECKBOX, null);
        if (checkBoxComponent != null) {
            CheckBoxComponent.CheckBoxField field = checkBoxComponent.getCheckBoxField();
            // A checkbox component without a field ends the bind with false, before the icon
            // layout and corners below are applied.
            if (field == null) {
                return false;
            }
            if (field.disabled) {
                mShopCheckBox.setVisibility(View.GONE);
                mUnShopCheckIv.setVisibility(View.VISIBLE);
                mUnShopCheckIv.setOnClickListener(this);
            } else {
                mShopCheckBox.setTag(content);
                // The listener is detached while the saved state is restored. Otherwise setChecked
                // would call onCheckedChanged, which would write the field back and post event 12
                // for a change the user never made.
                mShopCheckBox.setOnCheckedChangeListener(null);
                mShopCheckBox.setChecked(field.checked);
                mShopCheckBox.setEnabled(true);
                mShopCheckBox.setOnCheckedChangeListener(this);
                mShopCheckBox.setVisibility(View.VISIBLE);
                mUnShopCheckIv.setVisibility(View.GONE);
            }
            mCheckBoxParent.setVisibility(View.VISIBLE);
            // With a checkbox, the icon sits right of the checkbox layout with no margin. Without
            // one, it aligns to the parent's left with 12 density units of margin, e.g. 36 px at
            // density 3.0.
            iconps.addRule(RelativeLayout.RIGHT_OF, R.id.orderlist_checkbox_layout);
            iconps.leftMargin = 0;
            mShopIv.setLayoutParams(iconps);
        } else {
            mCheckBoxParent.setVisibility(View.GONE);
            iconps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconps.leftMargin = (int)Constants.screen_density * 12;
        }

        mShopIv.setLayoutParams(iconps);

        // Corners are applied only when the cell's corner type is not NONE.
        if (content.getCornerType() != OrderCell.CornerType.NONE) {
            HolderCornerUtils.setCorner(mShopClickView, -1, content.getCornerType(),
                HolderCornerUtils.getCornerSize());
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the shop row is handled here. With a non-empty seller extra URL it posts event 10
        // with that URL; otherwise it posts event 9 with the storage component.
        if (v.getId() == R.id.ll_tab) {
            if (sellerComponent != null && !TextUtils.isEmpty(sellerComponent.getExtraUrl())) {
                postEvent(10, new EventParam(sellerComponent.getExtraUrl()));
            } else {
                postEvent(9, new EventParam(mStorageComponent));
            }
        }
    }

    /**
     * Each create call returns a new, unbound holder.
     */
    public static class Factory implements ICellHolderFactory<HeadHolder> {

        @Override
        public HeadHolder create(Context ctx) {
            return new HeadHolder(ctx);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only when the button's tag is an OrderCell, as set at bind. It copies the new state
        // into the cell's checkbox field so a later rebind restores it, then posts event 12 with
        // "isChecked" set to "true" or "false".
        if (buttonView != null && buttonView.getTag() instanceof OrderCell) {
            OrderCell tag = (OrderCell)buttonView.getTag();
            CheckBoxComponent component = (CheckBoxComponent)tag.getComponent(ComponentType.CHECKBOX, null);
            if (component != null) {
                CheckBoxComponent.CheckBoxField field = component.getCheckBoxField();
                if (field != null) {
                    field.checked = isChecked;
                }
            }
            postEvent(12,
                new EventParam(mStorageComponent).addExtraParams("isChecked", String.valueOf(isChecked)));
        }
    }
}
