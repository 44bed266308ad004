/*
 * Carries the spm parts, block id, page name, tracker type and argument maps that Page builds for
 * one matched view.
 */
package com.taobao.android.tracker.model.common;

import java.util.Map;

public class TrackerInfo {
    public String spmA;
    public String spmB;
    public String spmC;
    public String spmD;
    public String blockId;
    public String pageName;
    public String trackerType;
    public Map<String, String> args;
    public Map<String, String> clickArgs;
    public Map<String, String> jumpArgs;
    public Map<String, String> exposureArgs;
}
