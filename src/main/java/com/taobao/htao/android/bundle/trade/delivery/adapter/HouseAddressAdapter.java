/*
 * Shows a list of house addresses, one row per entry, with name, phone and a one-line address.
 * Rows are recycled and rebound on every getView call.
 */
package com.taobao.htao.android.bundle.trade.delivery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.trade.R;
import com.taobao.htao.android.bundle.trade.delivery.model.HouseAddressInfo;

import java.util.List;

/**
 * 收货地址List的Adapter
 *
 */
public class HouseAddressAdapter extends BaseAdapter {

    private final List<HouseAddressInfo> mData;

    public HouseAddressAdapter(List<HouseAddressInfo> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers identify addresses by position, as
        // HouseAddressFragment does.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated with the application context and no parent, so its root layout
            // params come from the ListView's defaults.
            convertView = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.view_house_address_item, null);
        }
        bindDataIntoView(convertView, mData.get(position));
        return convertView;
    }

    private void bindDataIntoView(View convertView, HouseAddressInfo houseAddressInfo) {
        TextView addName = (TextView) convertView.findViewById(R.id.tv_address_name);
        TextView addPhone = (TextView) convertView.findViewById(R.id.tv_address_phone);
        TextView addDetail = (TextView) convertView.findViewById(R.id.tv_address_detail);

        addName.setText(houseAddressInfo.getFullName());
        addPhone.setText(houseAddressInfo.getMobile());
        // Province, city and town are joined with spaces, and the detail follows the town
        // directly; for example, A, B, C and D give "A B CD".
        addDetail.setText(houseAddressInfo.getProvince() + " " + houseAddressInfo.getCity() + " " + houseAddressInfo.getTown() + houseAddressInfo.getAddressDetail());
    }
}
