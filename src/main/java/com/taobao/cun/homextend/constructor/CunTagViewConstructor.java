/*
 * Dinamic view constructor that creates the tag view and applies four template attributes to it:
 * text, text size, text colour and text style. Empty values are ignored for all four, so the view
 * keeps whatever it already had.
 */
package com.taobao.cun.homextend.constructor;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.cun.homextend.view.CunTagView;
import com.taobao.tao.log.TLog;

@SuppressWarnings("unused")
public class CunTagViewConstructor extends DinamicViewAdvancedConstructor {
    @Override
    public View initializeView(String name, Context context, AttributeSet attrs) {
        CunTagView tagView = new CunTagView(context);
        return tagView;
    }

    @DinamicAttr(attrSet = "cTagText")
    public void setTagText(CunTagView tagView, String value) {
        if (!TextUtils.isEmpty(value)) {
            tagView.setTagText(value);
        }
    }

    @DinamicAttr(attrSet = "cTagTextSize")
    public void setTagTextSize(CunTagView tagView, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                // Dinamic's ScreenTool converts the size string to pixels against the view's
                // context. A conversion error is logged and the size is left unchanged.
                int size = ScreenTool.getPx(tagView.getContext(), value, 10);
                tagView.setTagTextSize(size);
            } catch (Exception ex) {
                TLog.loge("CunHomeExt", ex.toString());
            }
        }
    }

    @DinamicAttr(attrSet = "cTagTextColor")
    public void setTagTextColor(CunTagView tagView, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                // Color.parseColor accepts forms like "#FF0000" and throws on unrecognised
                // strings, which are logged instead of applied.
                int color = Color.parseColor(value);
                tagView.setTagTextColor(color);
            } catch (Exception e) {
                TLog.loge("CunHomeExt", e.toString());
            }
        }
    }

    @DinamicAttr(attrSet = "cTagTextStyle")
    public void setTagTextStyle(CunTagView tagView, String value) {
        if (!TextUtils.isEmpty(value)) {
            tagView.setTagTextStyle(value);
        }
    }
}
