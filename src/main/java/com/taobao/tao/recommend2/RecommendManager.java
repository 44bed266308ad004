package com.taobao.tao.recommend2;

/**
 * The recommendation feed's entry for its hosts.
 */
public final class RecommendManager {

    private RecommendManager() {
    }

    /** What made a host ask for the feed. */
    public enum RequestSources {
        /** the list was scrolled to its end */
        NORMAL_SCROLL,
        /** the reminder tip above the feed was tapped: the running request is dropped for this one */
        R4U_REMIND_TIP_CLICK,
        /** the user came back to the feed after it timed out */
        BACK_TO_R4U,
        /** the refresh button of the feed was tapped */
        R4U_MANUAL_REFRESH_CLICK;

        /** The value that a request names this source by (its fromLocation parameter). */
        public String getParamContent() {
            return name();
        }
    }
}
