package tb;

import android.support.v7.widget.RecyclerView;

/**
 * Told when the detail page's list scrolls on toward its end, where the recommendations show.
 */
public interface LogisticDetailRecommendListener {
    void onRecommendShow(RecyclerView recyclerView);
}
