package com.taobao.search.mmd.uikit.iconlist;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.tao.util.DensityUtil;

import java.util.List;

/**
 * A row of a cell's activity icons, one image a url (at most the set number); hidden while there
 * is none.
 */
public class IconListView extends LinearLayout {

    private int mMaxIconNum = Integer.MAX_VALUE;

    public IconListView(Context context) {
        this(context, null);
    }

    public IconListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void render(List<String> icons) {
        removeAllViews();
        if (icons == null || icons.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int size = DensityUtil.dip2px(getContext(), 14);
        for (String url : icons.subList(0, Math.min(icons.size(), mMaxIconNum))) {
            SearchUrlImageView icon = new SearchUrlImageView(getContext());
            LayoutParams params = new LayoutParams(size * 2, size);
            params.rightMargin = size / 3;
            addView(icon, params);
            icon.setImageUrl(url);
        }
    }

    /** Shows at most this many of the icons. */
    public void setMaxIconNum(int maxIconNum) {
        mMaxIconNum = maxIconNum;
    }
}
