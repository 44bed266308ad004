/*
 * Feeds a ListView with coupon options. Each row uses the platform two-line layout: store name and
 * type on the first line, value on the second. A null list gives zero rows.
 */
package com.taobao.android.purchase.kit.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponOption;

import java.util.List;

/** Read-only rows of a coupon list: store name and coupon type, with the value under them. */
public class CouponAdapter extends BaseAdapter {

    private List<CouponOption> options;

    public CouponAdapter(List<CouponOption> options) {
        this.options = options;
    }

    @Override
    public int getCount() {
        return options != null ? options.size() : 0;
    }

    @Override
    public CouponOption getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled; a reused view just has its two texts set
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Example: store "A" with type "B" shows "A B". With no store only the type shows, and
        // with no type only the store.
        CouponOption option = getItem(position);
        String title = option.getStoreName();
        String type = option.getType();
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(title != null ? (type != null ? title + " " + type : title) : type);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(option.getValue());
        return convertView;
    }
}
