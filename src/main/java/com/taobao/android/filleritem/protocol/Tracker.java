package com.taobao.android.filleritem.protocol;

import java.util.Map;

/** The filler page's user events (item_click, add_cart, show_detail_info), sent by the host. */
public interface Tracker {

    /** Used when the host gives no tracker: the events go to the log. */
    Tracker DEFAULT_TRACKER = new Tracker() {
        @Override
        public void track(String event, Map<String, String> params) {
            android.util.Log.d("Filler.Tracker", event + " " + params);
        }
    };

    void track(String event, Map<String, String> params);
}
