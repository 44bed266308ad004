package com.taobao.cun.homextend.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text of the rural home page's templates that can be struck through (an old price).
 */
public class CunTextView extends TextView {

    public CunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowDeleteLine(boolean show) {
        if (show) {
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
