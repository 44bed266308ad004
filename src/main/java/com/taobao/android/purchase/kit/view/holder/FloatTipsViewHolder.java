/*
 * Styles a FloatTipsComponent's content text from its TextStyle: background and text colors, bold,
 * italic and strike-through. The colors default to the PC_A_R resource and white, and a color is
 * replaced only by a valid six-digit hex string. A null TextStyle leaves every default in place
 * and the text plain. makeView caches the content and background views that bindData then writes.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.FloatTipsComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TextStyle;

/**
 * 浮层提醒组件
 * @Title: FloatTipsViewHolder
 * @Package com.taobao.android.purchase.kit.view.holder
 */
public class FloatTipsViewHolder extends PurchaseViewHolder {
    private TextView tvContent;
    private View vBg;

    public FloatTipsViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        View view = View.inflate(context, R.layout.purchase_holder_floattips,null);
        tvContent = (TextView) view.findViewById(R.id.floattips_content);
        vBg = view.findViewById(R.id.floattips_background);
        return view;
    }
    @Override
    protected void bindData(){
        FloatTipsComponent floatTipsComponent = (FloatTipsComponent) component;
        TextStyle textStyle = floatTipsComponent.getTextStyle();
        String bgColorStr = textStyle != null ? textStyle.getBackgroundColor() : null;
        String textColorStr = textStyle != null ? textStyle.getColor() : null;
        int bgColor = context.getResources().getColor(R.color.PC_A_R);
        int textColor = Color.WHITE;
        // Exactly six hex digits must remain after every '#' is removed. For example, "#333333"
        // becomes 0xFF333333, while "#CC333333" keeps the default.
        String pattern = "[0-9a-fA-F]{6}";
        if(!TextUtils.isEmpty(bgColorStr)){
            bgColorStr = bgColorStr.replace("#","");
            if(bgColorStr.matches(pattern)){
                bgColor = Color.parseColor("#"+bgColorStr);
            }
        }
        if(!TextUtils.isEmpty(textColorStr)){
            textColorStr = textColorStr.replace("#","");
            if(textColorStr.matches(pattern)){
                textColor = Color.parseColor("#"+textColorStr);
            }
        }
        vBg.setBackgroundColor(bgColor);
        tvContent.setTextColor(textColor);
        Typeface typeface = tvContent.getTypeface();
        // Bold and italic are combined as bit flags, so when both are set the style is 1 | 2 =
        // Typeface.BOLD_ITALIC.
        int style = Typeface.NORMAL;
        if(textStyle != null && textStyle.isBold()) {
            style = style | Typeface.BOLD;
        }
        if(textStyle != null && textStyle.isItalic()) {
            style = style | Typeface.ITALIC;
        }
        // The current typeface is the base, and the computed style is applied on top of it.
        tvContent.setTypeface(typeface, style);
        // flag starts from the view's current paint flags without strike-through, so only the
        // strike-through is changed.
        int flag = tvContent.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
        if (textStyle != null && textStyle.isStrikeThrough()) {
            flag = flag | Paint.STRIKE_THRU_TEXT_FLAG;
        }
        tvContent.setPaintFlags(flag);
        tvContent.setText(floatTipsComponent.getContent());
    }
}
