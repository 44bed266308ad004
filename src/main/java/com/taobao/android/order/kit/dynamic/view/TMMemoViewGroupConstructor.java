/*
 * Builds and styles the memo text view for the dynamic layout engine: initializeView creates an
 * ExpandableTextView, applyDefaultProperty gives it 12dip black text, and each annotated setter
 * takes one string attribute from the template and applies it to that view.
 */
package com.taobao.android.order.kit.dynamic.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.order.kit.utils.Tools;

public class TMMemoViewGroupConstructor extends DinamicViewAdvancedConstructor {
    public static final String VIEW_TAG = "TMMemoView";

    @Override
    public View initializeView(String viewIdentify, Context context, AttributeSet attributeSet) {
        return new ExpandableTextView(context, attributeSet);
    }

    @Override
    public void applyDefaultProperty(View view) {
        super.applyDefaultProperty(view);
        // The cast relies on the view having come from initializeView, and the 12dip size here is
        // the same value setTextSize falls back to when the template size cannot be read.
        ExpandableTextView tmMemoTextView = (ExpandableTextView) view;
        tmMemoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tmMemoTextView.setTextColor(Color.BLACK);
    }

    @DinamicAttr(attrSet = "dTextColor")
    public void setTextColor(ExpandableTextView view, String textColor) {
        int color = Tools.parseColor(textColor, Color.BLACK);
        view.setTextColor(color);
    }

    @DinamicAttr(attrSet = "dText")
    public void setText(ExpandableTextView view, String text) {
        view.setText(text);
    }

    @DinamicAttr(attrSet = "dTMDisplayLines")
    public void setDisplayLines(ExpandableTextView view, String text) {
        // -1 stays when the string is null or not a number, because the parse throws and the catch
        // leaves it; only positive counts reach the view, so "3" sets three lines while "0" or
        // "abc" changes nothing.
        int displayLines = -1;
        try {
            displayLines = Integer.parseInt(text);
        } catch (Throwable e) {

        }
        if (displayLines > 0) {
            view.setDisplayLines(displayLines);
        }
    }

    @DinamicAttr(attrSet = "dTextSize")
    public void setTextSize(ExpandableTextView view, String textSize) {
        int textSizeI = ScreenTool.getPx(view.getContext(), textSize, -1);
        if (textSizeI == -1) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeI);
        }
    }
}
