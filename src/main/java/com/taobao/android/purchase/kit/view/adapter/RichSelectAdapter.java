/*
 * Lists a component's options as rows with a title, optional multi-line tips and a checkbox. The
 * checkbox is checked for the option whose id equals the component's selected id. The adapter
 * never writes the selection. A row tap toggles the checkbox, and the change goes to the listener
 * set from outside, which gets the option from the checkbox tag. Disabled options get a muted
 * title color and take no clicks.
 */
package com.taobao.android.purchase.kit.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectOption;

import java.util.List;

public class RichSelectAdapter extends BaseAdapter {
    private Context                                             context;
    private RichSelectComponent                                 component;
    // 定义监听改变的的接口对象
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public RichSelectAdapter(Context context, RichSelectComponent component) {
        this.context = context;
        this.component = component;
    }

    @Override
    public int getCount() {
        return component.getOptions() != null ? component.getOptions().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return component.getOptions() != null ? component.getOptions().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.purchase_panel_rich_select_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvTips = (TextView) convertView.findViewById(R.id.tv_tips);
            viewHolder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
            viewHolder.vDivider = convertView.findViewById(R.id.v_divider);
            convertView.setTag(viewHolder);
            // Attached once per created row; it reads the holder from the tapped view's tag, so it
            // keeps working after the row is recycled for another option.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewHolder viewHolder = (ViewHolder) v.getTag();
                    viewHolder.cbCheck.setChecked(!viewHolder.cbCheck.isChecked());
                }
            });
        }
        viewHolder = (ViewHolder) convertView.getTag();
        RichSelectOption richSelectOption = (RichSelectOption) getItem(position);
        viewHolder.tvTitle.setText(richSelectOption.getName());
        String tip = getTipString(richSelectOption.getTips());
        if (!TextUtils.isEmpty(tip)) {
            viewHolder.tvTips.setText(tip);
            viewHolder.tvTips.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTips.setVisibility(View.GONE);
        }
        // The listener is detached while the stored check state is applied, so binding or
        // recycling a row reports no change. The tag then tells the listener which option this
        // checkbox now shows.
        viewHolder.cbCheck.setOnCheckedChangeListener(null);
        viewHolder.cbCheck.setTag(richSelectOption);
        // TextUtils.equals treats two nulls as equal, so an option without an id is checked when
        // the component has no selected id either.
        viewHolder.cbCheck.setChecked(TextUtils.equals(richSelectOption.getOptionId(), component.getSelectedId()));
        viewHolder.cbCheck.setOnCheckedChangeListener(onCheckedChangeListener);

        // The last row hides its divider but keeps its space, since INVISIBLE does not remove a
        // view from the layout.
        viewHolder.vDivider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        // Disabled takes precedence over highlighted when picking the title color.
        if (richSelectOption.isDisabled()) {
            viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.PC_F_C));
        } else if (richSelectOption.isHighLight()) {
            viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.purchase_theme));
        } else {
            viewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.PC_A_G));
        }

        // Both the row and its checkbox stop taking clicks for a disabled option, and take them
        // again when the recycled row shows an enabled one.
        convertView.setClickable(!richSelectOption.isDisabled());
        viewHolder.cbCheck.setEnabled(!richSelectOption.isDisabled());
        viewHolder.cbCheck.setClickable(richSelectOption.isDisabled() ? false : true);

        return convertView;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Joins the tips with line breaks, so ["a", "b"] gives "a\nb". A null or empty list gives the
     * empty string, which hides the tips view.
     */
    private String getTipString(List<String> tips) {
        StringBuilder result = new StringBuilder();
        if (tips == null || tips.size() == 0) {
            return "";
        } else {
            for (int i = 0; i < tips.size(); i++) {
                if (i != 0) {
                    result.append("\n");
                }
                result.append(tips.get(i));
            }
        }
        return result.toString();
    }


    static class ViewHolder {
        TextView tvTitle;
        TextView tvTips;
        CheckBox cbCheck;
        View     vDivider;
    }

    public RichSelectComponent getComponent() {
        return component;
    }

}
