/*
 * Shows a floating tip banner from a FloatTipsComponent and hides the whole container when none is
 * bound. Without a text style, only the text is set. With one, background and text colors, bold,
 * italic, strike-through, a fixed 14dp size and horizontal alignment come from the style, each
 * falling back to a default when absent or malformed.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.FloatTipsComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TextStyle;

public class FloatTipsViewHolder extends FixedViewHolder {

    private TextView tvContent;
    private View vBg;

    @Override
    protected View inflateContentView() {
        // Inflated with no root, so makeView's parent != content check adds it to the container.
        View view = View.inflate(context, R.layout.purchase_holder_floattips, null);
        tvContent = (TextView) view.findViewById(R.id.floattips_content);
        vBg = view.findViewById(R.id.floattips_background);
        return view;
    }

    public FloatTipsViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData(){
        if (null==component) {
            parent.setVisibility(View.GONE);
        }else {
            parent.setVisibility(View.VISIBLE);
            // The local variable shadows the field, and the cast assumes a FloatTipsComponent is
            // bound.
            FloatTipsComponent component = (FloatTipsComponent) this.component;
            TextStyle textStyle = component.getTextStyle();
            // Without a style, the colors, typeface, size and gravity left by an earlier bind stay
            // as they were.
            if(textStyle==null){
                tvContent.setText(component.getContent());
            }else{
                String backgroundColor = textStyle.getBackgroundColor();
                String textColor = textStyle.getColor();
                // Defaults are the floattips_bg resource color for the background and white for
                // the text, kept when the style gives no value or an invalid one.
                int bgColor = context.getResources().getColor(R.color.floattips_bg);
                int txTColor = Color.WHITE;
                // After every '#' is stripped, exactly six hex digits are required: "#ff5000"
                // parses, while an eight-digit ARGB value or a three-digit shorthand keeps the
                // default.
                String regexRule = "[0-9a-fA-F]{6}";
                if(!TextUtils.isEmpty(backgroundColor)){
                    backgroundColor = backgroundColor.replace("#","");
                    if(backgroundColor.matches(regexRule)){
                        bgColor = android.graphics.Color.parseColor("#"+backgroundColor);
                    }
                }
                if(!TextUtils.isEmpty(textColor)){
                    textColor = textColor.replace("#","");
                    if(textColor.matches(regexRule)){
                        txTColor = android.graphics.Color.parseColor("#"+textColor);
                    }
                }
                vBg.setBackgroundColor(bgColor);
                tvContent.setTextColor(txTColor);
                Typeface typeface = tvContent.getTypeface();
                // Bold and italic combine by OR, so both together give BOLD_ITALIC; with neither,
                // the style resets to NORMAL and drops any earlier style.
                int style = Typeface.NORMAL;
                if(textStyle!= null && textStyle.isBold()){
                    style = style | Typeface.BOLD;
                }
                if(textStyle!= null && textStyle.isItalic()){
                    style = style | Typeface.ITALIC;
                }
                tvContent.setTypeface(typeface, style);
                int paintFlag = tvContent.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
                if(textStyle!= null && textStyle.isStrikeThrough()){
                    paintFlag = paintFlag | Paint.STRIKE_THRU_TEXT_FLAG;
                }
                // Starts from the view's current flags without strike-through, so only the
                // strike-through is changed.
                tvContent.setPaintFlags(paintFlag);
                tvContent.setText(component.getContent());
                // The size is always 14dp whenever a style exists.
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // Only "left", "center" and "right" change alignment; any other value, null
                // included, keeps the gravity from an earlier bind or from the layout.
                String gravity = textStyle.getGravity();
                if("left".equals(gravity)){
                    tvContent.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                }else if("center".equals(gravity)){
                    tvContent.setGravity(Gravity.CENTER);
                }else if("right".equals(gravity)){
                    tvContent.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
                }
            }
        }
    }
}
