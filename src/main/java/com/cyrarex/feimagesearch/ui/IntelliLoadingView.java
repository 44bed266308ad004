package com.cyrarex.feimagesearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The result page's waiting line for a picture from the intelligent recognition entries: the hint
 * it is given instead of the loading bar.
 */
public class IntelliLoadingView extends TextView {

    public IntelliLoadingView(Context context) {
        super(context);
    }

    public IntelliLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
