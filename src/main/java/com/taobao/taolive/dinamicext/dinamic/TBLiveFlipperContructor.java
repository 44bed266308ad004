/*
 * Creates a TBLiveFlipper for Dinamic templates and applies the tbFlipperInterval attribute to it.
 */
package com.taobao.taolive.dinamicext.dinamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.taolive.uikit.view.TBLiveFlipper;

import tb.StringBooleanParser;

/**
 * Description : Dinamic绑定FlipperView
 */
public class TBLiveFlipperContructor extends DinamicViewAdvancedConstructor {
    private static final String ATTR_FLPPER_INTERVAL = "tbFlipperInterval";

    @Override
    public View initializeView(String name, Context context, AttributeSet attributeSet) {
        return new TBLiveFlipper(context, attributeSet);
    }

    @DinamicAttr(attrSet = {ATTR_FLPPER_INTERVAL})
    public void setFlipperInterval(TBLiveFlipper tbLiveFlipper, String flipperInterval){
        // A null view or empty value leaves the interval as it was. Otherwise
        // StringBooleanParser.parseInt converts the string before it is passed to setInterval.
        if (tbLiveFlipper != null && !TextUtils.isEmpty(flipperInterval)) {
            tbLiveFlipper.setInterval(StringBooleanParser.parseInt(flipperInterval));
        }
    }
}
