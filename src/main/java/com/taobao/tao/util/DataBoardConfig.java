package com.taobao.tao.util;

/**
 * The data board, a debug overlay that shows each view's tracking (spm) tag: views are tagged
 * for it while it is switched on (the system property "databoard.active").
 */
public class DataBoardConfig {

    public static boolean isDataBoardActive() {
        return Boolean.getBoolean("databoard.active");
    }
}
