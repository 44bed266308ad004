/*
 * Page of guess-you-like results: the video list, a heading, a pass-through tracking string and a
 * total count for paging.
 */
package com.taobao.android.interactive.timeline.recommend.model;

import com.taobao.avplayer.core.IDWObject;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ModuleInitializer;

public class ItemDetailRecommendData implements IDWObject, IMTOPDataObject{
    public List<CustomizedRecommendVideoItem> recommend;  /*猜你喜欢视频列表*/
    public String              trackInfo; /*返回给详情的额外参数信息*/
    public CustomizedVideoFeed.TextInfo title;    /*猜你喜欢标题*/
    /**
     * Boxed Long, so it stays null when unset; unboxing it then throws NullPointerException.
     */
    public Long                totalNum; /* 分页查询时返回的总条数*/

    static {
        ModuleInitializer.register(-940467045);
        ModuleInitializer.register(-996138287);
        ModuleInitializer.register(-350052935);
    }
}
