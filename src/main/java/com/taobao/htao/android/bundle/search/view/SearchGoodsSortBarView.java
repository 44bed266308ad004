/*
 * Sort and filter bar above the search results, with four tap areas: main sort, sales sort, filter
 * and display mode. Each tap is passed to a SearchGoodsSortBarActionListener when one is set. The
 * bar changes no highlight on taps by itself; the only exception is the mode icon, which flips its
 * own glyph. Callers update highlights and labels through selectItem, resetItem and setItemText,
 * indexed by the three OPTION_ constants. Main sort starts highlighted.
 */
package com.taobao.htao.android.bundle.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.htao.android.bundle.search.R;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class SearchGoodsSortBarView extends FrameLayout {

    /**
     * Index values for selectItem, resetItem and setItemText; any value other than 0 or 1 is
     * treated as the filter item.
     */
    public static final int OPTION_SORT_MAIN = 0;
    public static final int OPTION_SORT_SALE = 1;
    public static final int OPTION_FILTER = 2;

    private SearchGoodsSortBarActionListener listener;

    private View sortMainIcon;
    private TextView sortMainText;
    private TextView sortSalesText;
    private View filterIcon;
    private TextView filterText;

    public SearchGoodsSortBarView(Context context) {
        super(context);
        init();
    }

    public SearchGoodsSortBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchGoodsSortBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View view = mLayoutInflater.inflate(R.layout.view_search_goods_sortbar, this, true);

        sortMainIcon = view.findViewById(R.id.sortbar_main_icon);
        sortMainText = (TextView) view.findViewById(R.id.sortbar_main_text);
        // Main sort starts highlighted, in both its text and its icon.
        sortMainText.setSelected(true);
        sortMainIcon.setSelected(true);

        sortSalesText = (TextView) view.findViewById(R.id.sortbar_sales_text);

        filterIcon = view.findViewById(R.id.sortbar_filter_icon);
        filterText = (TextView) view.findViewById(R.id.sortbar_filter_text);

        View sortMain = view.findViewById(R.id.sortbar_main_container);
        sortMain.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the main label view itself to the listener.
                    listener.onMainSearchAction(sortMainText);
                }
            }
        });

        View sortSales = view.findViewById(R.id.sortbar_sales_container);
        sortSales.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSalesSortAction();
                }
            }
        });

        View filter = view.findViewById(R.id.sortbar_filter_container);
        filter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchFilterAction();
                }
            }
        });

        View mode = view.findViewById(R.id.sortbar_mode_container);
        final TIconFontTextView modeText = (TIconFontTextView) view.findViewById(R.id.sortbar_mode_icon);
        mode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: when the icon shows the cascades glyph, the tap yields src 0 and dst 1
                // and switches the icon to the list glyph; any other text yields src 1 and dst 0.
                int src, dst;

                // The icon shows the mode to switch to; swap it and report the old and new modes.
                if (modeText.getText().equals(getContext().getString(R.string.icon_font_cascades))) {
                    src = 0;
                    dst = 1;
                    modeText.setText(getContext().getString(R.string.icon_font_list));
                } else {
                    src = 1;
                    dst = 0;
                    modeText.setText(getContext().getString(R.string.icon_font_cascades));
                }

                if (listener != null) {
                    // The icon is swapped before the listener is told, and it is swapped even when
                    // no listener is set.
                    listener.onSwitchModeAction(src, dst);
                }
            }
        });
    }

    public void setListener(SearchGoodsSortBarActionListener listener) {
        this.listener = listener;
    }

    public void selectItem(int index) {
        // Main and sales sorts are exclusive, so selecting one clears the other, while the filter
        // highlight is left as it is.
        if (index == OPTION_SORT_MAIN) {
            sortSalesText.setSelected(false);
            sortMainIcon.setSelected(true);
            sortMainText.setSelected(true);
        } else if (index == OPTION_SORT_SALE) {
            sortMainIcon.setSelected(false);
            sortMainText.setSelected(false);
            sortSalesText.setSelected(true);
        } else {
            // Selecting the filter clears neither sort.
            filterIcon.setSelected(true);
            filterText.setSelected(true);
        }
    }

    /**
     * Clears only the given item; the other items keep their state.
     */
    public void resetItem(int index) {
        if (index == OPTION_SORT_MAIN) {
            sortMainIcon.setSelected(false);
            sortMainText.setSelected(false);
        } else if (index == OPTION_SORT_SALE) {
            sortSalesText.setSelected(false);
        } else {
            filterIcon.setSelected(false);
            filterText.setSelected(false);
        }
    }

    /**
     * Indexes other than 0 and 1 set the filter label.
     */
    public void setItemText(int index, String text) {
        if (index == OPTION_SORT_MAIN) {
            sortMainText.setText(text);
        } else if (index == OPTION_SORT_SALE) {
            sortSalesText.setText(text);
        } else {
            filterText.setText(text);
        }
    }

    public interface SearchGoodsSortBarActionListener {

        void onMainSearchAction(TextView clicked);

        void onSalesSortAction();

        void onSearchFilterAction();

        void onSwitchModeAction(int src, int dst);
    }

}
