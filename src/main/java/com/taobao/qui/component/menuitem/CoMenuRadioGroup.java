package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Vertical group of CoMenuRadioButton rows, one of which is checked.
 */
public class CoMenuRadioGroup extends RadioGroup {

    public CoMenuRadioGroup(Context context) {
        super(context);
    }

    public CoMenuRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
