/*
 * Lists warehouse choices, each with a radio button reflecting the entry's selected flag. The time
 * and description text views keep their layout text as format templates. These are cached per
 * view, so recycled rows format from the template rather than from the previous row's output.
 * updateChoicePos marks one index selected, clears the rest and refreshes the list.
 */
package com.taobao.htao.android.bundle.trade.delivery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.trade.R;
import com.taobao.htao.android.bundle.trade.delivery.model.SetWarehouseInfo;

import java.util.List;

/**
 * 代码描述： 仓库选择列表的Adapter
 *
 */
public class WarehouseAdapter extends BaseAdapter {
    private final List<SetWarehouseInfo> mData;

    private static final String TAG = "WarehouseAdapter";

    public WarehouseAdapter(List<SetWarehouseInfo> warehouseInfos) {
        mData = warehouseInfos;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.view_warehouse_item, null);
        }
        bindView(convertView, mData.get(position), position);
        return convertView;
    }

    private void bindView(View convertView, SetWarehouseInfo setWarehouseInfo, int position) {
        TextView titleView = (TextView) convertView.findViewById(R.id.warehouse_title);
        String goodPercent = String.format(TApplication.instance().getResources().getString(R.string.trade_delivery_item_goods),
                setWarehouseInfo.getSellerGoodPercent());
        // The formatted good-percent suffix is appended directly after the company name.
        titleView.setText(setWarehouseInfo.getCompanyName() + goodPercent);

        TextView timeView = (TextView) convertView.findViewById(R.id.warehouse_time);
        // The template takes min days, then max days, in that order.
        String timeLabel = String.format(getTemplate(timeView), setWarehouseInfo.getMinDays(), setWarehouseInfo.getMaxDays());
        timeView.setText(timeLabel);

        TextView descView = (TextView) convertView.findViewById(R.id.warehouse_desc);
        // The argument order must match the template's placeholders: fee for minimum weight,
        // extra-weight fee, the two attach fees, then the city.
        String descLabel = String.format(getTemplate(descView), setWarehouseInfo.getShippingFeeForMinWeight(),
                setWarehouseInfo.getShippingFeeForExtraWeight(),
                setWarehouseInfo.getAttachFeeHouse(),
                setWarehouseInfo.getAttachFeeRemote(),
                setWarehouseInfo.getWarehouseCity());
        descView.setText(descLabel);

        RadioButton btn = (RadioButton) convertView.findViewById(R.id.rb_warehouse_item);
        btn.setChecked(setWarehouseInfo.isSelected());
        TLog.i(TAG, "bindView item");
    }

    /**
     * On first use, the view's current text is saved in a tag keyed by the view's id, which is a
     * resource id as setTag(int, Object) requires. Later calls return the saved template even
     * after setText has replaced the visible text.
     */
    private static String getTemplate(TextView view) {
        Object template = view.getTag(view.getId());
        if (template == null) {
            template = view.getText().toString();
            view.setTag(view.getId(), template);
        }
        return (String) template;
    }

    /**
     * An index outside the list leaves nothing selected; for example, which 2 over three entries
     * selects only the third.
     */
    public void updateChoicePos(int which) {
        for (int i = 0; i < mData.size(); i++) {
            SetWarehouseInfo info = mData.get(i);
            if (which == i) {
                info.setSelected(true);
            } else {
                info.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }
}
