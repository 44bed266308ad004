/*
 * Binds a list of ActivityGift objects to list rows, each with a checkbox, image, title, status
 * label, quantity and price. The adapter holds the caller's list rather than a copy, so selection
 * changes made elsewhere show up after notifyDataSetChanged. Rows are reused through a ViewHolder
 * stored as the view's tag. getView sets the checkbox state, and bindView fills in the rest.
 * Images are loaded by URL through the AliImageServiceFetcher image service.
 */
package com.taobao.android.purchase.ext.event.panel.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.AliImageServiceFetcher;
import com.taobao.htao.android.R;

import java.util.List;

public class GiftPickAdapter extends BaseAdapter {

    private Context context;
    private List<ActivityGift> gifts;

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    static class ViewHolder {
        private CheckBox cbItem;
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvExtra;
        private TextView tvQuantity;
        private TextView tvPrice;
    }

    public GiftPickAdapter(Context ctx, List<ActivityGift> data) {
        this.context = ctx;
        this.gifts = data;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty; getItem still assumes a non-null list.
        return this.gifts == null ? 0 : this.gifts.size();
    }

    @Override
    public ActivityGift getItem(int position) {
        return this.gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        if (null == convertView) {
            view = LayoutInflater.from(context).inflate(com.taobao.htao.android.R.layout.ali_purchase_ext_panel_gift_item, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
            viewHolder.cbItem = (CheckBox) view.findViewById(R.id.item_check);
            viewHolder.ivIcon = (ImageView) view.findViewById(R.id.item_image);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tvExtra = (TextView) view.findViewById(R.id.item_extra);
            viewHolder.tvQuantity = (TextView) view.findViewById(R.id.item_quantity);
            viewHolder.tvPrice = (TextView) view.findViewById(R.id.item_price);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, because a recycled row would otherwise keep the checked state of the
        // gift it showed before.
        viewHolder.cbItem.setChecked(getItem(position).isSelected());
        bindView(viewHolder, position);
        return view;
    }

    private void bindView(ViewHolder viewHolder, int position) {
        ActivityGift gift = getItem(position);
        if (null != gift) {
            boolean isValid = gift.isValid();

            viewHolder.tvTitle.setText(gift.getTitle());
            // Gifts are always priced at zero: a symbol "$" yields "$0.00".
            viewHolder.tvPrice.setText(gift.getCurrencySymbol() + "0.00");
            viewHolder.tvQuantity.setText("x" + gift.getQuantity());
            AliImageServiceFetcher.getImageService().getAliImageInterface(context).load(gift.getPictureUrl()).into(viewHolder.ivIcon);
            // Shows 赠品 (gift) for a valid gift and 已领完 (all claimed) otherwise.
            viewHolder.tvExtra.setText(isValid ? "赠品" : "已领完");
            if (isValid) {
                viewHolder.cbItem.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's layout space, so the user cannot
                // tick an unavailable gift.
                viewHolder.cbItem.setVisibility(View.INVISIBLE);
            }
        }
    }

}
