package tb;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.htao.android.R;

/**
 * The gaps of the filler page's two-column goods grid: half the card insets on each side of a
 * card, so that two neighbours stand the full insets apart.
 */
public class FillerItemDecoration extends RecyclerView.ItemDecoration {
    private final int half;

    public FillerItemDecoration(Context context) {
        half = context.getResources().getDimensionPixelSize(R.dimen.filleritem_card_insets) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
