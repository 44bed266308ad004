/*
 * Builds a vertical settings row in code. From top to bottom it holds a hidden title, a top line,
 * a white horizontal row, a bottom line and a hidden annotation. The row has a hidden image icon,
 * a hidden icon-font text, a weighted column of text and hidden sub text, then mRightLayout for
 * subclasses. The constructor builds the views first, then reads android:text from the layout
 * attributes into the row's label. Text setters hide their view when the text is empty. The line
 * setters change the visibility, left margin and colour of the two one-pixel lines.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.cell.CeIconFontTextView;

/**
 * One settings row: an optional title above, the row (icon, text with sub text, a right part
 * that the subclass fills), an optional annotation below, and top/bottom divider lines.
 */
public abstract class CoMenuItemView extends LinearLayout {

    /**
     * An indented line's left margin equals the row's 15 dp side padding, so it lines up with
     * where the row's content starts.
     */
    private static final int LINE_LEFT_MARGIN_DP = 15;
    /**
     * This is a minimum height; taller content, such as two lines of sub text, makes the row grow.
     */
    private static final int ROW_HEIGHT_DP = 48;
    private static final int ROW_PADDING_DP = 15;

    private TextView mTitleView;
    private View mTopLine;
    private ImageView mIconView;
    private CeIconFontTextView mIconTextView;
    private TextView mTextView;
    private TextView mSubTextView;
    protected LinearLayout mRightLayout;
    private View mBottomLine;
    private TextView mAnnotationView;

    public CoMenuItemView(Context context) {
        this(context, null);
    }

    public CoMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        // The views must exist before the attributes are read, because setText writes to
        // mTextView.
        buildViews(context);
        // the row's label may be given in the layout (android:text)
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // getText returns null when the attribute is absent, which leaves the label empty.
        if (a.getText(0) != null) {
            setText(a.getText(0));
        }
        // The TypedArray is recycled once its value is read, as Android requires.
        a.recycle();
    }

    private void buildViews(Context context) {
        int padding = dp(ROW_PADDING_DP);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTitleView.setTextColor(Color.parseColor("#999999"));
        mTitleView.setPadding(padding, padding / 2, padding, padding / 2);
        mTitleView.setVisibility(GONE);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTopLine = newLine(context);
        addView(mTopLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The minimum height is only a floor; with vertical centering, short content sits in the
        // middle of the 48 dp.
        row.setMinimumHeight(dp(ROW_HEIGHT_DP));
        row.setPadding(padding, 0, padding, 0);
        // Only the row is white; the root has no background, so the title, line and annotation
        // areas show whatever lies behind them.
        row.setBackgroundColor(Color.WHITE);

        mIconView = new ImageView(context);
        // Both icon views start GONE, so a row without an icon starts its text at the padding.
        mIconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
        iconParams.rightMargin = dp(10);
        row.addView(mIconView, iconParams);

        mIconTextView = new CeIconFontTextView(context);
        mIconTextView.setVisibility(GONE);
        mIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LayoutParams iconTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconTextParams.rightMargin = dp(10);
        row.addView(mIconTextView, iconTextParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTextView.setTextColor(Color.parseColor("#333333"));
        texts.addView(mTextView);
        mSubTextView = new TextView(context);
        mSubTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubTextView.setTextColor(Color.parseColor("#999999"));
        // Sub text wraps to at most two lines, then ends in an ellipsis.
        mSubTextView.setMaxLines(2);
        mSubTextView.setEllipsize(TextUtils.TruncateAt.END);
        mSubTextView.setVisibility(GONE);
        texts.addView(mSubTextView);
        // Width 0 with weight 1 gives the text column only the space the icons and the right part
        // leave, so long labels wrap or get cut instead of squeezing mRightLayout.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // Subclasses put their right-hand views here; it is the last child of the row.
        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(HORIZONTAL);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mBottomLine = newLine(context);
        // Both lines are 1 pixel high and visible until a setter hides them.
        addView(mBottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        mAnnotationView = new TextView(context);
        mAnnotationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mAnnotationView.setTextColor(Color.parseColor("#999999"));
        mAnnotationView.setPadding(padding, padding / 2, padding, padding / 2);
        mAnnotationView.setVisibility(GONE);
        addView(mAnnotationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View newLine(Context context) {
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        return line;
    }

    protected int dp(float value) {
        // Rounds dp to whole pixels; e.g. 15 dp at density 1.5 is 22.5, rounded to 23.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    protected static void setTextOrHide(TextView view, CharSequence text) {
        // Null or empty text hides the view with GONE, so it takes no space; any other text shows
        // it.
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTitleText(CharSequence text) {
        setTextOrHide(mTitleView, text);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setTextBold() {
        // Uses the default bold typeface, replacing any typeface set before.
        mTextView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setSubText(CharSequence text) {
        setTextOrHide(mSubTextView, text);
    }

    public void setAnnotationText(CharSequence text) {
        setTextOrHide(mAnnotationView, text);
    }

    public void setIconDrawable(Drawable drawable) {
        mIconView.setImageDrawable(drawable);
        // A null drawable hides the icon, so the text moves left to the padding.
        mIconView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setIconText(CharSequence text) {
        setTextOrHide(mIconTextView, text);
    }

    public void setIconTextColor(int color) {
        // 0, which is also fully transparent, leaves the current colour unchanged.
        if (color != 0) {
            mIconTextView.setTextColor(color);
        }
    }

    public void setNeedTopLine(boolean need) {
        mTopLine.setVisibility(need ? VISIBLE : GONE);
    }

    public void setNeedBottomLine(boolean need) {
        mBottomLine.setVisibility(need ? VISIBLE : GONE);
    }

    public void needTopLineLeftMargin(boolean need) {
        setLineLeftMargin(mTopLine, need);
    }

    public void needBottomLineLeftMargin(boolean need) {
        setLineLeftMargin(mBottomLine, need);
    }

    private void setLineLeftMargin(View line, boolean need) {
        LayoutParams params = (LayoutParams) line.getLayoutParams();
        // The cast holds because both lines were added with LinearLayout params. setLayoutParams
        // applies the change and requests a new layout; e.g. at density 2 the margin is 30 px.
        params.leftMargin = need ? dp(LINE_LEFT_MARGIN_DP) : 0;
        line.setLayoutParams(params);
    }

    public void setTopLineColor(int color) {
        // Replaces the line's default grey background; the bottom-line setter does the same for
        // the other line.
        mTopLine.setBackgroundColor(color);
    }

    public void setBottomLineColor(int color) {
        mBottomLine.setBackgroundColor(color);
    }
}
