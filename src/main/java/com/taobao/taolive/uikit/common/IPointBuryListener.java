/*
 * Called with a LiveInfoItem when its exposure should be recorded.
 */
package com.taobao.taolive.uikit.common;

import com.taobao.taolive.uikit.mtop.LiveInfoItem;

public interface IPointBuryListener {
    public void onExposurePointBury(LiveInfoItem liveInfoItem);
}
