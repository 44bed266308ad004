package com.taobao.taolivehome.homepage2.business;

import com.taobao.live.home.business.BaseListRequest;

/**
 * A page of a channel of the second live home: the live list API (mtop.mediaplatform.live.videolist)
 * with the channel's id and type, where its cards start (the content the page opened on), how many
 * cards the list holds already ({@code moduleIndex}), whether ads may come, and the page's extra
 * parameters as JSON.
 */
public class LiveListRequest extends BaseListRequest {
    private String API_NAME = "mtop.mediaplatform.live.videolist";
    private String VERSION = "5.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    public int channelId;
    public String channelType;
    public String contentId;
    public String subContentId;
    public int moduleIndex = 0;
    public int queryAd = 0;
    public String extendParams;
}
