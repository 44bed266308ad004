package com.alibaba.triver.kit.api.widget.action;

/** The badge on a title bar's index (home) button, which a page may scale up and reset. */
public interface IndexBadgeAction {
    void scaleBadge();

    void resetBadge();
}
