/*
 * Builds its three text views in code in NavIndex order and keeps them in an array indexed by
 * ordinal. Each view's click listener reports its own index to the one registered listener.
 */
package com.taobao.interact.publish.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;

/**
 * The publish screens' title bar: a cancel text at the left, the title in the middle and an
 * action text at the right; a tap on one reports which.
 */
public class NavigationBar extends LinearLayout {

    public enum NavIndex {
        LEFT,
        MIDDLE,
        RIGHT
    }

    public interface OnNavViewClickListener {
        void onNavViewClick(NavIndex index);
    }

    /**
     * Indexed by NavIndex ordinal, so the enum's order is also the order of the views from left to
     * right.
     */
    private final TextView[] views = new TextView[3];
    private OnNavViewClickListener listener;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 0 means no text. Only the left view gets one here; the title and right text are set
        // later through setTitle or getNavChildView.
        int[] texts = {R.string.interact_choice_cancel, 0, 0};
        for (final NavIndex index : NavIndex.values()) {
            TextView view = new TextView(context);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            // The title is 17sp and the side texts are 15sp.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == NavIndex.MIDDLE ? 17 : 15);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, 0, pad, 0);
            if (texts[index.ordinal()] != 0) {
                view.setText(texts[index.ordinal()]);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set after construction;
                    // clicks before then are ignored.
                    if (listener != null) {
                        listener.onNavViewClick(index);
                    }
                }
            });
            views[index.ordinal()] = view;
            // The middle view has width 0 and weight 1, so it fills whatever the two wrapped side
            // views leave.
            addView(view, new LayoutParams(index == NavIndex.MIDDLE ? 0 : LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, index == NavIndex.MIDDLE ? 1 : 0));
        }
    }

    public void setOnNavViewClickListener(OnNavViewClickListener listener) {
        this.listener = listener;
    }

    public View getNavChildView(NavIndex index) {
        return views[index.ordinal()];
    }

    public void setTitle(String title) {
        views[NavIndex.MIDDLE.ordinal()].setText(title);
    }
}
