package com.taobao.taolivehome.homepage2.business;

import com.taobao.live.home.business.BaseListRequest;

/**
 * A page of a channel's depth page: the channel's tag and the live and item that opened it. No line of the app names an API of its own for it, so it asks the live list API
 * (mtop.mediaplatform.live.videolist), whose answer ({@link LiveListResponse}) carries its paging values.
 */
public class ChannelDepthRequest extends BaseListRequest {
    private String API_NAME = "mtop.mediaplatform.live.videolist";
    private String VERSION = "5.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    public String tagId;
    public String feedId;
    public String itemId;
}
