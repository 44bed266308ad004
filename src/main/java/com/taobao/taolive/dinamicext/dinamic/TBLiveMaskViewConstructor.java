/*
 * Builds a TBMaskView from templates and paints it with a two-color linear gradient taken from the
 * orientation, start and end color attributes. Separately, it stores tbId as the view's tag. The
 * gradient is rebuilt as a new drawable each time setMask runs.
 */
package com.taobao.taolive.dinamicext.dinamic;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.taolive.uikit.view.TBMaskView;

import tb.ColorUtils;

public class TBLiveMaskViewConstructor extends DinamicViewAdvancedConstructor {

    private static final String CUSTOM_ATTR_ORIENTATION = "tbOrientation";
    private static final String CUSTOM_ATTR_START_COLOR = "tbStartColor";
    private static final String CUSTOM_ATTR_END_COLOR = "tbEndColor";
    private static final String CUSTOM_ATTR_TBLIVE_ID = "tbId";

    @Override
    public View initializeView(final String name, final Context context, final AttributeSet attrs) {
        TBMaskView tbMaskView = new TBMaskView(context, attrs);
        return tbMaskView;
    }

    @DinamicAttr(attrSet = {CUSTOM_ATTR_ORIENTATION, CUSTOM_ATTR_START_COLOR, CUSTOM_ATTR_END_COLOR})
    public void setMask(TBMaskView tbMaskView, String orientation, String start, String end) {
        // All three attributes are required. If any is empty, the mask is left as it was.
        if (TextUtils.isEmpty(orientation) ||
                TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return;
        }

        // The defaults are 0, a fully transparent ARGB value. If the end color fails to parse
        // after the start color succeeded, the start color is kept and only the end color becomes
        // 0.
        int startColor = 0;
        int endColor = 0;
        try {
            startColor = ColorUtils.parseColor(start);
            endColor = ColorUtils.parseColor(end);
        } catch (Exception e) {
            // unparsable colors fall back to 0
        }

        GradientDrawable gradientDrawable = null;
        // The check is a suffix test on the literal word "vertical", so any suffix of it, such as
        // "vertical" or "cal", gives top-to-bottom. Every other value gives left-to-right.
        if ("vertical".endsWith(orientation)) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {startColor, endColor});
        } else {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {startColor, endColor});
        }

        tbMaskView.setMask(gradientDrawable);

    }

    @DinamicAttr(attrSet = CUSTOM_ATTR_TBLIVE_ID)
    public void setViewId(View view, String id){
        // The id becomes the view's tag, as in the other constructors.
        if(!TextUtils.isEmpty(id) && view != null){
            view.setTag(id);
        }
    }

}
