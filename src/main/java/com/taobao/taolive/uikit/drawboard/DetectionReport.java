package com.taobao.taolive.uikit.drawboard;

/**
 * doodleDetect reads exactly this many ranked categories from each report.
 */
public class DetectionReport {
    // The number of doodle top k.
    public static final int DOODLE_TOP_K_NUM = 3;
}
