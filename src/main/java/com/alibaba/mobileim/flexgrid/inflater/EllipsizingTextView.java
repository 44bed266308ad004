package com.alibaba.mobileim.flexgrid.inflater;

import android.content.Context;
import android.widget.TextView;

/**
 * A flex grid label: a text view whose text, cut to the lines that fit its box (setMaxLines),
 * ends with an ellipsis (setEllipsize END), as the inflater sets it.
 */
public class EllipsizingTextView extends TextView {

    public EllipsizingTextView(Context context) {
        super(context);
    }
}
