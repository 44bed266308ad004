/*
 * Handles the completion of the first page's preload for `owner`, which must be set before
 * `onComplete` runs. Unless the loop has expired, it resets the page to 0. Unless the entrance is
 * degraded or there is a single page, it then starts the timer and preloads page 1.
 */
package com.taobao.homepage.view.widgets.mainbaner;

import com.taobao.android.home.component.utils.HLog;
import com.taobao.homepage.view.manager.ImagePreLoadManager;

import java.util.ArrayList;

class StartFirstPageListener implements ImagePreLoadManager.PreLoadAllCompleteListener {

    AnimationLoopSwitchLogic owner;

    @Override
    public void onComplete(ArrayList<ImagePreLoadManager.DownloadTask> resultList) {
        HLog.d(owner.getTag(), "startFirstPage = PreLoadAllCompleteListener onComplete");
        if (owner.isCurrentLoopExpired()) {
            return;
        }

        owner.currentPageNum = 0;

        // A single page gets no timer, so it never rotates.
        if (owner.entranceDegrade || owner.pageSize == 1) {
            return;
        }
        //等到资源加载完毕后再次触发轮播动画
        owner.initTimer();
        owner.animationTimer.start();

        HLog.d(owner.getTag(), "firstPageStartNextPage");
        owner.preLoadNextImage();

    }

}
