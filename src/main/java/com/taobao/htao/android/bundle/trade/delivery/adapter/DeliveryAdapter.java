/*
 * Turns a map of delivery options keyed by service type into list rows, and lets results from a
 * delivery-fee response update the matching option's prices. The key array fixed at construction
 * gives each row its position and id. bindItem then chooses the description and price text by the
 * option's own service type.
 */
package com.taobao.htao.android.bundle.trade.delivery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.trade.R;
import com.taobao.htao.android.bundle.trade.delivery.model.DeliveryInfo;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetDeliveryFeeResponseData;

import java.util.HashMap;

/**
 * 物流选择列表的Adapter
 *
 */
public class DeliveryAdapter extends BaseAdapter {

    /**
     * Key:serviceType(来自mtop的serviceType)
     * value: DeliveryInfo
     */
    private final HashMap<Integer, DeliveryInfo> mDeliveryMap;
    /**
     * A snapshot of the map's keys, in its iteration order at construction. Row positions index
     * this array, so the map must not gain keys afterwards or getCount would outrun it.
     */
    private final Integer[] mDataKeys;

    public DeliveryAdapter(HashMap<Integer, DeliveryInfo> deliveryServiceMap) {
        mDeliveryMap = deliveryServiceMap;
        mDataKeys = deliveryServiceMap.keySet().toArray(new Integer[deliveryServiceMap.size()]);
    }

    @Override
    public int getCount() {
        return mDeliveryMap.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeliveryMap.get(mDataKeys[position]);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the service type key itself.
        return mDataKeys[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.view_delivery_item, null);
        }
        bindItem(convertView, mDeliveryMap.get(mDataKeys[position]));
        return convertView;
    }

    private void bindItem(View convertView, DeliveryInfo deliveryInfo) {
        TextView name = (TextView) convertView.findViewById(R.id.tv_delivery_name);
        TextView price = (TextView) convertView.findViewById(R.id.tv_delivery_price);
        TextView descView = (TextView) convertView.findViewById(R.id.tv_delivery_desc);
        name.setText(deliveryInfo.getServiceName());
        String desc;
        // The service type is compared as a string. 65 formats both prices into the description
        // and shows the conso price after the currency label, and 110 shows a fixed merge text.
        // Any other type clears both fields so recycled rows don't keep old text.
        if ("65".equals(deliveryInfo.getServiceType())) {
            desc = String.format(TApplication.instance().getResources().getString(R.string.trade_delivery_item_desc), deliveryInfo.getShipingPrice(), deliveryInfo.getConsoPrice());
            price.setText(TApplication.instance().getResources().getString(R.string.common_label_rmb) + deliveryInfo.getConsoPrice());
        } else if ("110".equals(deliveryInfo.getServiceType())) {
            desc = TApplication.instance().getResources().getString(R.string.trade_delivery_item_merge);
            price.setText("");
        } else {
            desc = "";
            price.setText("");
        }
        descView.setText(desc);
    }


    public void updatePrice(MtopHtaoGetDeliveryFeeResponseData.AbilityDO feeAllInfo) {

        float consoPrice = feeAllInfo.getConsoDirectFee().getMoney().getAmount();
        // Only the first fee entry of the first shipping detail is used as the shipping price.
        float shipingPrice = feeAllInfo.getShippingDetails().get(0).getFeeDescs().get(0).getMoney().getAmount();
        Integer type = feeAllInfo.getConsoDirectFee().getServiceType();

        DeliveryInfo info = mDeliveryMap.get(type);
        // A service type missing from the map leaves every entry unchanged, yet the list is still
        // refreshed.
        if (info != null) {
            info.setConsoPrice(consoPrice);
            info.setShipingPrice(shipingPrice);
        }
        notifyDataSetChanged();
    }
}
