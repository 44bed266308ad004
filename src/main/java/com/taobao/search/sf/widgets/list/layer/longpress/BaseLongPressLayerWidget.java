/*
 * Lazily builds one cover FrameLayout holding a centred horizontal row of buttons. Subclasses
 * first add buttons with createRoundButtonInLayer, then attach the cover with addLayer, then call
 * showLayer. removeLayer detaches the cover and empties the row but keeps both views for reuse.
 * mLayer and mButtons are created together, so mButtons is non-null whenever mLayer is.
 */
package com.taobao.search.sf.widgets.list.layer.longpress;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.StandardWidget;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.tao.util.DensityUtil;

/**
 * The layer that a long press lays over a goods row: a dimmed cover with a row of round action
 * buttons; a tap on the cover closes it.
 */
public abstract class BaseLongPressLayerWidget<BEAN> extends StandardWidget<BEAN, FrameLayout, CommonModelAdapter> {

    /**
     * The button diameter in dp; dip2px turns it into pixels for each screen.
     */
    private static final int BUTTON_SIZE_DP = 56;

    private FrameLayout mLayer;
    private LinearLayout mButtons;

    public BaseLongPressLayerWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter modelAdapter,
                                    @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, modelAdapter, container, setter);
    }

    private FrameLayout ensureLayer() {
        // Both views are made only on the first call; later calls return the same cover.
        if (mLayer == null) {
            mLayer = new FrameLayout(getActivity());
            mLayer.setBackgroundColor(Color.parseColor("#B3000000"));
            // Being clickable makes the cover take every tap over the row, so a tap on the row
            // beneath cannot get through; any tap outside a button closes the layer.
            mLayer.setClickable(true);
            mLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeLayer();
                }
            });
            mButtons = new LinearLayout(getActivity());
            mButtons.setOrientation(LinearLayout.HORIZONTAL);
            mButtons.setGravity(Gravity.CENTER);
            // The row wraps its buttons and sits centred in the cover both ways.
            mLayer.addView(mButtons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return mLayer;
    }

    /**
     * A round button in the layer's row: filled from startColor to endColor (white when they are -1),
     * the text in textColor.
     */
    protected TextView createRoundButtonInLayer(String text, int startColor, int endColor, int textColor,
                                                View.OnClickListener listener) {
        // This call is needed because mButtons exists only after ensureLayer has run.
        ensureLayer();
        TextView button = new TextView(getActivity());
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(13);
        button.setGravity(Gravity.CENTER);
        // Both colours set to -1 pick a plain white oval. If only one of them is -1, it is used as
        // a gradient stop, and -1 as an ARGB int is also white.
        GradientDrawable background = startColor == -1 && endColor == -1
                ? new GradientDrawable()
                : new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        background.setShape(GradientDrawable.OVAL);
        if (startColor == -1 && endColor == -1) {
            background.setColor(Color.WHITE);
        }
        button.setBackgroundDrawable(background);
        button.setOnClickListener(listener);
        int size = DensityUtil.dip2px(getActivity(), BUTTON_SIZE_DP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.leftMargin = params.rightMargin = DensityUtil.dip2px(getActivity(), 8);
        // Buttons are appended in call order from left to right, each with 8dp on both sides.
        mButtons.addView(button, params);
        return button;
    }

    /**
     * Shows the button's "on" text and colour when on is set, else its "off" ones.
     */
    protected void changeButtonShowState(TextView button, boolean on, String onText, String onColor,
                                         String offText, String offColor) {
        if (button == null) {
            return;
        }
        button.setText(on ? onText : offText);
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so both
        // colour arguments must be valid colour strings.
        button.setTextColor(Color.parseColor(on ? onColor : offColor));
    }

    /**
     * Lays the layer over the target row.
     */
    protected void addLayer(ViewGroup targetView) {
        ensureLayer();
        // The cover is attached only when it has no parent; if it already sits on another row,
        // nothing changes, so callers must call removeLayer first.
        if (targetView != null && mLayer.getParent() == null) {
            targetView.addView(mLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected void showLayer() {
        ensureLayer().setVisibility(View.VISIBLE);
    }

    /**
     * Takes the layer off its row and drops its buttons, so that the next show builds them anew.
     */
    protected void removeLayer() {
        // Does nothing before the layer has first been built.
        if (mLayer == null) {
            return;
        }
        if (mLayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mLayer.getParent()).removeView(mLayer);
        }
        // Emptying the row keeps repeated shows from stacking old buttons; the cover's visibility
        // is left as it was.
        mButtons.removeAllViews();
    }
}
