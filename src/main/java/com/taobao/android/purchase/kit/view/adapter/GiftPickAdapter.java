/*
 * Adapter for the gift picker list, built on ActivityGift items. getView inflates or recycles a
 * row with a ViewHolder in its tag. It sets the checkbox from the gift's selected flag, then
 * bindView fills the title, image, quantity and a price that is always the currency symbol
 * followed by "0.00". Gift validity picks one of two fixed labels and whether the checkbox is
 * shown. The adapter attaches no checkbox listener and does not change selection itself.
 */
package com.taobao.android.purchase.kit.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ActivityGift;

import java.util.List;

/**
 * 礼品选择
 */
public class GiftPickAdapter extends BaseAdapter {
    private Context context;
    private List<ActivityGift> gifts;

    public GiftPickAdapter(Context context, List<ActivityGift> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        // A null gift list counts as empty.
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public ActivityGift getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.purchase_panel_gift_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.cbItem = (CheckBox) convertView.findViewById(R.id.item_check);
            viewHolder.ivIcon = (AliImageView) convertView.findViewById(R.id.item_image);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvExtra = (TextView) convertView.findViewById(R.id.item_extra);
            viewHolder.tvQuantity = (TextView) convertView.findViewById(R.id.item_quantity);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.item_price);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Checked state is set on every bind, so a recycled row never keeps the previous gift's
        // state.
        viewHolder.cbItem.setChecked(getItem(position).isSelected());
        bindView(viewHolder, position);

        return convertView;
    }

    private void bindView(ViewHolder viewHolder, int position) {
        ActivityGift item = getItem(position);
        if(item != null) {
            boolean isValid = item.isValid();

            viewHolder.tvTitle.setText(item.getTitle());
            viewHolder.tvPrice.setText(item.getCurrencySymbol() +"0.00");
            // Quantity is shown as "x" followed by the number, for example "x2".
            viewHolder.tvQuantity.setText("x" + item.getQuantity());

            ImageLoaderWrapper.loadImage(item.getPictureUrl(), viewHolder.ivIcon);

            // An invalid gift keeps its row but hides the checkbox. INVISIBLE preserves the layout
            // space so rows stay aligned.
            viewHolder.tvExtra.setText(isValid ? "赠品" : "已领完");
            if(isValid) {
                viewHolder.cbItem.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cbItem.setVisibility(View.INVISIBLE);
            }
        }
    }

    static class ViewHolder {
        private CheckBox cbItem;
        private AliImageView ivIcon;
        private TextView tvTitle;
        private TextView tvExtra;
        private TextView tvQuantity;
        private TextView tvPrice;
    }
}
