/*
 * Shows a wallet panel with a title, a message and up to three tappable wallet entries, each an
 * icon and a name. The constructor injects the navigation provider, makeViewInternal inflates the
 * layout and keeps its views, and bindDataInternal reads the wallet component's field.
 * generateItemView fills the entry group and reuses child views across binds. Tapping an entry
 * opens its URL through the injected navigator and logs the click.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.OrderWalletComponent;
import com.taobao.order.protocol.NavigateProtocol;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;

import java.util.List;

public class OrderWalletHolder extends AbsHolder<OrderCell> {

    private static final String TAG = "OrderWalletHolder";
    private TextView mTvTitle;
    private TextView mTvMsg;
    private ViewGroup mWalletGroup;

    /**
     * Filled by InjectEngine in the constructor and resolved with get() only on a tap; the click
     * listener copes with both the holder and its resolved value being null.
     */
    @ExternalInject
    public Lazy<NavigateProtocol> mNavigate;

    public OrderWalletHolder(Context ctx) {
        super(ctx);
        // Injecting in the constructor sets mNavigate before any view or listener exists.
        InjectEngine.inject(this);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.order_wallet, parent, false);
        this.mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        this.mTvMsg = (TextView) mView.findViewById(R.id.tv_msg);
        this.mWalletGroup = (ViewGroup) mView.findViewById(R.id.viewgroup_wallets);
        return mView;
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        // A null cell, component list, wallet component or field each return false before any view
        // changes, so the earlier texts stay as they were.
        if (content == null || content.getComponentList() == null) {
            return false;
        }

        OrderWalletComponent orderWalletComponent = (OrderWalletComponent) content.getComponent(ComponentType.BIZ,
            ComponentTag.ORDER_WALLET);
        if(orderWalletComponent == null){
            return false;
        }
        OrderWalletComponent.OrderWalletFiled field = orderWalletComponent.getField();
        if(field == null){
            return false;
        }
        this.mTvTitle.setText(field.title);
        this.mTvMsg.setText(field.subscribe);
        generateItemView(field.walletlist);
        return true;
    }

    /**
     * Shows at most three entries: a five-item list shows items 0 to 2 and ignores the rest.
     */
    private void generateItemView(List<OrderWalletComponent.WalletItem> list) {


        // An empty or null list hides the whole group; its children are left as they were.
        if (list == null || list.size() == 0) {
            this.mWalletGroup.setVisibility(View.GONE);
            return;
        }
        this.mWalletGroup.setVisibility(View.VISIBLE);
        View itemView;
        int size = 3;
        if (list.size() < size) {
            size = list.size();
        }

        // reuse existing child views, inflate new ones only when needed
        for (int i = 0; i < size; i++) {
            final OrderWalletComponent.WalletItem walletItem = list.get(i);
            // Child i is reused when it exists, otherwise a new item is inflated and appended, so
            // the child count only grows to the largest size shown so far, never above three.
            if (i <= mWalletGroup.getChildCount() - 1) {
                itemView = mWalletGroup.getChildAt(i);
            } else {
                itemView = LayoutInflater.from(this.mContext).inflate(R.layout.order_wallet_item, mWalletGroup, false);
                mWalletGroup.addView(itemView);
            }

            AliImageView imgIcon = (AliImageView) itemView.findViewById(R.id.img_icon);
            TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgIcon.setImageUrl(walletItem.icon);
            tvName.setText(walletItem.name);
            // A new listener is set on every bind so a reused view opens the current item, not the
            // one it showed before.
            itemView.setOnClickListener(new ItemClickListener(walletItem));
            // Needed because an earlier bind with fewer items may have hidden this child.
            itemView.setVisibility(View.VISIBLE);
        }
        // Hides leftover children: after a bind of three items, a bind of one hides children 1 and
        // 2.
        if (size < mWalletGroup.getChildCount()) {
            for (int i = size; i < mWalletGroup.getChildCount(); i++) {
                mWalletGroup.getChildAt(i).setVisibility(View.GONE);
            }
        }

    }

    public static class Factory implements ICellHolderFactory<OrderWalletHolder> {
        @Override
        public OrderWalletHolder create(Context context) {
            return new OrderWalletHolder(context);
        }
    }

    /**
     * Holds the item from the bind that set this listener, so a tap always refers to what the view
     * shows.
     */
    private class ItemClickListener implements View.OnClickListener {
        OrderWalletComponent.WalletItem item;

        ItemClickListener(OrderWalletComponent.WalletItem item) {
            this.item= item;
        }

        @Override
        public void onClick(View v) {
            // A missing navigator holder, item or URL makes the tap do nothing.
            if (null == mNavigate || item == null || item.url == null) {
                return;
            }

            NavigateProtocol protocol = mNavigate.get();
            if (null != protocol) {
                protocol.openUrl(v.getContext(), item.url);
                OrderProfiler.e(TAG, "onClick", "url: " + item.url);
                // The click statistic is sent only after the URL is opened and only when the item
                // carries click tracking data.
                if (item.ut != null && item.ut.click != null) {
                    OrderProfiler.onClick(item.ut.click);
                }
            }
        }
    }
}
