package com.taobao.taolivehome.homepage2.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces a channel list of two columns under its banner: the cards keep {@code edge} to the list's
 * sides, {@code middle} between them and {@code top} above each row; when the list has a header
 * (the banner or the channel's picture) the first row of cards sits {@code bannerGap} below it
 * (a negative gap lays the cards over the picture's foot).
 */
public class BannerItemDecoration extends RecyclerView.ItemDecoration {

    /** Whether the list shows its header now. */
    public interface HasHeaderCallback {
        boolean hasHeader();
    }

    private final int mEdge;
    private final int mMiddle;
    private final int mTop;
    private final int mBannerGap;
    private final GridLayoutManager.SpanSizeLookup mSpanSizeLookup;
    private final HasHeaderCallback mHasHeader;

    public BannerItemDecoration(int edge, int middle, int top, int bannerGap,
                                GridLayoutManager.SpanSizeLookup spanSizeLookup, HasHeaderCallback hasHeader) {
        mEdge = edge;
        mMiddle = middle;
        mTop = top;
        mBannerGap = bannerGap;
        mSpanSizeLookup = spanSizeLookup;
        mHasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0 || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        boolean header = mHasHeader != null && mHasHeader.hasHeader();
        if (mSpanSizeLookup.getSpanSize(position) >= spanCount) {
            return;
        }
        int column = mSpanSizeLookup.getSpanIndex(position, spanCount);
        outRect.left = column == 0 ? mEdge : mMiddle / 2;
        outRect.right = column == spanCount - 1 ? mEdge : mMiddle / 2;
        boolean firstRow = mSpanSizeLookup.getSpanGroupIndex(position, spanCount)
                == (header ? 1 : 0);
        outRect.top = firstRow && header ? mBannerGap : mTop;
    }
}
