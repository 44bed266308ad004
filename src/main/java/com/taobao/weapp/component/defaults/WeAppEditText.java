/*
 * A text input component over WeBasicEditText that acts as a text field, text area or password
 * field according to the config type. The edit text's listener callbacks become "focus", "input",
 * "blur" and "change" events. Input and change first store the content under the view id in the
 * "_form" pool entry, and blur runs form validation. bindingCSS applies colors, keyboard type,
 * gravity, font, line mode and strike or underline flags. bindingData sets the placeholder, then
 * the prefixed and suffixed bound value, except for a password field. mViewtype is set only by
 * bindingCSS, so the password skip in bindingData depends on bindingCSS having run first.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.form.validate.WeAppFormValidateManager;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.ViewUtils;
import com.taobao.weapp.utils.WeAppLogUtils;
import com.taobao.weapp.view.WeBasicEditText;

import java.util.HashMap;
import java.util.Map;

public class WeAppEditText extends WeAppComponent implements WeBasicEditText.EditTextListener {

    private enum VIEWTYPE {
        TEXTFILED, TEXTAREA, PASSWORD
    }

    /**
     * Stays null until bindingCSS gets past its guard. A null value is never PASSWORD, so
     * bindingData then writes the text.
     */
    private VIEWTYPE mViewtype;

    @Override
    public void onFocus(EditText view, String content) {
        triggerEvent("focus");
    }

    @Override
    public void onInput(EditText view, String content, int start, int lengthBefore, int lengthAfter) {
        // The pool is updated before the event fires, so handlers of "input" read the new content.
        changeData(content);
        triggerEvent("input");
    }

    @Override
    public void onBlur(EditText view, String content) {
        // The field is validated before "blur" is triggered.
        WeAppFormValidateManager.valdateByComponent(this);
        triggerEvent("blur");
    }

    @Override
    public void onChange(EditText view, String content) {
        changeData(content);
        triggerEvent("change");
    }

    public WeAppEditText(Activity context, WeAppComponentDO configurableViewDO, View parentView, WeAppEngine engine, Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void bindingCSS() {
        super.bindingCSS();
        if (view == null || !(view instanceof EditText) || configurableViewDO == null || mStyleManager == null) {
            return;
        }

        // The comparisons use the literal as receiver, so a null type falls through to TEXTFILED,
        // as does any unknown type.
        if ("password".equals(configurableViewDO.type))
            mViewtype = VIEWTYPE.PASSWORD;
        else if ("textArea".equals(configurableViewDO.type)) {
            mViewtype = VIEWTYPE.TEXTAREA;
        } else
            mViewtype = VIEWTYPE.TEXTFILED;

        EditText temp = (EditText) view;

        temp.setEnabled(true);
        temp.setEllipsize(TextUtils.TruncateAt.END);

        int color = ResourceUtils.getColor(mStyleManager.getTextColor());
        if (color != Integer.MIN_VALUE)
            temp.setTextColor(color);


        color = ResourceUtils.getColor(mStyleManager.getPlaceholderTextColor());
        if (color != Integer.MIN_VALUE)
            temp.setHintTextColor(color);
        // "number" gives a numeric keyboard, and any other non-null value gives plain text. A null
        // value leaves the input type unchanged. A password field replaces this input type later
        // in the method.
        String keybordType = mStyleManager.getKeybordTypeType();
        if (keybordType != null) {
            if ("number".equals(keybordType)) {
                temp.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                temp.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }

        // A positive gravity uses the style's real gravity. Zero or less centers the text
        // vertically.
        if (mStyleManager.getGravity() > 0)
            temp.setGravity(mStyleManager.getRealGravity());
        else
            temp.setGravity(Gravity.CENTER_VERTICAL);

        if (mStyleManager.getMaxWidth() > 0) {
            temp.setMaxWidth(getSize(mStyleManager.getMaxWidth()));
        }

        if (mStyleManager.isFontBold())
            temp.getPaint().setFakeBoldText(true);
        // A font style of 2 is applied as italic on top of the current typeface.
        if (mStyleManager.getFontStyle() == 2) {
            temp.setTypeface(temp.getTypeface(), Typeface.ITALIC);
        }

        // A text area is limited to the style's line count. A password field is forced to a single
        // line with a password input type. A plain field is single line.
        if (mViewtype == VIEWTYPE.TEXTAREA) {
            temp.setMaxLines(mStyleManager.getLines());
        } else if (mViewtype == VIEWTYPE.PASSWORD) {
            temp.setSingleLine(true);
            temp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            temp.setSingleLine(true);
        }

        if (mStyleManager.getFontSize() > 0)
            temp.setTextSize(getTextSize());

        // A line type of 2 draws a strike-through and 3 an underline, both with anti-aliasing.
        // Other non-zero values change nothing.
        if (mStyleManager.getLineType() != 0) {
            switch (mStyleManager.getLineType()) {
            case 2:
                temp.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中划线
                break;
            case 3:
                temp.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下划线
                break;
            }
        }
    }

    @Override
    public float getTextSize() {
        if (configurableViewDO != null && mStyleManager != null) {
            // Uses the same narrow-screen rule as the other text components: on a narrow screen, a
            // size of 16 is converted as 14.
            if (WeAppConfig.getCurrentApplication().getResources().getDisplayMetrics().widthPixels < WeAppConfig.BASE_WIDTH)
                return ViewUtils.px2sp(getTextSize(mStyleManager.getFontSize() - 2));
            else
                return ViewUtils.px2sp(getTextSize(mStyleManager.getFontSize()));
        } else
            return 0.0f;
    }

    @Override
    protected void initView() {
        // mStyleManager is dereferenced without a check, so it must be non-null before initView
        // runs.
        view = new WeBasicEditText(context, mStyleManager.getTypeface());
        ((WeBasicEditText) view).setListener(this);
    }

    @Override
    protected void bindingData() {
        super.bindingData();
        if (view == null || !(view instanceof TextView)) {
            return;
        }

        TextView temp = (TextView) view;
        // Every field type gets a hint, and an empty string is used when no placeholder is bound.
        String value = mDataManager.getPlaceholderValueromDataBinding();
        if (TextUtils.isEmpty(value))
            value = "";
        temp.setHint(String.valueOf(value));
        if (ConfigUtils.isApkDebugable()) {
            WeAppLogUtils.print("WeAppOpt secureTextView set hint");
        }

        // secureTextView 不需要setText
        if (mViewtype == VIEWTYPE.PASSWORD)
            return;

        // Only a non-empty value is wrapped. With prefix "$", value "5" and suffix " off", the
        // text becomes "$5 off". An empty value clears the field.
        value = mDataManager.getValueFromDataBinding();
        if (TextUtils.isEmpty(value))
            value = "";
        else {
            value = mDataManager.getStringFromDataBinding("prefix") + value + mDataManager.getStringFromDataBinding("suffix");
        }

        CharSequence src = temp.getText();
        // When the text already matches, setText is skipped, so the current text and cursor are
        // left alone.
        if (src != null && src.toString().equals(value)) {
            if (ConfigUtils.isApkDebugable())
                WeAppLogUtils.print("WeAppOpt textView src text equals dest,donot set");
        } else {
            temp.setText(value);
        }
    }

    private void changeData(String value) {
        // Without a view id nothing is stored. Otherwise a one-entry map from the view id to the
        // content is put under "_form".
        if (configurableViewDO.viewId != null) {
            Map<String, String> valueMap = new HashMap<String, String>();
            valueMap.put(configurableViewDO.viewId, value);
            mDataManager.putToDataPool("_form", valueMap);
        }

    }

    /**
     * Applies a signed offset to a number held in the pool. A value starting with "+" or "-" has
     * the digits after the sign parsed and added to, or subtracted from, the number stored at key.
     * With 10 pooled and an offset of 3, "+" gives 13 and "-" gives 7. Any parse failure is logged
     * and the value is returned unchanged.
     */
    private Object special(WeAppComponent cv, String key, Object value) {
        if (TextUtils.isEmpty(key) || cv == null || value == null)
            return value;
        if (value.toString().startsWith("+") || value.toString().startsWith("-")) {
            String strValue = value.toString();
            try {
                String numStr = cv.getDataManager().getStringFromDataPool(key);
                long num = Long.parseLong(numStr);
                String addStr = StringUtils.substring(strValue, 1, -1);
                long addNum = Long.parseLong(addStr);
                if (strValue.startsWith("+"))
                    num = num + addNum;
                else if (strValue.startsWith("-"))
                    num = num - addNum;
                value = num;
            } catch (Exception e) {
                WeAppLogUtils.printStackTrace(e);
            }
        }
        return value;
    }

    @Override
    public int getLazyLoadRecommendHeight() {
        // Reserves a 40dp placeholder height for lazy loading.
        return ViewUtils.dip2px(40);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Detaches this component from the edit text's callbacks.
        if (view != null) {
            ((WeBasicEditText)view).releaseListener();
        }
    }
}
