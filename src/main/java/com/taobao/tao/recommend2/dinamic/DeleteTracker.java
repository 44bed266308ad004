package com.taobao.tao.recommend2.dinamic;

import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.model.widget.UserTrackParam;

import tb.TrackHelper;

/**
 * Tracks what a user does with a card's remove overlay (it shows, remove is tapped, the reasons
 * show, a reason is picked), on the page and with the arguments of the card's click tracking.
 */
final class DeleteTracker {

    private static final int EVENT_CLICK = 2101;
    private static final int EVENT_SHOW = 2201;

    private DeleteTracker() {
    }

    static void trackOverlayShow(RecommendBaseModel model) {
        commit(model, EVENT_SHOW, "Page_Home_Show_guessitem_overlay", null);
    }

    static void trackDeleteClick(RecommendBaseModel model) {
        commit(model, EVENT_CLICK, "Page_Home_Button-guessitem_del", null);
    }

    static void trackReasonShow(RecommendBaseModel model) {
        commit(model, EVENT_SHOW, "Page_Home_Show_guessitem_reason", null);
    }

    static void trackReasonClick(String reasonId, RecommendBaseModel model) {
        commit(model, EVENT_CLICK, "Page_Home_Button-guessitem_reason", "reasonId=" + reasonId);
    }

    private static void commit(RecommendBaseModel model, int eventId, String arg1, String extraArgs) {
        if (model == null) {
            return;
        }
        UserTrackParam click = model.getTrackButtonInfo();
        String page = click != null && click.getPage() != null ? click.getPage() : "Page_Home";
        String args = click == null ? "" : click.getArgs();
        if (extraArgs != null) {
            args = args.isEmpty() ? extraArgs : args + "," + extraArgs;
        }
        TrackHelper.commitEvent(page, eventId, arg1, args);
    }
}
