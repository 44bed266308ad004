/*
 * Holds one video timeline page's state: the public activity, list controller and feed list, plus
 * a recommendation manager and a map of feed view controllers keyed by position.
 * registerViewController keeps at most one controller per position and destroys the one it
 * replaces. destroy tears down every registered controller and drops the page references.
 */
package tb;

import android.app.Activity;
import android.util.SparseArray;

import com.taobao.android.interactive.timeline.recommend.manager.RecommendManager;
import com.taobao.android.interactive.timeline.recommend.model.VideoFeed;
import com.taobao.android.interactive.timeline.recommend.viewcontroller.FeedViewController;
import com.taobao.android.interactive.timeline.recommend.viewcontroller.VideoListViewController;

import java.util.LinkedList;

/**
 * The state of one video timeline page: its activity, list, feeds, recommendation manager and the
 * view controller of each shown position.
 */
public class TimelineController {
    public Activity activity;
    public VideoListViewController listController;
    public LinkedList<VideoFeed> videoList = new LinkedList<>();

    private RecommendManager recommendManager;
    /**
     * Keyed by the shown position; getViewController gives null for a position with no controller.
     */
    private final SparseArray<FeedViewController> viewControllers = new SparseArray<>();

    public void setRecommendManager(RecommendManager manager) {
        recommendManager = manager;
    }

    public RecommendManager getRecommendManager() {
        return recommendManager;
    }

    /** The controller now shown at a position; one it replaces is let go. */
    public void registerViewController(int position, FeedViewController controller) {
        // A null controller is ignored, so the position keeps its current controller.
        if (controller == null) {
            return;
        }
        FeedViewController old = viewControllers.get(position);
        // Registering the same instance again must not destroy it, or the shown controller would
        // be torn down while still in use.
        if (old != null && old != controller) {
            old.destroy();
        }
        viewControllers.put(position, controller);
    }

    public FeedViewController getViewController(int position) {
        return viewControllers.get(position);
    }

    /**
     * The feed list is left as it is; after this, getViewController gives null for every position.
     */
    public void destroy() {
        for (int i = 0; i < viewControllers.size(); i++) {
            viewControllers.valueAt(i).destroy();
        }
        viewControllers.clear();
        listController = null;
        recommendManager = null;
        activity = null;
    }
}
