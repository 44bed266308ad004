package com.taobao.tao.recommend3.container;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.feature.view.TRecyclerView;

/**
 * The home page's list, on which the recommendation feed nests: a list with header rows and
 * features, which keeps the adapter its caller gave (getRawAdapter) apart from the one with the
 * header rows that it shows.
 */
public class NestedRecyclerView extends TRecyclerView {
    private Adapter rawAdapter;

    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        rawAdapter = adapter;
        super.setAdapter(adapter);
    }

    /** The adapter that the caller set, without the header rows. */
    public Adapter getRawAdapter() {
        return rawAdapter;
    }
}
