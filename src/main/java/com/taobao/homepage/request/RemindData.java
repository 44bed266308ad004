package com.taobao.homepage.request;

import java.io.Serializable;

/**
 * Parts of the home page's reminder answer.
 */
public class RemindData implements Serializable {

    /** What the analytics get when a reminder shows or is clicked: page, event id and arguments. */
    public static class TrackInfo implements Serializable {
        public String Page;
        public String event_id;
        public String arg1;
        public String arg2;
        public String arg3;
        public String args;
    }
}
