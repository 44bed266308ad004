package com.taobao.android.interactive.shortvideo.base.presentation;

import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;

/**
 * The short video page's list and its presenter: the videos that a load brings, and its failure.
 */
public interface BarrageContract {

    interface BarrageContractView {
        void onVideoDetailSuccess(ShortVideoDetailInfo info);

        void onVideoDetailFail();

        void onLoadMoreSuccess(ShortVideoDetailInfo info);
    }
}
