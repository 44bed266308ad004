/*
 * Response envelope for the timeline: CustomizedVideoFeed entries plus a recommendation flag, a
 * pass-through ucm value, the next node type and a timestamp.
 */
package com.taobao.android.interactive.timeline.recommend.model;

import com.taobao.avplayer.core.IDWObject;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ModuleInitializer;

public class ItemDetailTimelineResponse implements IDWObject, IMTOPDataObject{

    public List<CustomizedVideoFeed> data;

    /**
     * Boxed, so it can be null; unboxing it in a condition would then throw NullPointerException.
     */
    public Boolean         doRecommend; /*是否展示猜你喜欢*/

    public String             ucm;     /* 透传给详情猜你喜欢接口*/

    public String          nextNodeType; /* 下一个推荐类型*/

    public long        timestamp;   /* 请求时间戳*/

    static {
        ModuleInitializer.register(17064301);
        ModuleInitializer.register(-996138287);
        ModuleInitializer.register(-350052935);
    }
}
