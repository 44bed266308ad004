/*
 * Lists the installment options of one InstallmentComponent in a popup. Each row shows an option
 * title and a checkbox that is checked when the option's num equals the component's num. Tapping a
 * row toggles its checkbox, and any checkbox change dismisses the popup and writes that option's
 * num into the component.
 */
package com.taobao.tao.purchase.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentOption;

import java.util.List;

public class InstallmentPickerAdapter extends BaseAdapter {

    public Context context;
    private List<InstallmentOption> list;
    private InstallmentComponent installmentComponent;
    private PopupWindow popupWindow;

    public InstallmentPickerAdapter(Context context, InstallmentComponent component,PopupWindow popup) {
        this.context = context;
        this.installmentComponent = component;
        this.popupWindow = popup;
        // getCount and getItem both read the option list taken here.
        this.list = component.getOptions();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public InstallmentOption getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.purchase_installment_item, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.cbCheck.setButtonDrawable(R.drawable.purchase_checkbox_bg);
            convertView.setTag(holder);
            // Set once per inflated row; it reads the holder from the tag, so it keeps working
            // after the row is recycled for another option.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    holder.cbCheck.setChecked(!holder.cbCheck.isChecked());
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InstallmentOption option = getItem(position);

        holder.tvTitle.setText(option.getTitle());

        final CheckBox checkBox = holder.cbCheck;
        // The old listener is removed first so that restoring the checked state of a recycled row
        // does not dismiss the popup or set the num of the option it showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(installmentComponent.getNum() == option.getNum());
        // Fires on any change, so tapping the row that is already selected unchecks it and still
        // dismisses the popup and sets that same num.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                popupWindow.dismiss();
                installmentComponent.setNum(option.getNum());
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        CheckBox cbCheck;
    }
}
