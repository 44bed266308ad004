/*
 * Each bound holder is refilled from scratch: onBindViewHolder clears the holder's packages column
 * and inflates one row per package into it. The list passed in is kept as given, and a null list
 * counts as no stations.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.milavan.logistic.response.model.MultiPackageInfo;
import com.taobao.milavan.logistic.response.model.SinglePackageInfo;

import java.util.List;

/**
 * The rows of the several-packages window: one a station, with its name and a line for each of
 * its packages (goods, courier and waybill, status, count).
 */
public class MultiPackageAdapter extends RecyclerView.Adapter<MultiPackageAdapter.StationHolder> {
    private final Context context;
    /**
     * May be null; getItemCount then reports zero.
     */
    private final List<MultiPackageInfo> stations;

    public MultiPackageAdapter(Context context, List<MultiPackageInfo> stations) {
        this.context = context;
        this.stations = stations;
    }

    @Override
    public StationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StationHolder(LayoutInflater.from(context)
                .inflate(R.layout.milavan_logistic_detail_card_multi_package_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StationHolder holder, int position) {
        MultiPackageInfo station = stations.get(position);
        holder.stationName.setText(station.stationName);
        // Clearing first is needed because holders are recycled; without it, rows of an earlier
        // station would stay under the new station's name.
        holder.packages.removeAllViews();
        // A station without a package list shows only its name.
        if (station.packageInfos == null) {
            return;
        }
        for (SinglePackageInfo info : station.packageInfos) {
            View row = LayoutInflater.from(context)
                    .inflate(R.layout.milavan_logistic_detail_card_multi_package_row, holder.packages, false);
            ((TextView) row.findViewById(R.id.package_item_name)).setText(info.itemName);
            // Courier name and waybill are joined with a full-width colon: cpName "X" and mailNo
            // "123" give "X：123"; an empty mailNo gives "X"; an empty cpName gives mailNo alone.
            String mail = TextUtils.isEmpty(info.cpName) ? info.mailNo
                    : info.cpName + (TextUtils.isEmpty(info.mailNo) ? "" : "：" + info.mailNo);
            ((TextView) row.findViewById(R.id.package_mail_no)).setText(mail);
            ((TextView) row.findViewById(R.id.package_status)).setText(info.statusDesc);
            ((TextView) row.findViewById(R.id.package_goods_count)).setText(
                    context.getString(R.string.logistic_detail_package_goods_count, String.valueOf(info.goodNum)));
            holder.packages.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return stations == null ? 0 : stations.size();
    }

    static class StationHolder extends RecyclerView.ViewHolder {
        final TextView stationName;
        final LinearLayout packages;

        StationHolder(View itemView) {
            super(itemView);
            stationName = (TextView) itemView.findViewById(R.id.station_name);
            packages = (LinearLayout) itemView.findViewById(R.id.station_packages);
        }
    }
}
