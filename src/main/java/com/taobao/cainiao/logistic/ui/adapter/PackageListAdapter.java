/*
 * Keeps an order's rows in one flat list: setData rebuilds it as a header followed by the package
 * infos, getItemViewType picks the row kind from each entry's class and itemType, and
 * onBindViewHolder casts the entry back by the created view's class. Click and picture listeners
 * reach rows only when those rows are created.
 */
package com.taobao.cainiao.logistic.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.cainiao.logistic.entity.PackageInfo2;
import com.taobao.cainiao.logistic.ui.view.LogisticListHeaderView;
import com.taobao.htao.android.R;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

import java.util.ArrayList;
import java.util.List;

import tb.AdapterClickListener;

/**
 * The package list of an order: its header (the combined order's title, the note on goods not yet
 * sent and the title's link), a row for each package and, last, the row of the goods not yet sent.
 * The list's positions are those of {@link #getPackageInfoList()}: the header's holder first, then
 * the rows' {@link PackageInfo2}s.
 */
public class PackageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A PackageInfo2 whose itemType equals TYPE_UNOUT_GOODS gets the row of goods not yet sent,
     * any other itemType a package row; every entry that is not a PackageInfo2 is treated as the
     * header.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_PACKAGE = 1;
    public static final int TYPE_UNOUT_GOODS = 2;

    /** what the header shows */
    private static class Header {
        boolean partOutPackage;
        List<LogisticsPackageDO> packages;
        String title;
        String iconTitle;
        String iconJumpUrl;
    }

    /**
     * Index 0 holds the Header and later indexes the PackageInfo2 entries; before setData the list
     * is empty. getPackageInfoList returns this same list, so changes through it alter what is
     * shown.
     */
    private final List<Object> packageInfoList = new ArrayList<>();
    private AdapterClickListener onItemClickListener;
    private PackageListItemView.OnPictureClickListener onPictureClickListener;

    /**
     * Each call builds a new Header, clears the old entries and notifies a full rebind; a null
     * packageInfos leaves just the header, and each info's showDivider is overwritten in place.
     */
    public void setData(boolean partOutPackage, List<PackageInfo2> packageInfos, List<LogisticsPackageDO> packages,
                        String title, String iconTitle, String iconJumpUrl) {
        Header header = new Header();
        header.partOutPackage = partOutPackage;
        header.packages = packages;
        header.title = title;
        header.iconTitle = iconTitle;
        header.iconJumpUrl = iconJumpUrl;
        packageInfoList.clear();
        packageInfoList.add(header);
        if (packageInfos != null) {
            // Example: hideGroupTitle false, true, false gives showDivider false, true, true, as
            // the second row continues the first one's group and the last row always closes its
            // group.
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo2 info = packageInfos.get(i);
                // a divider closes a group: the next row starts another one, or none follows
                info.showDivider = i == packageInfos.size() - 1 || !packageInfos.get(i + 1).hideGroupTitle;
                packageInfoList.add(info);
            }
        }
        notifyDataSetChanged();
    }

    public List<Object> getPackageInfoList() {
        return packageInfoList;
    }

    public void setOnItemClickListener(AdapterClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnPictureClickListener(PackageListItemView.OnPictureClickListener listener) {
        onPictureClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return packageInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = packageInfoList.get(position);
        if (item instanceof PackageInfo2) {
            return ((PackageInfo2) item).itemType == TYPE_UNOUT_GOODS ? TYPE_UNOUT_GOODS : TYPE_PACKAGE;
        }
        return TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            // the rows find their views when they are inflated
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.logistic_detail_list_header, parent, false);
        } else if (viewType == TYPE_UNOUT_GOODS) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.logistic_detail_package_list_unout_item, parent, false);
        } else {
            PackageListItemView row = (PackageListItemView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.logistic_detail_package_list_item, parent, false);
            // Listeners are read here, at creation only, so one set after rows exist reaches only
            // rows created later.
            row.setOnPackageListItemOperateListener(onItemClickListener);
            row.setOnPictureRecycleViewClickListener(onPictureClickListener);
            view = row;
        }
        // Full width and wrapped height replace whatever the inflated layout set.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = packageInfoList.get(position);
        // Relies on each type's layout having the matching view class as its root; an entry whose
        // view matches none of the three stays unbound.
        if (holder.itemView instanceof LogisticListHeaderView) {
            Header header = (Header) item;
            ((LogisticListHeaderView) holder.itemView).setData(header.partOutPackage, header.packages, header.title,
                    header.iconTitle, header.iconJumpUrl);
        } else if (holder.itemView instanceof PackageListItemView) {
            PackageListItemView row = (PackageListItemView) holder.itemView;
            // The position counts the header, so the first package row gets 1.
            row.setPosition(position);
            row.setPackageInfo((PackageInfo2) item);
        } else if (holder.itemView instanceof PackageListUnoutItemView) {
            ((PackageListUnoutItemView) holder.itemView).setPackageInfo((PackageInfo2) item);
        }
    }
}
