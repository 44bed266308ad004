/*
 * Text view constructor variant that takes a tbTimeVal attribute on top of every attribute handled
 * by its parent text constructor.
 */
package com.taobao.taolive.uikit.taolivedinamic;

import android.text.TextUtils;
import android.widget.TextView;

import com.taobao.android.dinamic.dinamic.DinamicAttr;

/**
 * 时间类型textview构造器
 */
public class TBLiveTimeTextView extends TBLiveTextViewSeniorConstructor {
    private static final String TBLIVE_TIME_VAL = "tbTimeVal";

    @DinamicAttr(attrSet = TBLIVE_TIME_VAL)
    public void setTimeVal(TextView view, String textVal) {
        if (TextUtils.isEmpty(textVal)) {
            return;
        }
    }
}
