/*
 * Shows the seller row of an order cell, with the shop name, the shop icon and a row that can be
 * tapped to open the shop. makeViewInternal inflates the layout and caches the three views that
 * bindDataInternal later writes to, so it must run first. bindDataInternal takes the first
 * SellerComponent in the cell's component list and uses the cell's storage component to decide
 * whether the row is clickable. A click posts an event and then commits a monitoring record.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.ImageManagerHelper;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.biz.SellerComponent;

import java.util.HashMap;
import java.util.Map;

public class SellerHolder extends AbsHolder<OrderCell> {

    private TextView mShopNameTextView;
    private AliImageView mShopIconImageView;
    private View mSellerView;

    public SellerHolder(Context act) {
        super(act);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.order_detail_seller, parent,
                false);
        mShopNameTextView = (TextView) view.findViewById(R.id.tv_shopName);
        mShopIconImageView = (AliImageView) view.findViewById(R.id.order_icon_shop);
        mSellerView = view.findViewById(R.id.rl_seller);
        return view;
    }

    @Override
    protected boolean bindDataInternal(final OrderCell data) {
        boolean ret = false;
        // Both checks are needed because the storage component is read for the disable flag and
        // again inside the click listener. If either is null, no view is touched and false is
        // returned.
        if (data.getComponentList() != null && data.getStorageComponent() != null) {

            for (final Component tmpComponent : data.getComponentList()) {
                if (null != tmpComponent && tmpComponent instanceof SellerComponent) {
                    final SellerComponent sellerComponent = (SellerComponent) tmpComponent;
                    // The shop name wins over the nick. For example, name "" and nick "abc" shows
                    // "abc", and if both are empty an empty string is set.
                    String shopName = "";
                    if (TextUtils.isEmpty(sellerComponent.getShopName())) {
                        if (!TextUtils.isEmpty(sellerComponent.getShopNick())) {
                            shopName = sellerComponent.getShopNick();
                        }
                    } else {
                        shopName = sellerComponent.getShopName();
                    }

                    mShopNameTextView.setText(shopName);
                    // Only the icon view is null-checked. With no icon URL, a bundled drawable is
                    // shown instead.
                    if (null != mShopIconImageView) {
                        String picUrl = sellerComponent.getShopIcon();
                        if (!TextUtils.isEmpty(picUrl)) {
                            ImageManagerHelper.getInstance().loadImageUrl(picUrl, mShopIconImageView, false);
                        } else {
                            mShopIconImageView.setImageResource(R.drawable.order_tb_icon_detail_shop);
                        }
                    }
                    if (!data.getStorageComponent().isShopDisable()) {
                        // The listener captures sellerComponent and data, so extraUrl is read at
                        // click time. A non-empty extra URL posts one event type, and otherwise
                        // the storage component is posted.
                        mSellerView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(sellerComponent.getExtraUrl())) {
                                    postEvent(10, new EventParam(sellerComponent.getExtraUrl()));
                                } else {
                                    postEvent(9, new EventParam(
                                            data.getStorageComponent()));
                                }

                                Map<String, String> extraKV = new HashMap<String, String>() {
                                    {

                                    }
                                };

                                // The cell-type key/value pairs are added to the map before the
                                // success record is committed under "openShopWithStorage".
                                EventMonitor.appendNativeCellTypeKV(extraKV);
                                EventMonitor.commitEventSuccessRun("openShopWithStorage", null, SellerHolder.this,
                                        extraKV);
                            }

                        });
                        Drawable drawableRight = mContext.getResources().getDrawable(R.drawable.order_head_arrow);
                        // setCompoundDrawables draws using the drawable's bounds, so the bounds
                        // are set to its minimum size first, or the arrow would have no size.
                        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                        mShopNameTextView.setCompoundDrawables(null, null, drawableRight, null);
                    } else {
                        // These lines clear a listener and arrow that an earlier bind may have put
                        // on these same views.
                        mSellerView.setOnClickListener(null);
                        mShopNameTextView.setCompoundDrawables(null, null, null, null);
                    }
                    // Only the first SellerComponent is rendered, and any later ones are ignored.
                    break;
                }
            }
            // True is returned whenever both lists were present, even if no SellerComponent was
            // found.
            ret = true;
        }

        return ret;
    }

    /**
     * Supplies the cell renderer with new SellerHolder instances bound to the given context.
     */
    public static class Factory implements ICellHolderFactory<SellerHolder> {

        /**
         * {@inheritDoc}
         */
        @Override
        public SellerHolder create(Context act) {
            return new SellerHolder(act);
        }

    }

}
