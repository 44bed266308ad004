/*
 * Feeds a ListView with a shop's promotion options. Each row uses the platform two-line layout,
 * with the title on the first line and the value on the second. A null list gives zero rows.
 */
package com.taobao.android.purchase.kit.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.wireless.trade.mbuy.sdk.co.biz.ShopPromotionDetailOption;

import java.util.List;

/** Read-only rows of a shop's promotions: the title, with the value under it. */
public class ShopPromotionDetailAdapter extends BaseAdapter {

    private List<ShopPromotionDetailOption> options;

    public ShopPromotionDetailAdapter(List<ShopPromotionDetailOption> options) {
        this.options = options;
    }

    @Override
    public int getCount() {
        // getItem reads options directly, so rows exist only as far as this count reaches.
        return options != null ? options.size() : 0;
    }

    @Override
    public ShopPromotionDetailOption getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled; a reused view keeps its layout and gets
        // new texts.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Title and value are shown as given; a null one shows as empty text, as TextView.setText
        // treats null.
        ShopPromotionDetailOption option = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(option.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(option.getValue());
        return convertView;
    }
}
