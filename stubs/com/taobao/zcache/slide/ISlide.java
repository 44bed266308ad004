/*
 * Stand-in for ZCache 3.0's Slide hook (com.taobao.zcache.slide.ISlide): the host subscribes
 * ZCache's config groups with the Slide push SDK.
 */
package com.taobao.zcache.slide;

import java.util.List;

public interface ISlide {
    void subscribeSlideByGroup(List<String> groups);
}
