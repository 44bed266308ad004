/*
 * Creates a TBLiveGridLayout for Dinamic templates and forwards four layout attributes to it:
 * column count, horizontal spacing, vertical spacing and whether cells are square. Each handler
 * converts the template string and calls the matching setter directly.
 */
package com.taobao.taolive.dinamicext.dinamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.taolive.uikit.view.TBLiveGridLayout;

import tb.StringBooleanParser;

public class TBLiveGridLayoutConstructor extends DinamicViewAdvancedConstructor {
    private static final String CUSTOM_ATTR_COLUMN = "tbColumn";
    private static final String CUSTOM_ATTR_HORIZONTAL_SPACE = "tbHorizontalSpace";
    private static final String CUSTOM_ATTR_VERTICAL_SPACE = "tbVerticalSpace";
    private static final String CUSTOM_ATTR_SQUARE = "tbSquare";

    @Override
    public View initializeView(String name, Context context, AttributeSet attributeSet) {
        TBLiveGridLayout tbLiveGridLayout = new TBLiveGridLayout(context, attributeSet);

        return tbLiveGridLayout;
    }

    @DinamicAttr(attrSet = {CUSTOM_ATTR_COLUMN})
    public void setColumn(TBLiveGridLayout tbLiveGridLayout, String str) {
        // StringBooleanParser.parseInt converts the template string, with no empty check first, so
        // the layout gets whatever that parser yields for a blank value.
        tbLiveGridLayout.setColumn(StringBooleanParser.parseInt(str));
    }

    @DinamicAttr(attrSet = {CUSTOM_ATTR_HORIZONTAL_SPACE})
    public void setHorizontalSpace(TBLiveGridLayout tbLiveGridLayout, String str) {
        // ScreenTool.getPx converts the spacing string to pixels using the layout's own context,
        // with 0 passed as its last argument.
        tbLiveGridLayout.setHorizontalSpace(ScreenTool.getPx(tbLiveGridLayout.getContext(), str, 0));
    }

    @DinamicAttr(attrSet = {CUSTOM_ATTR_VERTICAL_SPACE})
    public void setVerticalSpace(TBLiveGridLayout tbLiveGridLayout, String str) {
        tbLiveGridLayout.setVerticalSpace(ScreenTool.getPx(tbLiveGridLayout.getContext(), str, 0));
    }

    @DinamicAttr(attrSet = {CUSTOM_ATTR_SQUARE})
    public void setSquare(TBLiveGridLayout tbLiveGridLayout, String str) {
        // StringBooleanParser.parseBoolean converts the flag, and the result is set on every call.
        tbLiveGridLayout.setSquare(StringBooleanParser.parseBoolean(str));

    }
}
