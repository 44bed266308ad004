/*
 * Stand-in for the Slide push config SDK's subscriber (com.taobao.slide.api.SlideSubscriber): told
 * the results of its subscribed tags, keyed by tag.
 */
package com.taobao.slide.api;

import com.taobao.slide.model.ResultDO;

import java.util.Map;

public abstract class SlideSubscriber {
    public abstract void onNotify(Map<String, ResultDO> notifyOfResults);
}
