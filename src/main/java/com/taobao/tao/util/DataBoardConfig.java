package com.taobao.tao.util;

/**
 * Whether the data board (the tracking overlay that tags views with their spm) is on: nothing in
 * this app turns it on.
 */
public class DataBoardConfig {

    public static boolean isDataBoardActive() {
        return false;
    }
}
