package com.taobao.search.common.uikit;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.List;

/**
 * The summary tips of a goods cell ("包邮", "7天退换", ...): one line of the tips, a space apart, in
 * one colour (grey unless the cell gives its own).
 */
public class SummaryTipsView extends TextView {

    public SummaryTipsView(Context context) {
        this(context, null);
    }

    public SummaryTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTextColor(Color.parseColor("#999999"));
    }

    public void setSummaryTips(List<String> tips) {
        setText(tips == null ? "" : TextUtils.join(" ", tips));
    }

    public void setColor(int color) {
        setTextColor(color);
    }
}
