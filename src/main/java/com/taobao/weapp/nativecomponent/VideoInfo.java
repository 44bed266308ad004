/*
 * Records one video bound to a goods view at a list position, with a status code, its player view
 * and a pause flag. Equality and hashing depend only on the view and the position.
 */
package com.taobao.weapp.nativecomponent;

import com.taobao.weapp.nativecomponent.customview.DWVideoView;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoInfo {

    public static final int VIDEO_STATUS_NO_PLAYING_VIDEO = 1;
    public static final int VIDEO_STATUS_NOT_CHANGED = 2;
    public static final int VIDEO_STATUS_SAME_COMPONENT_VISIBLE = 3;
    public static final int VIDEO_STATUS_SAME_COMPONENT_INVISIBLE = 4;
    public static final int VIDEO_STATUS_OTHER_COMPONENT = 5;

    public BaseGoodsView goodsView;
    public int videoStatus = VIDEO_STATUS_NOT_CHANGED;

    public int itemPos;

    public DWVideoView dwVideoView;

    public AtomicBoolean isVideoPaused = new AtomicBoolean(false);

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        if (!(o instanceof VideoInfo)) {
            return false;
        }

        VideoInfo other = (VideoInfo) o;
        // The goods view is compared by reference, so status, player and pause flag never affect
        // equality.
        return goodsView == other.goodsView && itemPos == other.itemPos;
    }

    @Override
    public int hashCode() {
        // goodsView must be set before hashing.
        return goodsView.hashCode() + itemPos;
    }
}
