package com.taobao.android.interactive.shortvideo.share;

import com.taobao.htao.android.R;

/**
 * A target of the short video share panel: a share channel (its value the channel that the share
 * SDK names) or one of the panel's own actions (save, report, favourite, continuous play), each
 * with the name that the panel's event gives it and its label.
 */
public enum ShareTarget {
    SHARE2OTHER("Share2Other", R.string.ict_share_other),
    DOWNLOAD("download", R.string.ict_share_download),
    REPORT("report", R.string.ict_share_report),
    FAVORITE("favor", R.string.ict_share_favor),
    CANCELFAVORITE("unfavor", R.string.ict_share_unfavor),
    CONTINUOUSPLAY("continuousPlay", R.string.ict_share_continuous_play),
    CANCELCONTINUOUSPLAY("unContinuousPlay", R.string.ict_share_cancel_continuous_play);

    public final String targetTypeValue;
    public final int titleRes;

    ShareTarget(String targetTypeValue, int titleRes) {
        this.targetTypeValue = targetTypeValue;
        this.titleRes = titleRes;
    }

    /** the share channel of this value, or null for a channel that the panel does not know */
    public static ShareTarget ofChannel(String channel) {
        for (ShareTarget target : values()) {
            if (target.targetTypeValue.equals(channel)) {
                return target;
            }
        }
        return null;
    }
}
