package com.taobao.weapp.nativecomponent;

import com.taobao.weapp.nativecomponent.customview.DWVideoView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Which goods video of the shop page plays: the goods list and the item's position in it, the
 * player shown there, its status (BaseGoodsView.PLAY, STOP ...) and whether the page paused it.
 * Two states are equal when they name the same item of the same list.
 */
public class VideoPlayState {
    public BaseGoodsView goodsView;
    public int itemPos;
    public DWVideoView dwVideoView;
    public int videoStatus;
    public final AtomicBoolean isVideoPaused = new AtomicBoolean(false);

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoPlayState)) {
            return false;
        }
        VideoPlayState other = (VideoPlayState) o;
        return goodsView == other.goodsView && itemPos == other.itemPos;
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(goodsView) + itemPos;
    }
}
