/*
 * Dinamic constructor that extends the standard text view constructor to create the custom text
 * view, and adds one attribute, cDeleteLine, that switches its strike-through line on or off.
 */
package com.taobao.cun.homextend.constructor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.constructor.DTextViewConstructor;
import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.cun.homextend.view.CunTextView;

/**
 * 带删除中划线的文字，特定用途
 */
@SuppressWarnings("unused")
public class CunTextViewConstructor extends DTextViewConstructor {

    @Override
    public View initializeView(String name, Context context, AttributeSet attrs) {
        return new CunTextView(context, attrs);
    }

    @DinamicAttr(attrSet = "cDeleteLine")
    public void setDeleteLine(CunTextView cunTextView, String value) {
        if (!TextUtils.isEmpty(value)) {
            // Boolean.valueOf gives true only for "true" in any letter case, so any other
            // non-empty value passes false.
            cunTextView.setShowDeleteLine(Boolean.valueOf(value));
        }

    }

}
