/*
 * Builds a vertical list row in code. It holds a group title, hidden until set, then a horizontal
 * row of head image, a weighted text column and a hidden check box, then a one-pixel divider.
 * Subclasses add their texts to mTextLayout, and they add views to mRowLayout at the check box's
 * index so that the check box stays last. Setters toggle visibility with GONE, so hidden parts
 * take no space.
 */
package com.taobao.qui.component.listitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.cell.CeHeadImageView;

/**
 * List row shared by the single- and double-line items: an optional group title above, then a
 * head image, the texts that the subclass adds, an optional check box, and a divider line.
 */
public abstract class CoBaseItemView extends LinearLayout {

    /**
     * 12 dp is the padding on every side of the row and the gap after the head image; it also
     * feeds the divider's left margin.
     */
    private static final int PADDING_DP = 12;

    public TextView mGroupTitleView;
    public CheckBox mCheckBox;
    protected LinearLayout mRowLayout;
    protected LinearLayout mTextLayout;
    protected CeHeadImageView mHeadImageView;
    protected TextView mTitleTextView;
    private View mDivider;

    public CoBaseItemView(Context context) {
        this(context, null);
    }

    public CoBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoBaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        int padding = dp(PADDING_DP);

        mGroupTitleView = new TextView(context);
        mGroupTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mGroupTitleView.setTextColor(Color.parseColor("#999999"));
        mGroupTitleView.setPadding(padding, padding / 2, padding, padding / 2);
        // The group title starts GONE and shows only once setGroupTitle gets a non-empty text.
        mGroupTitleView.setVisibility(GONE);
        addView(mGroupTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRowLayout = new LinearLayout(context);
        mRowLayout.setOrientation(HORIZONTAL);
        mRowLayout.setGravity(Gravity.CENTER_VERTICAL);
        mRowLayout.setPadding(padding, padding, padding, padding);

        mHeadImageView = new CeHeadImageView(context);
        mHeadImageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        // The head is 40x40 dp here; CoSingleLineItemView resizes it through setType.
        LayoutParams headParams = new LayoutParams(dp(40), dp(40));
        headParams.rightMargin = padding;
        mRowLayout.addView(mHeadImageView, headParams);

        mTextLayout = new LinearLayout(context);
        mTextLayout.setOrientation(VERTICAL);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleTextView.setTextColor(Color.parseColor("#333333"));
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextLayout.addView(mTitleTextView);
        // Width 0 with weight 1 gives the text column the space left between the head and the
        // views after it. A long title then ends in an ellipsis instead of pushing the check box
        // out.
        mRowLayout.addView(mTextLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mCheckBox = new CheckBox(context);
        // The check box is neither clickable nor focusable, so taps go to the row, and the owner
        // sets its checked state through the public field.
        mCheckBox.setClickable(false);
        mCheckBox.setFocusable(false);
        mCheckBox.setVisibility(GONE);
        mRowLayout.addView(mCheckBox);
        addView(mRowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mDivider = new View(context);
        mDivider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // A height of 1 is one physical pixel, not 1 dp.
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    protected int dp(float value) {
        // Rounds to the nearest pixel; e.g. at density 2.75, 12 dp is 33 px and 40 dp is 110 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setGroupTitle(String title) {
        mGroupTitleView.setText(title);
        // A null or empty title hides the view, so a row reused for an ungrouped item loses its
        // header.
        mGroupTitleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setTitleText(CharSequence text) {
        mTitleTextView.setText(text);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public CeHeadImageView getHeadImageView() {
        return mHeadImageView;
    }

    public void showCheckBox(boolean show) {
        mCheckBox.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDividerVisible(boolean visible) {
        mDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * With a margin the divider starts under the texts, past the head image.
     */
    public void showDividerMargin(boolean margin) {
        LayoutParams params = (LayoutParams) mDivider.getLayoutParams();
        // The margin is 12 + 40 + 12 = 64 dp: the row padding, the head width set in this class
        // and the gap after it. The cast relies on the LinearLayout params the divider was added
        // with.
        params.leftMargin = margin ? dp(PADDING_DP * 2 + 40) : 0;
        mDivider.setLayoutParams(params);
    }
}
