/*
 * Extends the base row with a grey, single-line content text under the title. Before the check box
 * it adds a hidden describe icon and two hidden CeBubble views: one sized to its text for the
 * unread count, one fixed at 8x8 dp. Callers reach the bubbles through the getters to set counts
 * and visibility.
 */
package com.taobao.qui.component.listitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.cell.CeBubble;

/**
 * Two-line list row: head image, title with a describe icon, a content line, and the unread and
 * not-remind bubbles.
 */
public class CoDoubleLineItemView extends CoBaseItemView {

    public TextView mContentTextView;
    private ImageView mDescribeIcon;
    private CeBubble mUnreadBubble;
    private CeBubble mNotRemindBubble;

    public CoDoubleLineItemView(Context context) {
        this(context, null);
    }

    public CoDoubleLineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoDoubleLineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContentTextView = new TextView(context);
        mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mContentTextView.setTextColor(Color.parseColor("#999999"));
        mContentTextView.setSingleLine(true);
        mContentTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The content line goes into the base class's text column, so it sits under the title and
        // shares its weighted width.
        mTextLayout.addView(mContentTextView);

        mDescribeIcon = new ImageView(context);
        mDescribeIcon.setVisibility(GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(16), dp(16));
        iconParams.leftMargin = dp(4);
        // Inserting at the check box's index, then raising the index after each add, keeps the
        // order icon, unread bubble, not-remind bubble. For example, with head and text before it
        // the check box is at 2, so the new views land at 2, 3 and 4 and the check box moves to 5.
        int index = mRowLayout.indexOfChild(mCheckBox);
        mRowLayout.addView(mDescribeIcon, index++, iconParams);

        mUnreadBubble = new CeBubble(context);
        mUnreadBubble.setVisibility(GONE);
        mRowLayout.addView(mUnreadBubble, index++);

        mNotRemindBubble = new CeBubble(context);
        mNotRemindBubble.setVisibility(GONE);
        // This bubble is fixed at 8x8 dp, while the unread bubble, added without params, wraps its
        // text.
        mRowLayout.addView(mNotRemindBubble, index, new LinearLayout.LayoutParams(dp(8), dp(8)));
    }

    public void setContentText(CharSequence text) {
        mContentTextView.setText(text);
        // An empty text hides the line, leaving only the title in the column.
        mContentTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setDescribeIcon(Drawable icon) {
        mDescribeIcon.setImageDrawable(icon);
        // A null icon hides the view, so it takes no space beside the text.
        mDescribeIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public CeBubble getUnreadBubble() {
        return mUnreadBubble;
    }

    public CeBubble getNotRemindBubble() {
        return mNotRemindBubble;
    }
}
