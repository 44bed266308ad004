package com.taobao.tao.recommend2.model.widget;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * What is sent to the analytics when a card shows or is clicked: the page, the event id, the
 * event's name (arg1), its arguments ("k=v,k=v") and how the item was matched (such as "AD").
 */
public class UserTrackParam implements Serializable {
    public String page;
    public int eventId;
    public String arg1;
    public String args;
    public String matchType;
    /** the id of the item the card shows, recorded when it is clicked */
    public String itemId;

    public String getPage() {
        return page;
    }

    public int getEventId() {
        return eventId;
    }

    public String getArg1() {
        return arg1;
    }

    public String getArgs() {
        return args == null ? "" : args;
    }

    public String getItemId() {
        return itemId;
    }

    public String getMatchType() {
        return matchType;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(page) && TextUtils.isEmpty(arg1);
    }
}
