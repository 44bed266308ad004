/*
 * Builds the title TextView when it is first needed, with fixed styling: 17sp black text on one
 * line, cut with an ellipsis at the end and centred. The name and visibility are held in fields,
 * so values set before getView reach the view when it is made. After that, the setters update the
 * view directly.
 */
package com.alibaba.triver.kit.api.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import tb.TriverAction;

/** The title of a mini app page's bar: the page's title text. */
public class AppNameAction extends TriverAction implements TitleAction {

    private TextView mNameView;
    private String mName;
    private int mVisibility = View.VISIBLE;

    @Override
    public View getView(Context context) {
        // Made once. A later context is ignored and the same view is returned.
        if (mNameView == null) {
            mNameView = new TextView(context);
            mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            mNameView.setTextColor(Color.BLACK);
            mNameView.setSingleLine(true);
            mNameView.setEllipsize(TextUtils.TruncateAt.END);
            mNameView.setGravity(Gravity.CENTER);
            mNameView.setText(mName);
            mNameView.setVisibility(mVisibility);
        }
        return mNameView;
    }

    @Override
    public void setName(String name) {
        mName = name;
        if (mNameView != null) {
            // Updates the live view as well, so the kept name and the shown text stay the same.
            mNameView.setText(name);
        }
    }

    @Override
    public void setAppNameVisible(int visibility) {
        // Kept for a view made later, then applied at once if the view already exists.
        mVisibility = visibility;
        if (mNameView != null) {
            mNameView.setVisibility(visibility);
        }
    }

}
