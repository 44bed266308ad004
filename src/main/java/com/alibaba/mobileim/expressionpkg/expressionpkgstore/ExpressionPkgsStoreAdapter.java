/*
 * RecyclerView adapter for the store list: it keeps the package list, binds each row's icon,
 * title, size and divider, and gives each row a reusable ExpressionPkgBtnHandler that drives its
 * action button. The constructor registers a local receiver for "USER_EXPRESSION_PKGS" broadcasts.
 * Each bind records its holder under the package's shop id in a weak-reference map, so download
 * status and progress broadcasts can update the matching row's button without a rebind. Callers
 * pair the constructor with unRegisterBroadcastReceiver. Row taps reach AdapterCallBack with the
 * shop id the row currently shows.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.taobao.htao.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ExpressionPkgsStoreAdapter extends RecyclerView.Adapter {

    private List<ExpressionPkg> expressionPackageList;
    /**
     * Cached list size, refreshed only by updateItemCount after set or add; changes made straight
     * to the stored list are not counted until the next set or add.
     */
    private int itemCount;

    private Account account;
    private ExpressionPkgsContract.Presenter presenter;
    private ExpressionPkgsContract.View view;
    /**
     * Status overrides keyed by shop id; updateByCache consumes each entry once.
     */
    private Map<Long, ExpressionPkg> updateCache;
    private AdapterCallBack adapterCallBack;


    /**
     * Position of the most recently bound row; it stays -1 until the first bind.
     */
    private int lastItemPos = -1;

    /**
     * The view's fragment must already be attached to an activity, because that activity is passed
     * to LocalBroadcastManager for registration.
     */
    public ExpressionPkgsStoreAdapter(ExpressionPkgsContract.Presenter presenter,
                                      ExpressionPkgsContract.View view, AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
        account = presenter.getAccount();
        this.presenter = presenter;
        this.view = view;
        registerBroadcastReceiver(view.getFragment().getActivity());
    }

    /**
     * Stores the caller's list by reference, so later appends through addExpressionPkgList go into
     * that same list.
     */
    public void setExpressionPkgList(List<ExpressionPkg> expressionPackageList) {

        this.expressionPackageList = expressionPackageList;

        updateItemCount();

        notifyDataSetChanged();
    }

    /**
     * A null or empty batch is ignored without a notify. Otherwise the batch is appended, creating
     * the list if none exists, and the whole list is refreshed.
     */
    public void addExpressionPkgList(List<ExpressionPkg> expressionPackageList) {

        if (expressionPackageList == null || expressionPackageList.size() == 0) {
            return;
        }

        if (this.expressionPackageList == null) {
            this.expressionPackageList = new ArrayList<>(expressionPackageList.size());
        }

        this.expressionPackageList.addAll(expressionPackageList);

        updateItemCount();

        notifyDataSetChanged();
    }

    public int getLastItemPos() {
        return lastItemPos;
    }

    /**
     * Returns null when no list is set. An out-of-range position throws from List.get. Otherwise
     * any pending status override is applied to the item first.
     */
    public ExpressionPkg getItem(int position) {
        return expressionPackageList != null ? updateByCache(expressionPackageList.get(position)) : null;
    }

    private void updateItemCount() {
        itemCount = expressionPackageList == null ? 0 : expressionPackageList.size();
    }

    /**
     * Because the entry is removed, each override applies once and then lives on the item itself.
     * Example: with the cache holding 42→S, reading the item with shop id 42 sets its status to S
     * and empties that entry; a second read changes nothing.
     */
    private ExpressionPkg updateByCache(ExpressionPkg expressionPkg) {
        if (expressionPkg == null) {
            return null;
        }
        ExpressionPkg pkg = updateCache == null ? null : updateCache.remove(expressionPkg.getShopId());
        if (pkg != null) {
            expressionPkg.setShopStatus(pkg.getShopStatus());
        }
        return expressionPkg;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts share one view type, so holders from either layout are interchangeable; the
        // layout is chosen by Utils.isTB().
        int resourceIdLayout = R.layout.item_expression_store_layout;
        if (Utils.isTB()) {
            resourceIdLayout = R.layout.item_expression_store_layout_st;
        }
        View convertView = LayoutInflater.from(parent.getContext()).inflate(resourceIdLayout, parent, false);
        return new ExpressionPkgItemHolder(convertView, adapterCallBack);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recorded before the null check, so a row with no package still moves the position.
        lastItemPos = position;

        ExpressionPkg expressionPkg = getItem(position);
        if (expressionPkg == null) {
            return;
        }
        // The receiver compares this user id with the current account and ignores updates for
        // packages loaded under another account.
        expressionPkg.setUserId(account.getLid());

        ExpressionPkgItemHolder itemHolder = (ExpressionPkgItemHolder) holder;
        // The id must be set on every bind, since holders are recycled and the click listener
        // reads it at tap time. An older map entry may still point to this holder under its
        // previous id; the receiver's shop-id check filters that case out.
        itemHolder.id_2 = expressionPkg.getShopId();

        //添加到缓存，以便更新时能找到。
        expressionPkgItemHolderCache.put(itemHolder.id_2, new WeakReference<ExpressionPkgItemHolder>(itemHolder));

        itemHolder.imgIcon.setImageViewUrl(expressionPkg.getLogoUrl());
        itemHolder.txtName.setText(expressionPkg.getTitle());
        String sSize = Utils.formatFileSizeM(expressionPkg.getSize(), false);
        itemHolder.txtSize.setText(sSize);

        // Only the last row shows the bottom line instead of the inner divider; for example, with
        // itemCount 5 that is position 4.
        if (position == itemCount - 1) {
            itemHolder.itemLineBottom.setVisibility(View.VISIBLE);
            itemHolder.itemLine.setVisibility(View.GONE);
        } else {
            itemHolder.itemLineBottom.setVisibility(View.GONE);
            itemHolder.itemLine.setVisibility(View.VISIBLE);
        }

        // Each holder creates one handler and reuses it, swapping in the newly bound package on
        // every bind.
        ExpressionPkgBtnHandler buttonAdapter = itemHolder.expressionPkgBtnHandler;
        if (buttonAdapter == null) {
            buttonAdapter = new ExpressionPkgBtnHandler(itemHolder.btnAction, account, ExpressionPkgBtnHandler.STORE_STYLE);
            itemHolder.expressionPkgBtnHandler = buttonAdapter;
        }
        buttonAdapter.setExpressionPkg(expressionPkg);
    }

    /**
     * id_2 holds the shop id of the package bound to this row.
     */
    private static class ExpressionPkgItemHolder extends RecyclerView.ViewHolder {
        private long id_2;
        WXNetworkImageView imgIcon;
        TextView txtName;
        TextView txtSize;
        View itemLine;
        View itemLineBottom;
        Button btnAction;

        private ExpressionPkgBtnHandler expressionPkgBtnHandler;

        public ExpressionPkgItemHolder(View itemView, final AdapterCallBack adapterCallBack) {
            super(itemView);

            imgIcon = (WXNetworkImageView) itemView.findViewById(R.id.img_icon);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtSize = (TextView) itemView.findViewById(R.id.txt_size);
            itemLine = itemView.findViewById(R.id.item_line);
            itemLineBottom = itemView.findViewById(R.id.item_line_bottom);
            btnAction = (Button) itemView.findViewById(R.id.btn_action);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // id_2 is read when the tap happens, so the callback gets the package bound at
                    // that moment, not the one bound when the holder was made.
                    adapterCallBack.onItemClick(id_2);
                }
            });
        }
    }

    /**
     * Updates one row's action button in place. It looks up the holder by shop id and drops the
     * broadcast at each miss: no entry, a collected holder, a shop id that no longer matches, or
     * another account.
     */
    private BroadcastReceiver UIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("USER_EXPRESSION_PKGS".equals(intent.getAction())) {
                // Boxed so it can be used as the map key; it is -1 when the extra is absent, and
                // the other extras also default to -1.
                Long pkgId = intent.getLongExtra("pkgId", -1l);
                int progress = intent.getIntExtra("progress", -1);
                int expressionPkgStatus = intent.getIntExtra("expressionPkgStatus", -1);
                WeakReference<ExpressionPkgItemHolder> itemHolderWeakReference =
                        expressionPkgItemHolderCache.get(pkgId);
                if (itemHolderWeakReference == null) {
                    return;
                }
                ExpressionPkgItemHolder expressionPkgItemHolder = itemHolderWeakReference.get();
                if (expressionPkgItemHolder == null) {
                    return;
                }
                ExpressionPkgBtnHandler buttonAdapter = expressionPkgItemHolder.expressionPkgBtnHandler;
                ExpressionPkg expressionPkg = buttonAdapter.getExpressionPkg();
                // Packages whose shop id equals Integer.MAX_VALUE never take broadcast updates.
                if (expressionPkg.getShopId() == Integer.MAX_VALUE) {
                    return;
                }
                //消息接收到表情包id如果和当前表情包id不一致则返回
                if (expressionPkg.getShopId() != pkgId.longValue()) {
                    return;
                }

                //判断是否是加载出来这个表情包的用户
                if (!account.getLid().equals(expressionPkg.getUserId())) {
                    return;
                }
                // The button changes directly, with no notifyItemChanged.
                buttonAdapter.updateActionBtn(expressionPkgStatus, progress);
            }
        }
    };

    /**
     * Holders are held weakly, so detached or recycled holders can still be collected. A rebind
     * with the same shop id overwrites its entry, and other entries stay in the map.
     */
    private Map<Long, WeakReference<ExpressionPkgItemHolder>> expressionPkgItemHolderCache = new
            HashMap<Long, WeakReference<ExpressionPkgItemHolder>>();

    private void registerBroadcastReceiver(Activity context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("USER_EXPRESSION_PKGS");
        LocalBroadcastManager.getInstance(context).registerReceiver(UIReceiver, filter);
    }

    /**
     * Pairs with the registration made in the constructor.
     */
    public void unRegisterBroadcastReceiver(Activity context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(UIReceiver);
    }

    /**
     * Receives the shop id of the tapped row.
     */
    public interface AdapterCallBack {

        void onItemClick(long shopId);

    }

}
