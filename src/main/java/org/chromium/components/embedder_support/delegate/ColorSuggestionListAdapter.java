/*
 * Shows color suggestions as a grid of rows with four cells each. getCount reports the number of
 * rows, and getView builds or reuses a horizontal row and binds each cell to the suggestion at
 * row*4+column. Each cell's background is a three-layer drawable from createCellBackground, and
 * only its top layer is recolored for each suggestion. The suggestion is stored as the cell's tag
 * so that onClick can pass it to the listener. The array handed over by native code is read in
 * place, so its length sets both the row count and which trailing cells are hidden.
 */
package org.chromium.components.embedder_support.delegate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.uc.core.android.support.LayoutParamsCompat;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.dynamiclayoutinflator.LayoutUtils;

public class ColorSuggestionListAdapter extends BaseAdapter implements View.OnClickListener {

    public interface OnSuggestionClickListener {
        void onSuggestionClick(ColorSuggestion suggestion);
    }

    private Context context;
    private ColorSuggestion[] suggestions;
    /**
     * Package-private and never assigned in this class; while it is null, onClick ignores every
     * click.
     */
    OnSuggestionClickListener listener;

    private final int COLUMNS = 4;
    /**
     * Id of the content layer in createCellBackground; getView finds that layer by this id to
     * recolor it.
     */
    private final int layerId = 3000;

    @CalledByNative
    ColorSuggestionListAdapter(Context context, ColorSuggestion[] suggestions) {
        this.context = context;
        this.suggestions = suggestions;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        // The tag is the suggestion bound in getView; hidden cells carry a null tag, so clicks on
        // them are dropped.
        ColorSuggestion e = (ColorSuggestion)v.getTag();
        if (e == null) return;
        listener.onSuggestionClick(e);
    }

    @Override
    public View getView(int index, View v, ViewGroup parent) {
        LinearLayout line;
        // A recycled row is reused as it is, which assumes it was built here with exactly COLUMNS
        // children.
        if (v instanceof LinearLayout) line = (LinearLayout) v;
        else {
            line = new LinearLayout(context);
            line.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setBackgroundColor(Color.WHITE);

            int sizePx = LayoutUtils.dp2px(60, context.getResources().getDisplayMetrics().density);
            for (int i = 0; i < COLUMNS; ++i) {
                View e = new View(context);
                LinearLayout.LayoutParams space = new LinearLayout.LayoutParams(0, sizePx, 1);
                // Every cell has a -1 start margin and the last one also has a -1 end margin, so
                // neighbouring cells overlap by one pixel.
                LayoutParamsCompat.setMarginStart(space, -1);
                if (3 == i) {
                    LayoutParamsCompat.setMarginEnd(space, -1);
                }
                e.setLayoutParams(space);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    e.setBackground(createCellBackground());
                }
                else {
                    e.setBackgroundDrawable(createCellBackground());
                }
                line.addView(e);
            }
        }

        // Each row shows COLUMNS suggestions; cells past the end are hidden.
        for (int i = 0; i < COLUMNS; ++i) {
            View e = line.getChildAt(i);
            // Equal to index * 4 + i; for example, row 2, column 1 maps to suggestion 9, and with
            // 9 suggestions that cell is hidden.
            int suggestionId = (index << 2) + i;
            if (suggestionId >= suggestions.length) {
                e.setTag(null);
                e.setContentDescription(null);
                e.setVisibility(View.INVISIBLE);
            }
            else {
                e.setTag(suggestions[suggestionId]);
                e.setVisibility(View.VISIBLE);
                ColorSuggestion cs = suggestions[suggestionId];
                ((GradientDrawable) ((LayerDrawable) e.getBackground())
                        .findDrawableByLayerId(layerId)).setColor(cs.a);
                String name = cs.b;
                if (TextUtils.isEmpty(name)) {
                    // The mask keeps only the low 24 bits, so 0xFF336699 is described as
                    // "#336699".
                    name = String.format("#%06X", 0xFFFFFF & cs.a);
                }
                e.setContentDescription(name);
                e.setOnClickListener(this);
            }
        }
        return line;
    }

    @Override
    public Object getItem(int arg0) {
        // Items are not looked up by position; each cell gets its suggestion through its view tag
        // instead.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public int getCount() {
        // Rounds up, so 9 suggestions give (9 + 3) / 4 = 3 rows, 8 give 2 and 0 give 0.
        return (suggestions.length + COLUMNS - 1) / COLUMNS;
    }

    private static LayerDrawable createCellBackground() {
        GradientDrawable border = new GradientDrawable();
        border.setBounds(0, 0, 0, 0);
        border.setShape(GradientDrawable.RECTANGLE);
        border.setColor(0xFFB0B0B0);

        GradientDrawable position = new GradientDrawable();
        position.setBounds(1, 0, 1, 0);
        position.setShape(GradientDrawable.RECTANGLE);
        position.setColor(0xFFB0B0B0);

        GradientDrawable content = new GradientDrawable();
        content.setBounds(2, 1, 2, 1);
        content.setShape(GradientDrawable.RECTANGLE);
        content.setColor(0xFFFF0000);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                border,
                position,
                content,
        });
        // Layer index 2 is the content layer; 3000 must match layerId, or findDrawableByLayerId in
        // getView returns null.
        layerDrawable.setId(2, 3000);
        return layerDrawable;
    }
}
