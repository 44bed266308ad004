/*
 * Holds one configurable switch: key, enabled flag, string time window, link and background
 * styling.
 */
package com.taobao.htao.android.common.configs;

public class ConfigSwitcherDO {
    public String key;
    public String startTime;
    public String endTime;
    public boolean enabled;
    public String linkTo;
    public String backgroundImgUrl;
    public String backgroundColor;
}
