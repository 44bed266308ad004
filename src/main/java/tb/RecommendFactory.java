package tb;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Makes the short video page's guide notes in the page's guide place: one as a video's end nears
 * (swipe on to the next) and one after the list's last page (no more videos).
 */
public class RecommendFactory {

    private final ViewGroup mContainer;

    public RecommendFactory(ViewGroup container) {
        mContainer = container;
    }

    /** the note that the builder asks for, or null when there is none to show */
    public RecommendResult create(Context context, RecommendResult.RecommendResultBuilder builder) {
        if (context == null || mContainer == null || builder == null) {
            return null;
        }
        if (builder.needShow && builder.hasMore) {
            return new RecommendResult(mContainer, context.getString(com.taobao.htao.android.R.string.ict_shortvideo_guide_next));
        }
        if (!builder.hasMore && !builder.needShow) {
            return new RecommendResult(mContainer, context.getString(com.taobao.htao.android.R.string.ict_shortvideo_guide_no_more));
        }
        return null;
    }

    /** the same as create, under the name that the player frame asks by */
    public RecommendResult build(Context context, RecommendResult.RecommendResultBuilder builder) {
        return create(context, builder);
    }
}
