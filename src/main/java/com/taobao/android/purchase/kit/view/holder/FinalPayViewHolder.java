/*
 * Renders a FinalPayComponent as three text lines (title, value and description), with optional
 * colors for the value and the description. makeView inflates the layout and caches the three
 * views. bindData copies each non-empty string into its view and applies the colors that parse.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.FinalPayComponent;

/**
 * @ClassName FinalPayViewHolder
 * 付款名称、数值、说明及其颜色
 */
public class FinalPayViewHolder extends PurchaseViewHolder {
    /**容器*/
    public View view;
    /**付款名称*/
    private TextView nameText;
    /**付款数值*/
    private TextView valueText;
    /**付款说明*/
    private TextView descText;

    public FinalPayViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_final_pay, null);
        nameText = (TextView) view.findViewById(R.id.final_pay_name);
        valueText = (TextView) view.findViewById(R.id.final_pay_value);
        descText = (TextView) view.findViewById(R.id.final_pay_desc);
        return view;
    }

    @Override
    protected void bindData() {
        FinalPayComponent finalPayComponent = (FinalPayComponent) component;
        String nameStr = finalPayComponent.getTitle();
        String valueStr = finalPayComponent.getValue();
        String descStr = finalPayComponent.getDesc();
        String descColorStr = finalPayComponent.getDescColor();
        String valueColorStr = finalPayComponent.geValueColor();

        // A null or empty string leaves the view's existing text unchanged instead of clearing it,
        // so a rebind can keep text from an earlier component.
        if(!TextUtils.isEmpty(nameStr)){
            nameText.setText(nameStr);
        }
        if(!TextUtils.isEmpty(valueStr)){
            valueText.setText(valueStr);
        }
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". A malformed string
        // throws IllegalArgumentException, which is swallowed, and the text keeps its current
        // color.
        if(!TextUtils.isEmpty(valueColorStr)){
            try{
                int color= Color.parseColor(valueColorStr);
                valueText.setTextColor(color);
            }catch (Exception e){

            }
        }
        if(!TextUtils.isEmpty(descStr)){
            descText.setText(descStr);
        }
        // The description color follows the same rule: an empty or malformed value keeps the
        // previous color.
        if(!TextUtils.isEmpty(descColorStr)){
            try{
                int color= Color.parseColor(descColorStr);
                descText.setTextColor(color);
            }catch (Exception e){

            }
        }
    }
}
