package com.taobao.tao.recommend2.util;

import android.support.annotation.Nullable;

import com.taobao.statistic.TBS;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.model.widget.UserTrackParam;

/**
 * Sends the feed's tracking events: a card's showing (by its trackShow param) and a user's
 * click on one of its buttons.
 */
public class UserTrackUtil {

    /**
     * Sends the showing of a card under arg1. With checkDuplicated a card that was already
     * tracked is not sent again; a card without a show param sends nothing.
     */
    public static void trackShowingEvent(@Nullable RecommendBaseModel model, @Nullable String arg1, boolean checkDuplicated) {
        if (model == null) {
            return;
        }
        UserTrackParam param = model.getTrackShowInfo();
        if (param == null || param.isEmpty()) {
            return;
        }
        if (checkDuplicated && model.isShowEventTracked()) {
            return;
        }
        trackUserEvent(param.getPage(), param.getEventId(), arg1, param.getArgs());
        model.setShowEventTracked(true);
    }

    /** Sends one event of a page; args is the tracker's comma-separated key=value string. */
    public static void trackUserEvent(String page, int eventId, @Nullable String arg1, @Nullable String args) {
        TBS.Ext.commitEvent(page, eventId, arg1, null, null, args == null ? new String[0] : args.split(","));
    }
}
