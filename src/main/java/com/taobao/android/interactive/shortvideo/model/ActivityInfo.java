package com.taobao.android.interactive.shortvideo.model;

import java.io.Serializable;

/**
 * Where a short video page was opened from (its link's tracking values), handed on to its tracks.
 */
public class ActivityInfo implements Serializable {
    public String spmUrl;
    public String spmCnt;
    public String source;
    public String sourcePageName;
    public String scene;
    public String playId;
    public String trackInfo;
}
