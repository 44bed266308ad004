/*
 * List adapter for a multi-select panel of delivery options with a search filter. getView inflates
 * or recycles a row, keeps a ViewHolder in the view's tag and calls bindData. bindData sets the
 * title, icon, price and description, and sets the checkbox from selectedIds. Tapping a row
 * toggles its checkbox, which reaches the listener set through setOnCheckedChangeListener. That
 * listener is attached during each bind, so it must be set before rows are bound. getFilter
 * returns one lazily created DataFilter. It matches option names against originalValues, a
 * snapshot of list, and publishes the matches back into list.
 */
package com.taobao.android.purchase.kit.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CTSecDeliverySelectOption;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

import java.util.ArrayList;
import java.util.List;

public class CTSecDeliverySelectAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private DataFilter mFilter;
    /**
     * Rows currently shown. The filter replaces this reference with each result, so it may differ
     * from the list passed to the constructor.
     */
    public List<CTSecDeliverySelectOption> list;
    /**
     * Unfiltered snapshot, copied from list the first time a filter runs and never refreshed
     * afterwards.
     */
    public List<CTSecDeliverySelectOption> originalValues;
    /**
     * Holds the ids whose checkbox is drawn checked. The constructor substitutes an empty list for
     * null.
     */
    public List<String> selectedIds;

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public CTSecDeliverySelectAdapter(Context context, List<CTSecDeliverySelectOption> list, List<String> selectedIds) {
        super();
        this.context = context;
        this.list = list;
        this.selectedIds = selectedIds;
        if(this.selectedIds == null){
            this.selectedIds = new ArrayList<String>();
        }
    }

    /**
     * Stores the given list by reference. Rows pick it up only when they are next bound, and null
     * is not replaced here.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.purchase_panel_cun_tao_select_item, null);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);

            // The click listener is attached only when a row is inflated. It reads the holder from
            // the tag at click time, so it stays correct after the row is recycled.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击item本身切换对应选项的选中状态
                    ViewHolder holder = (ViewHolder) v.getTag();
                    holder.cbCheck.setChecked(!holder.cbCheck.isChecked());
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CTSecDeliverySelectOption selectOption = list.get(position);
        holder.bindData(selectOption,position);

        return convertView;
    }

    public class ViewHolder {
        protected TextView tvTitle;
        protected TextView tvDesc;
        public AliImageView ivIcon;
        public TextView ivPrice;
        CheckBox cbCheck;
        View vDivider;

        public void initView(View view) {
            if (null != view) {
                tvTitle = (TextView) view.findViewById(R.id.tv_title);
                tvDesc = (TextView) view.findViewById(R.id.tv_desc);
                ivIcon = (AliImageView) view.findViewById(R.id.img_icon);
                ivPrice = (TextView) view.findViewById(R.id.tv_deliver_price);
                cbCheck=(CheckBox)view.findViewById(R.id.cb_check);
                vDivider=view.findViewById(R.id.v_divider);

                cbCheck.setButtonDrawable(R.drawable.purchase_checkbox_selector);
            }
        }

        public void bindData(CTSecDeliverySelectOption selectOption,int position) {
            if(!TextUtils.isEmpty(selectOption.getTitle()))
                tvTitle.setText(selectOption.getTitle());
            else
                tvTitle.setText("");

            // The listener is detached while the box is set, so restoring a recycled row's state
            // does not report a user change. It is reattached afterwards.
            cbCheck.setOnCheckedChangeListener(null);
            // The option travels on the checkbox tag so a listener can tell which option changed.
            cbCheck.setTag(selectOption);
            cbCheck.setChecked(selectedIds.contains(selectOption.getId()));
            cbCheck.setOnCheckedChangeListener(onCheckedChangeListener);

            // Only the last row hides its divider. INVISIBLE rather than GONE keeps the row height
            // the same.
            vDivider.setVisibility(position == list.size()-1 ? View.INVISIBLE : View.VISIBLE);

            if(TextUtils.isEmpty(selectOption.getIcon())){
                ivIcon.setVisibility(View.GONE);
            } else {
                ivIcon.setVisibility(View.VISIBLE);
                ImageLoaderWrapper.loadImage(selectOption.getIcon(), ivIcon);
            }

            String price = selectOption.getPrice();
            String desc = selectOption.getDesc();
            boolean hasSecPost = selectOption.needThroughLine();
            // Strike-through is cleared first because a recycled row may still carry it from a
            // previous option.
            ivPrice.setPaintFlags(ivPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

            // Without a price, the description goes into the price view and tvDesc is hidden. With
            // a price, the description goes into tvDesc. If both are empty, tvDesc is hidden and
            // the price view is cleared.
            if(TextUtils.isEmpty(price)){
                if(!TextUtils.isEmpty(desc)){
                    tvDesc.setVisibility(View.GONE);
                    ivPrice.setText(desc);
                } else {
                    tvDesc.setVisibility(View.GONE);
                    ivPrice.setText("");
                }
            } else {
                if(!TextUtils.isEmpty(desc)){
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(desc);
                } else {
                    tvDesc.setVisibility(View.GONE);
                }
                // The strike-through applies only when there is a price to strike.
                if(hasSecPost){  //划价格
                    int flag = ivPrice.getPaintFlags();
                    flag = flag | Paint.STRIKE_THRU_TEXT_FLAG;
                    ivPrice.setPaintFlags(flag);
                }
                ivPrice.setText(price);
            }
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new DataFilter();
        }
        return mFilter;
    }

    private class DataFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Android runs performFiltering on a worker thread and publishResults on the UI
            // thread.
            FilterResults results = new FilterResults();

            if (originalValues == null) {
                originalValues = new ArrayList<CTSecDeliverySelectOption>(list);
            }

            // A null or empty constraint restores a full copy of the snapshot.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<CTSecDeliverySelectOption> list = new ArrayList<CTSecDeliverySelectOption>(originalValues);

                results.values = list;
                results.count = list.size();
            } else {
                // The name is matched anywhere, not just at the start, and case-insensitively.
                // "ab" matches a name "Cab".
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<CTSecDeliverySelectOption> values = new ArrayList<CTSecDeliverySelectOption>(originalValues);

                ArrayList<SelectOption> newValues = new ArrayList<SelectOption>();

                for (int i = 0; i < values.size(); i++) {
                    final SelectOption value = values.get(i);
                    final String valueText = value.getName().toLowerCase();

                    if (valueText.indexOf(prefixString) != -1) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the result. An empty result invalidates the data set
            // instead of just notifying a change.
            list = (List<CTSecDeliverySelectOption>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
