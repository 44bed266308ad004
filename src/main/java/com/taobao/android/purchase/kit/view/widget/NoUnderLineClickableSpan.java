package com.taobao.android.purchase.kit.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A clickable link drawn in the link color but without the underline. */
public abstract class NoUnderLineClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
