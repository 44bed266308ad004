package com.alibaba.poplayer.trigger.page;

/**
 * The configuration of one pop layer of a page: its id, how much of what lies under it its mask
 * hides (0 to 1), whether it shows a close button, and its parameters (a JSON text, such as its
 * page's "url").
 */
public class PageConfigItem {
    public String uuid;
    public double modalThreshold;
    public boolean showCloseBtn;
    public String params;
}
