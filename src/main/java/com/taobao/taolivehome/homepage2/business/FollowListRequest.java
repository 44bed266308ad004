package com.taobao.taolivehome.homepage2.business;

import com.taobao.live.home.business.BaseListRequest;

/**
 * A page of the follow tab: mixed or lives only, and the last answer's time and live that the next page goes on from, with the tab's extra parameters as JSON. No line of the app names an API of its own for it, so it asks the live list API
 * (mtop.mediaplatform.live.videolist), whose answer ({@link LiveListResponse}) carries its paging values.
 */
public class FollowListRequest extends BaseListRequest {
    private String API_NAME = "mtop.mediaplatform.live.videolist";
    private String VERSION = "5.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    public boolean queryLiveOnly;
    public long lastTime;
    public long lastLiveId;
    public String extendParams;
}
