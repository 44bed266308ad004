/*
 * Renders a text component. initView creates a text view with the style's typeface. bindingCSS
 * applies color, gravity, width limit, bold, italic, line count, size and strike-through or
 * underline from the style manager. bindingData sets the text either from an expression or from
 * the data binding wrapped in a prefix and suffix. Font size goes through getTextSize, which
 * shrinks it by 2 on screens narrower than the base width.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.ViewUtils;
import com.taobao.weapp.utils.WeAppLogUtils;
import com.taobao.weapp.view.WeBasicTextView;

import java.util.Map;

public class WeAppTextView extends WeAppComponent {

    public WeAppTextView(Activity context,
                         WeAppComponentDO configurableViewDO,
                         View parentView,
                         WeAppEngine engine,
                         Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void bindingCSS() {
        super.bindingCSS();
        if (view != null && view instanceof TextView && configurableViewDO != null && mStyleManager != null) {
            TextView temp = ((TextView) view);

            // Long text is cut with an ellipsis at the end, and font padding is dropped so the
            // text box height follows the glyphs.
            temp.setEllipsize(TextUtils.TruncateAt.END);
            temp.setIncludeFontPadding(false);
            int textColor = ResourceUtils.getColor(mStyleManager.getTextColor());
            // Integer.MIN_VALUE from ResourceUtils.getColor is treated as no usable color, and the
            // text keeps its current color.
            if (textColor != Integer.MIN_VALUE) {
                temp.setTextColor(textColor);
            }

            if (mStyleManager.getGravity() > 0) {
                temp.setGravity(mStyleManager.getRealGravity());
            } else {
                // Without a style gravity, text is vertically centred.
                temp.setGravity(Gravity.CENTER_VERTICAL);
            }
            if (mStyleManager.getMaxWidth() > 0f) {
                temp.setMaxWidth(getSize(mStyleManager.getMaxWidth()));
            }
            if (mStyleManager.isFontBold()) {
                temp.getPaint().setFakeBoldText(true);
            }
            // Line count from the style caps the lines shown; exactly 1 also switches to
            // single-line mode.
            temp.setMaxLines(mStyleManager.getLines());

            if (mStyleManager.getLines() == 1) {
                temp.setSingleLine(true);
            }

            if (mStyleManager.getFontStyle() == 2) {
                temp.setTypeface(temp.getTypeface(), Typeface.ITALIC);
            }

            if (mStyleManager.getFontSize() > 0) {
                // TextView.setTextSize(float) takes sp, which is why getTextSize converts to sp.
                temp.setTextSize(getTextSize());
            }
            if (mStyleManager.getLineType() != 0) {
                switch (mStyleManager.getLineType()) {
                    case 2:
                        // setPaintFlags replaces all paint flags with anti-alias plus the line
                        // flag; lineType 2 strikes through, 3 underlines, and other values leave
                        // the flags unchanged.
                        temp.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                        break;
                    case 3:
                        temp.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
                        break;
                }
            }
        }
    }

    @Override
    public float getTextSize() {
        // Stays 0 when there is no config or style manager.
        float textSize = 0f;
        if (configurableViewDO != null && mStyleManager != null) {

            DisplayMetrics dm = WeAppConfig.getCurrentApplication().getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels;

            // if the screen is mini, reduce the font size.
            if (screenWidth < WeAppConfig.BASE_WIDTH) {
                // With font size 14 on a narrow screen, getTextSize(12) is used and its pixel
                // result is converted to sp.
                textSize = ViewUtils.px2sp(getTextSize(mStyleManager.getFontSize() - 2));
            } else {
                textSize = ViewUtils.px2sp(getTextSize(mStyleManager.getFontSize()));
            }
        }
        return textSize;
    }

    @Override
    protected void initView() {
        this.view = new WeBasicTextView(context, mStyleManager.getTypeface());
    }

    @Override
    protected void bindingData() {
        super.bindingData();
        if (view != null && view instanceof TextView) {
            TextView temp = ((TextView) view);

            String value = "";
            final String valueExpressionResult = mDataManager.getExpressionValue();
            //set the binding value of textview
            if (!StringUtils.isEmpty(valueExpressionResult)) {
                value = valueExpressionResult;
            } else {
                value = mDataManager.getValueFromDataBinding();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                } else {
                    // Prefix and suffix wrap only a non-empty binding value; prefix "x", value "5"
                    // and suffix "y" give "x5y".
                    value = mDataManager.getStringFromDataBinding("prefix") + value + mDataManager.getStringFromDataBinding("suffix");
                }
            }

            final CharSequence src = temp.getText();
            // setText is skipped when the shown text already equals the new value; debug builds
            // log the skip.
            if (src!=null && src.toString().equals(value)) {
                if (ConfigUtils.isApkDebugable()) {
                    WeAppLogUtils.print("WeAppOpt textView src text equals dest,donot set");
                }
            } else {
                temp.setText(value);
            }
        }
    }

    @Override
    public int getLazyLoadRecommendHeight() {
        // Suggested placeholder height of 40 dp, converted to pixels.
        return ViewUtils.dip2px(40);
    }

}
