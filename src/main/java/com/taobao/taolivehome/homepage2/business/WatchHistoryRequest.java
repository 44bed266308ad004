package com.taobao.taolivehome.homepage2.business;

import com.taobao.live.home.business.BaseListRequest;

/**
 * A page of the user's watch history: the day that the page goes on from (the last answer's {@code startDate}). No line of the app names an API of its own for it, so it asks the live list API
 * (mtop.mediaplatform.live.videolist), whose answer ({@link LiveListResponse}) carries its paging values.
 */
public class WatchHistoryRequest extends BaseListRequest {
    private String API_NAME = "mtop.mediaplatform.live.videolist";
    private String VERSION = "5.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    public String startDate;
}
