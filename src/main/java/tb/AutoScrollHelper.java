package tb;

import android.support.v7.widget.RecyclerView;

/**
 * Scrolls the short video list on to the next video on its own while continuous play is on: every
 * few seconds, while the list is still, to the page after the one that shows.
 */
public class AutoScrollHelper {

    static final long INTERVAL_MILLIS = 15000;

    private RecyclerView mRecyclerView;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            RecyclerView list = mRecyclerView;
            if (list == null) {
                return;
            }
            RecyclerView.Adapter adapter = list.getAdapter();
            RecyclerView.LayoutManager manager = list.getLayoutManager();
            if (adapter != null && manager instanceof android.support.v7.widget.LinearLayoutManager
                    && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int position = ((android.support.v7.widget.LinearLayoutManager) manager).findFirstVisibleItemPosition();
                if (position != RecyclerView.NO_POSITION && position + 1 < adapter.getItemCount()) {
                    list.smoothScrollToPosition(position + 1);
                }
            }
            list.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public void start(RecyclerView recyclerView) {
        stop();
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.postDelayed(mNext, INTERVAL_MILLIS);
        }
    }

    public void stop() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(mNext);
        }
        mRecyclerView = null;
    }
}
