package com.taobao.tao.recommend2;

import com.taobao.tao.recommend2.data.ListViewOutputDataArrangeStrategy;
import com.taobao.tao.recommend2.data.RecommendDataArrangeStrategy;

/**
 * How the cards of a feed are laid out: LIST_VIEW_OUTPUT packs two half-width cards into one row,
 * for hosts that show the feed in a one-column list.
 */
public enum RecommendDataArrangeType {
    LIST_VIEW_OUTPUT;

    /** A new strategy of this kind; each feed keeps its own, as it remembers the row it fills. */
    public RecommendDataArrangeStrategy getStrategy() {
        return new ListViewOutputDataArrangeStrategy();
    }
}
