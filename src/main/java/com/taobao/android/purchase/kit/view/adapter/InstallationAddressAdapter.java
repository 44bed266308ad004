/*
 * Lists one component's service-address options as rows. Each row shows the name, mobile and full
 * address, a default badge and an unusable marker, with a check mark on the selected usable
 * option. The component holds the selection, so the adapter keeps no selection state of its own.
 * Tapping a usable row toggles the component's selected id between that option's id and the empty
 * string.
 */
package com.taobao.android.purchase.kit.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.android.purchase.kit.view.widget.IconFontView;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ServiceAddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ServiceAddressOption;

import java.util.List;

public class InstallationAddressAdapter extends BaseAdapter {

    private Context context;
    /**
     * Source of both the rows and the selected id; when it is null the list has no rows.
     */
    private ServiceAddressComponent serviceAddressComponent;

    public InstallationAddressAdapter(Context context, ServiceAddressComponent component) {
        this.context = context;
        this.serviceAddressComponent = component;
    }

    /** Shows another component's options (e.g. after the page was rebuilt). */
    public void setAddressComponent(ServiceAddressComponent component) {
        this.serviceAddressComponent = component;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is zero when either the component or its option list is missing, so no row is
        // asked for.
        if (serviceAddressComponent != null) {
            List<ServiceAddressOption> options = serviceAddressComponent.getOptions();
            if (options != null) {
                return options.size();
            }
        }
        return 0;
    }

    @Override
    public ServiceAddressOption getItem(int position) {
        if (serviceAddressComponent != null) {
            List<ServiceAddressOption> options = serviceAddressComponent.getOptions();
            if (options != null) {
                return options.get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.purchase_panel_installation_address_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.item_phone);
            viewHolder.tvDefault = (TextView) convertView.findViewById(R.id.item_default);
            viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.tvCheck = (IconFontView) convertView.findViewById(R.id.item_check);
            viewHolder.tvInvalid = (TextView) convertView.findViewById(R.id.item_invaild);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ServiceAddressOption option = getItem(position);
        viewHolder.tvTitle.setText(option.getFullName());
        viewHolder.tvNum.setText(option.getMobile());
        viewHolder.tvDefault.setVisibility(option.isDefaultAddress() ? View.VISIBLE : View.GONE);
        viewHolder.tvDesc.setText(option.getFullAddress());
        viewHolder.tvInvalid.setVisibility(option.isUsable() ? View.GONE : View.VISIBLE);
        // The check needs a usable option and a non-empty selected id equal to the option's id
        // ignoring case. A selected id of "A1" checks an option with id "a1", but an unusable
        // option stays unchecked even when its id matches.
        if (option.isUsable()
                && !TextUtils.isEmpty(serviceAddressComponent.getSelectedId())
                && serviceAddressComponent.getSelectedId().equalsIgnoreCase(option.getId())) {
            viewHolder.tvCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvCheck.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so it captures this row's option rather than
        // one from an earlier use of the recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (option != null && !TextUtils.isEmpty(option.getId()) && option.isUsable()) {
                    // Tapping the already selected option clears the selection to the empty
                    // string, and any other usable option replaces it. Options with an empty id or
                    // that are unusable ignore taps. Only the component is updated, so the check
                    // mark follows when rows are next bound.
                    if (!TextUtils.isEmpty(serviceAddressComponent.getSelectedId()) && option.getId().equalsIgnoreCase(serviceAddressComponent.getSelectedId())) {
                        serviceAddressComponent.setSelectedId("");
                    } else {
                        serviceAddressComponent.setSelectedId(option.getId());
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvNum;
        TextView tvDefault;
        TextView tvDesc;
        IconFontView tvCheck;
        TextView tvInvalid;
    }
}
