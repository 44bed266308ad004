/*
 * Extends the base row with a horizontal container just before the check box for caller views.
 * ItemType sizes the head image at 32 dp or 40 dp, and new rows start at 32 dp.
 */
package com.taobao.qui.component.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One-line list row: head image and title, plus room for a custom view on the right.
 */
public class CoSingleLineItemView extends CoBaseItemView {

    public enum ItemType {
        /** 32 dp head */
        NORMAL(32),
        /** 40 dp head */
        BIG(40);

        final int headSizeDp;

        ItemType(int headSizeDp) {
            this.headSizeDp = headSizeDp;
        }
    }

    public LinearLayout mCustomLayout;

    public CoSingleLineItemView(Context context) {
        this(context, null);
    }

    public CoSingleLineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoSingleLineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCustomLayout = new LinearLayout(context);
        mCustomLayout.setOrientation(HORIZONTAL);
        // Inserting at the check box's index puts the custom container after the text column and
        // keeps the check box last.
        mRowLayout.addView(mCustomLayout, mRowLayout.indexOfChild(mCheckBox));
        setType(ItemType.NORMAL);
    }

    public void setType(ItemType type) {
        LayoutParams params = (LayoutParams) mHeadImageView.getLayoutParams();
        // Width and height both follow the type; e.g. BIG at density 3 gives a 120x120 px head.
        params.width = dp(type.headSizeDp);
        params.height = dp(type.headSizeDp);
        mHeadImageView.setLayoutParams(params);
    }

    public void setHeadImageView(Drawable drawable) {
        mHeadImageView.setImageDrawable(drawable);
    }

    public void addCustomView(View view) {
        // Views are appended left to right in call order inside the custom container.
        mCustomLayout.addView(view);
    }
}
