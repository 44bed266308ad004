package tb;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Gives the detail page's list its "recommended for you" part: the rows after the page's own
 * rows (LogisticDetailRecycleAdapter), the seller group row, and the list's span count and
 * decoration (LogisticDetailFragment).
 */
public interface RecommendProvider {

    /** how many rows follow the page's own rows; 1 is a single recommend row */
    int getRecommendCount();

    ListComponent createSellerGroupComponent(Context context);

    RecommendViewHolder createRecommendViewHolder(boolean content, RecyclerView recyclerView);

    void bindRecommendViewHolder(int position, RecyclerView.ViewHolder viewHolder);

    int getSpanCount();

    RecyclerView.ItemDecoration getItemDecoration(Context context);

    void loadMore();

    void onTouch();
}
