/*
 * A navigation row with needNav turned off and no right margin on its right-side view. The
 * parent's nav icon-text setters are exposed under right-image names.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;

public class CoMenuNormalView extends CoMenuNavView {
    public CoMenuNormalView(Context context) {
        super(context);
    }

    public CoMenuNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoMenuNormalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Applies the parent defaults first, then overrides needNav and the right-view margin.
     */
    @Override
    protected void initDefaultAttrs() {
        super.initDefaultAttrs();
        needNav = false;
        setRightViewMarginRight(0);
    }

    public void setRightImageIconText(CharSequence text) {
        super.setNavImageIconText(text);

    }

    public void setRightImageIconTextSize(int size) {
        super.setNavImageIconTextSize(size);
    }

    public void setRightImageIconTextColor(int color) {
        super.setNavImageIconTextColor(color);
    }

}
